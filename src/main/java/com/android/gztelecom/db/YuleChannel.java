/*
 * Describes an entertainment channel by name, sort value, cid and an optional entertClassList
 * string. Instances are built directly through the constructors or rebuilt from a Parcel. The
 * write order in writeToParcel matches the read order in the Parcel constructor: string, string,
 * int, int.
 */
package com.android.gztelecom.db;

import android.os.Parcel;
import android.os.Parcelable;

public class YuleChannel implements Parcelable {


    public String entertClassList;
    public String channelName;
    public int sort;
    public int cid;

    public YuleChannel() {
    }

    /**
     * This constructor leaves entertClassList null. The null is still written to the parcel as a
     * string and reads back as null.
     */
    public YuleChannel(String channelName, int sort, int cid) {
        this.channelName = channelName;
        this.sort = sort;
        this.cid = cid;
    }

    public YuleChannel(String channelName, int sort, int cid, String entertClassList) {
        this.channelName = channelName;
        this.sort = sort;
        this.cid = cid;
        this.entertClassList = entertClassList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // entertClassList is written first even though it is optional, so both writeToParcel and
        // the Parcel constructor must keep it in first position.
        dest.writeString(this.entertClassList);
        dest.writeString(this.channelName);
        dest.writeInt(this.sort);
        dest.writeInt(this.cid);
    }

    /**
     * This reads back the two strings and then the two ints in write order. Changing the order in
     * only one place swaps or corrupts values.
     */
    protected YuleChannel(Parcel in) {
        this.entertClassList = in.readString();
        this.channelName = in.readString();
        this.sort = in.readInt();
        this.cid = in.readInt();
    }

    public static final Creator<YuleChannel> CREATOR = new Creator<YuleChannel>() {
        @Override
        public YuleChannel createFromParcel(Parcel source) {
            return new YuleChannel(source);
        }

        @Override
        public YuleChannel[] newArray(int size) {
            return new YuleChannel[size];
        }
    };
}
