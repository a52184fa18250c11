/*
 * Holds a user's wish total together with a name, unit and head portrait, and parcels its six
 * fields as ints and strings in one fixed order that the Parcel constructor reads back.
 */
package com.android.gztelecom.db;

import android.os.Parcel;
import android.os.Parcelable;

public class BirthdayWishes implements Parcelable {

	public int uid;
	public String unit;
	public int wishesTotal;
	public  String headPortrait;

	public String fullName;
	public int myBreWisth;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.uid);
		dest.writeString(this.unit);
		dest.writeInt(this.wishesTotal);
		dest.writeString(this.headPortrait);
		dest.writeString(this.fullName);
		dest.writeInt(this.myBreWisth);
	}

	public BirthdayWishes() {
	}

	/**
	 * Must read in exactly the order writeToParcel writes; moving a line on one side shifts every
	 * later value into the wrong field.
	 */
	protected BirthdayWishes(Parcel in) {
		this.uid = in.readInt();
		this.unit = in.readString();
		this.wishesTotal = in.readInt();
		this.headPortrait = in.readString();
		this.fullName = in.readString();
		this.myBreWisth = in.readInt();
	}

	public static final Parcelable.Creator<BirthdayWishes> CREATOR = new Parcelable.Creator<BirthdayWishes>() {
		public BirthdayWishes createFromParcel(Parcel source) {
			return new BirthdayWishes(source);
		}

		public BirthdayWishes[] newArray(int size) {
			return new BirthdayWishes[size];
		}
	};
}
