/*
 * Extends the shared Comment with the parent comment it replies to and the article it belongs to,
 * and parcels both after Comment's own fields.
 */
package com.android.gztelecom.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 电子论坛评论 Resp实体
 *
 */
public class BBSComment extends Comment implements Parcelable {

	/**
	 * 父评论信息
	 */
	public BBSComment parentReview;

	/**
	 * 文章信息
	 */
	public BBSArticle content;

	public BBSComment() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);

		// writeParcelable records the class name before each object and writes a null marker for a
		// null field, so either field may be absent and then reads back as null.
		dest.writeParcelable(this.parentReview, flags);
		dest.writeParcelable(this.content, flags);
	}

	protected BBSComment(Parcel in) {
		super(in);
		this.parentReview = in.readParcelable(BBSComment.class.getClassLoader());
		this.content = in.readParcelable(BBSArticle.class.getClassLoader());
	}

	public static final Parcelable.Creator<BBSComment> CREATOR = new Parcelable.Creator<BBSComment>() {
		public BBSComment createFromParcel(Parcel source) {
			return new BBSComment(source);
		}

		public BBSComment[] newArray(int size) {
			return new BBSComment[size];
		}
	};
}
