/*
 * Holds one magazine page entry, with its title, article id, view URL and its collect, review and
 * praise counts, and parcels them in the order the Parcel constructor reads them.
 */
package com.android.gztelecom.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MagazinePage implements Parcelable {

	public String title;
	public long cPid;
	public String viewUrl;
	/**
	 * Gson reads this count from the JSON key CollectTotal.
	 */
	@SerializedName("CollectTotal")
	public int collectTotal;
	public int reViewCount;
	public int myCollect;
	public int myPraise;
	/**
	 * Unlike the article's praise count, this is a plain public field with no fallback to another
	 * total.
	 */
	public int praiseCount;

	public MagazinePage() {
	}

	public MagazinePage(String title) {
		this.title = title;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.title);
		dest.writeLong(this.cPid);
		dest.writeString(this.viewUrl);
		dest.writeInt(this.collectTotal);
		dest.writeInt(this.reViewCount);
		dest.writeInt(this.myCollect);
		dest.writeInt(this.myPraise);
		dest.writeInt(this.praiseCount);
	}

	protected MagazinePage(Parcel in) {
		this.title = in.readString();
		// cPid is written with writeLong and must be read with readLong; reading it as an int
		// would misalign every later field.
		this.cPid = in.readLong();
		this.viewUrl = in.readString();
		this.collectTotal = in.readInt();
		this.reViewCount = in.readInt();
		this.myCollect = in.readInt();
		this.myPraise = in.readInt();
		this.praiseCount = in.readInt();
	}

	public static final Parcelable.Creator<MagazinePage> CREATOR = new Parcelable.Creator<MagazinePage>() {
		public MagazinePage createFromParcel(Parcel source) {
			return new MagazinePage(source);
		}

		public MagazinePage[] newArray(int size) {
			return new MagazinePage[size];
		}
	};
}
