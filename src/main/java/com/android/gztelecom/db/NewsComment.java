package com.android.gztelecom.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 新闻评论 Resp实体
 *
 */
public class NewsComment extends Comment implements Parcelable {

	/**
	 * 父评论信息
	 */
	public NewsComment parentReview;

	/**
	 * 文章信息
	 */
	public NewsArticle content;

	public NewsComment() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelable(this.parentReview, flags);
		dest.writeParcelable(this.content, flags);
	}

	protected NewsComment(Parcel in) {
		super(in);
		this.parentReview = in.readParcelable(NewsComment.class.getClassLoader());
		this.content = in.readParcelable(NewsArticle.class.getClassLoader());
	}

	public static final Parcelable.Creator<NewsComment> CREATOR = new Parcelable.Creator<NewsComment>() {
		public NewsComment createFromParcel(Parcel source) {
			return new NewsComment(source);
		}

		public NewsComment[] newArray(int size) {
			return new NewsComment[size];
		}
	};
}
