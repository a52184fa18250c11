/*
 * Holds a channel's id, name, picture URL and subscription flag, and passes them through a Parcel.
 * The write order and the read order in the Parcel constructor must stay identical: int, string,
 * string, byte.
 */
package com.android.gztelecom.db;

import android.os.Parcel;
import android.os.Parcelable;

public class SubscribeChannel implements Parcelable
{
	
	public int cid;
	public String channelName;
	public String channelPicUrl;
	public boolean subscribed;


	@Override
	public int describeContents()
	{
		return 0;
	}
	
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(this.cid);
		dest.writeString(this.channelName);
		dest.writeString(this.channelPicUrl);
		// The flag is stored as one byte, 1 for true and 0 for false. When read back, any nonzero
		// byte counts as true.
		dest.writeByte(subscribed ? (byte) 1 : (byte) 0);
	}
	
	
	public SubscribeChannel()
	{
	}
	
	
	protected SubscribeChannel(Parcel in)
	{
		this.cid = in.readInt();
		this.channelName = in.readString();
		this.channelPicUrl = in.readString();
		this.subscribed = in.readByte() != 0;
	}
	
	
	public static final Creator<SubscribeChannel> CREATOR = new Creator<SubscribeChannel>()
	{
		@Override
		public SubscribeChannel createFromParcel(Parcel source)
		{
			return new SubscribeChannel(source);
		}
		
		
		@Override
		public SubscribeChannel[] newArray(int size)
		{
			return new SubscribeChannel[size];
		}
	};
	
}
