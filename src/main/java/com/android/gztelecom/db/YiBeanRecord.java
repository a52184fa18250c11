/*
 * Holds three strings that pass through a Parcel in a fixed order: integration, transDate,
 * integralType. The Parcel constructor reads them back in that same order.
 */
package com.android.gztelecom.db;

import android.os.Parcel;
import android.os.Parcelable;

public class YiBeanRecord extends DBObject implements Parcelable {
	
	public String integration;
	public String transDate;
	public String integralType;
	
	
	public int describeContents()
	{
		return 0;
	}
	
	
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(integration);
		dest.writeString(transDate);
		dest.writeString(integralType);
	}
	
	
	public YiBeanRecord()
	{
	}
	
	
	protected YiBeanRecord(Parcel in)
	{
		integration = in.readString();
		transDate = in.readString();
		integralType = in.readString();
	}
	
	
	/**
	 * CREATOR has to stay public static with this exact name so the Parcel framework can find it.
	 */
	public static final Parcelable.Creator<YiBeanRecord> CREATOR = new Parcelable.Creator<YiBeanRecord>()
	{
		public YiBeanRecord createFromParcel(Parcel source)
		{
			return new YiBeanRecord(source);
		}
		
		
		public YiBeanRecord[] newArray(int size)
		{
			return new YiBeanRecord[size];
		}
	};
	
}
