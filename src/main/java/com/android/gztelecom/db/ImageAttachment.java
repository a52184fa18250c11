/*
 * Describes one image attachment by its path, file name, pixel width and height, upload date and
 * the id of the record it relates to, and parcels these fields in a fixed order.
 */
package com.android.gztelecom.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片附件信息
 */
public class ImageAttachment extends DBObject implements Parcelable {

    public long aid;
    public String attPath;
    public String fileName;
    public int imgWidth;
    public int imgHeight;
    public long relationId;
    public String uploadDate;

    public ImageAttachment() {
    }

    /**
     * Sets only attPath; every other field stays 0 or null.
     */
    public ImageAttachment(String attPath) {
        this.attPath = attPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.aid);
        dest.writeString(this.attPath);
        dest.writeString(this.fileName);
        dest.writeInt(this.imgWidth);
        dest.writeInt(this.imgHeight);
        dest.writeLong(this.relationId);
        dest.writeString(this.uploadDate);
    }

    /**
     * Reads the same seven fields in the order writeToParcel writes them; the DBObject id is not
     * parceled, so it is 0 afterwards and isNew() is true.
     */
    protected ImageAttachment(Parcel in) {
        this.aid = in.readLong();
        this.attPath = in.readString();
        this.fileName = in.readString();
        this.imgWidth = in.readInt();
        this.imgHeight = in.readInt();
        this.relationId = in.readLong();
        this.uploadDate = in.readString();
    }

    public static final Parcelable.Creator<ImageAttachment> CREATOR = new Parcelable.Creator<ImageAttachment>() {
        public ImageAttachment createFromParcel(Parcel source) {
            return new ImageAttachment(source);
        }

        public ImageAttachment[] newArray(int size) {
            return new ImageAttachment[size];
        }
    };
}
