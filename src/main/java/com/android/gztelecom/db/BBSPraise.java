/*
 * Holds one praise entry on an article, with Gson filling userName from the JSON key UserName, and
 * parcels its fields in a fixed order that the Parcel constructor mirrors.
 */
package com.android.gztelecom.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BBSPraise extends DBObject implements Parcelable {

	public long cid;
	public long cPid;
	public int sort;
	public String commentDate;

	@SerializedName("UserName")
	public String userName;
	public String rContent;
	public String headPortrait;

	private UserInfo author;

	public BBSPraise() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// cPid is written before cid, the reverse of their declaration order; the constructor
		// reads them in this same order.
		dest.writeLong(this.cPid);
		dest.writeLong(this.cid);
		dest.writeInt(this.sort);
		dest.writeString(this.commentDate);
		dest.writeString(this.userName);
		dest.writeString(this.rContent);
		dest.writeString(this.headPortrait);
		// The id inherited from DBObject is not parceled, so a praise rebuilt from a Parcel has id
		// 0, and isNew() then returns true.
		dest.writeParcelable(this.author, flags);
	}

	protected BBSPraise(Parcel in) {
		this.cPid = in.readLong();
		this.cid = in.readLong();
		this.sort = in.readInt();
		this.commentDate = in.readString();
		this.userName = in.readString();
		this.rContent = in.readString();
		this.headPortrait = in.readString();
		this.author = in.readParcelable(UserInfo.class.getClassLoader());
	}

	public static final Parcelable.Creator<BBSPraise> CREATOR = new Parcelable.Creator<BBSPraise>() {
		public BBSPraise createFromParcel(Parcel source) {
			return new BBSPraise(source);
		}

		public BBSPraise[] newArray(int size) {
			return new BBSPraise[size];
		}
	};
}
