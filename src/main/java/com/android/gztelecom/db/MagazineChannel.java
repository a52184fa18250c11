/*
 * Groups magazine pages under a channel name and color; pages are appended with addPage and
 * parceled as one list after the two strings.
 */
package com.android.gztelecom.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * 杂志栏目
 */
public class MagazineChannel implements Parcelable {

    public String channelName;
    public String color;

    @Expose
    public List<MagazinePage> contents = new ArrayList<MagazinePage>();

    public MagazineChannel() {
    }

    public MagazineChannel(String channelName, String color) {
        this.channelName = channelName;
        this.color = color;
    }

    /**
     * Appends to the current contents list; duplicates are kept, and the order of calls sets the
     * page order.
     */
    public void addPage(MagazinePage page) {
        contents.add(page);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.channelName);
        dest.writeString(this.color);
        dest.writeList(this.contents);
    }

    protected MagazineChannel(Parcel in) {
        this.channelName = in.readString();
        this.color = in.readString();
        // A fresh list is needed because readList appends; each page is rebuilt through the
        // CREATOR found with MagazinePage's class loader.
        this.contents = new ArrayList<MagazinePage>();
        in.readList(this.contents, MagazinePage.class.getClassLoader());
    }

    public static final Parcelable.Creator<MagazineChannel> CREATOR = new Parcelable.Creator<MagazineChannel>() {
        public MagazineChannel createFromParcel(Parcel source) {
            return new MagazineChannel(source);
        }

        public MagazineChannel[] newArray(int size) {
            return new MagazineChannel[size];
        }
    };
}
