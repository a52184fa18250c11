/*
 * Wraps an ArrayList of SubscribeChannel so the whole list can be written to and rebuilt from an
 * Android Parcel as one object.
 */
package com.android.gztelecom.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.gztelecom.db.SubscribeChannel;

import java.util.ArrayList;

public class SubscribeWrapper implements Parcelable {

	/**
	 * Starts empty, but the list constructor and setter store whatever reference they are given,
	 * including null, without copying it. Later changes to the caller's list therefore show here.
	 */
	private ArrayList<SubscribeChannel> subscribeList = new ArrayList<SubscribeChannel>();
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(subscribeList);
	}

	public SubscribeWrapper() {
	}

	protected SubscribeWrapper(Parcel in) {
		// Replaces the default empty list; a list that was written as null reads back as null.
		subscribeList = in.createTypedArrayList(SubscribeChannel.CREATOR);
	}

	public static final Parcelable.Creator<SubscribeWrapper> CREATOR = new Parcelable.Creator<SubscribeWrapper>() {
		public SubscribeWrapper createFromParcel(Parcel source) {
			return new SubscribeWrapper(source);
		}

		public SubscribeWrapper[] newArray(int size) {
			return new SubscribeWrapper[size];
		}
	};

	public SubscribeWrapper(ArrayList<SubscribeChannel> subscribeList) {
		this.subscribeList = subscribeList;
	}

	public ArrayList<SubscribeChannel> getSubscribeList() {
		return subscribeList;
	}

	public void setSubscribeList(ArrayList<SubscribeChannel> subscribeList) {
		this.subscribeList = subscribeList;
	}

}
