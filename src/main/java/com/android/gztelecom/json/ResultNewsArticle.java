/*
 * Holds a page of NewsArticle rows, a total and three ResultCoursal carousels, and makes the whole
 * set Parcelable by writing each part in turn.
 */
package com.android.gztelecom.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.gztelecom.db.NewsArticle;

import java.util.List;

public class ResultNewsArticle implements Parcelable {
	
	public List<NewsArticle> rows;
	public int total;
	/** 今日新闻 */
	public ResultCoursal todayNewsCarousel;
	/** 局内新闻 */
	public ResultCoursal newsCarousel;
	/** 全网公告 */
	public ResultCoursal publicAnnouncementCarousel;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write and read order must match exactly: rows, total, then today, news and public
		// announcement. Swapping any two would give each field another field's data.
		dest.writeTypedList(rows);
		dest.writeInt(total);
		dest.writeParcelable(todayNewsCarousel, flags);
		dest.writeParcelable(newsCarousel, flags);
		dest.writeParcelable(publicAnnouncementCarousel, flags);
	}
	
	public ResultNewsArticle() {
	}

	protected ResultNewsArticle(Parcel in) {
		rows = in.createTypedArrayList(NewsArticle.CREATOR);
		total = in.readInt();
		// writeParcelable records each carousel's class, so reading needs a class loader that can
		// find ResultCoursal. A null carousel reads back as null.
		todayNewsCarousel = in.readParcelable(ResultCoursal.class.getClassLoader());
		newsCarousel = in.readParcelable(ResultCoursal.class.getClassLoader());
		publicAnnouncementCarousel = in.readParcelable(ResultCoursal.class.getClassLoader());
	}

	public static final Parcelable.Creator<ResultNewsArticle> CREATOR = new Parcelable.Creator<ResultNewsArticle>() {
		public ResultNewsArticle createFromParcel(Parcel source) {
			return new ResultNewsArticle(source);
		}

		public ResultNewsArticle[] newArray(int size) {
			return new ResultNewsArticle[size];
		}
	};
	
}
