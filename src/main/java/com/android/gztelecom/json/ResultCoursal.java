/*
 * Holds a list of NewsArticle rows and a tipCount, and can be written to and rebuilt from an
 * Android Parcel.
 */
package com.android.gztelecom.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.gztelecom.db.NewsArticle;

import java.util.List;

public class ResultCoursal implements Parcelable {
	
	public List<NewsArticle> rows;
	public int tipCount;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match the read order in the Parcel constructor: rows first, then
		// tipCount. A rows list written as null comes back as null.
		dest.writeTypedList(rows);
		dest.writeInt(tipCount);
	}
	
	public ResultCoursal() {
	}

	protected ResultCoursal(Parcel in) {
		rows = in.createTypedArrayList(NewsArticle.CREATOR);
		tipCount = in.readInt();
	}

	public static final Parcelable.Creator<ResultCoursal> CREATOR = new Parcelable.Creator<ResultCoursal>() {
		public ResultCoursal createFromParcel(Parcel source) {
			return new ResultCoursal(source);
		}

		public ResultCoursal[] newArray(int size) {
			return new ResultCoursal[size];
		}
	};
	
}
