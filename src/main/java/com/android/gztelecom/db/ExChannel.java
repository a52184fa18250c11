/*
 * Extends YuleChannel with a type, an exchange class list, a display title and a transaction
 * filter, and parcels these after the inherited fields.
 */
package com.android.gztelecom.db;

import android.os.Parcel;
import android.os.Parcelable;

public class ExChannel extends YuleChannel implements Parcelable {


    public int cType;
    public String exchangeClassList;

    public String displayTitle;

    public int transFilter;

    public ExChannel() {
    }

    /**
     * Each constructor fills a different subset of fields, and any of this class's fields left out
     * keep their default of 0 or null.
     */
    public ExChannel(String channelName, String displayTitle, int transFilter) {
        this.channelName = channelName;
        this.displayTitle = displayTitle;
        this.transFilter = transFilter;
    }

    public ExChannel(String channelName, String displayTitle, int cType, int cid) {
        this.channelName = channelName;
        this.displayTitle = displayTitle;
        this.cType = cType;
        this.cid = cid;
    }

    public ExChannel(String channelName, int cType, int cid, String exchangeClassList) {
        this.channelName = channelName;
        this.cType = cType;
        this.cid = cid;
        this.exchangeClassList = exchangeClassList;
    }

    /**
     * Writes the YuleChannel fields first, then this class's own, in the order the Parcel
     * constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.cType);
        dest.writeString(this.exchangeClassList);
        dest.writeString(this.displayTitle);
        dest.writeInt(this.transFilter);
    }

    protected ExChannel(Parcel in) {
        // super(in) must come first so the parent's fields are consumed before this class reads
        // its own four, matching the order in writeToParcel.
        super(in);
        this.cType = in.readInt();
        this.exchangeClassList = in.readString();
        this.displayTitle = in.readString();
        this.transFilter = in.readInt();
    }

    /**
     * Declared here so that Parcel rebuilds an ExChannel, with its extra fields, rather than a
     * plain YuleChannel.
     */
    public static final Creator<ExChannel> CREATOR = new Creator<ExChannel>() {
        @Override
        public ExChannel createFromParcel(Parcel source) {
            return new ExChannel(source);
        }

        @Override
        public ExChannel[] newArray(int size) {
            return new ExChannel[size];
        }
    };
}
