/*
 * Holds one ranking entry for a user: name, sort id, remaining likes, unit, current rank and
 * avatar path. It moves between components as a Parcelable. writeToParcel and the Parcel
 * constructor use the same field order, and CREATOR builds objects through that constructor.
 */
package com.android.gztelecom.db;

import android.os.Parcel;
import android.os.Parcelable;

public class YiBeanRank implements Parcelable {

	/*
	    fullName	用户姓名	String
	sort	单位区域id	int	分享单位登陆设置；用户用默认设置；跳转用
	unit	用户归属单位	String
	lastPoints	用户当日剩余点赞次数	int
	raking	当前排名	int
	headPortrait	用户头像	String
	 */

    public String fullName;
    public int sort;
    public int lastPoints;
    public String unit;
    public int raking;
    public String headPortrait;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is String, int, int, String, int, String, and the Parcel constructor reads it
        // back identically. Swapping two int fields such as sort and lastPoints would not fail; it
        // would silently exchange their values.
        dest.writeString(this.fullName);
        dest.writeInt(this.sort);
        dest.writeInt(this.lastPoints);
        dest.writeString(this.unit);
        dest.writeInt(this.raking);
        dest.writeString(this.headPortrait);
    }

    public YiBeanRank() {
    }

    protected YiBeanRank(Parcel in) {
        this.fullName = in.readString();
        this.sort = in.readInt();
        this.lastPoints = in.readInt();
        this.unit = in.readString();
        this.raking = in.readInt();
        this.headPortrait = in.readString();
    }

    public static final Parcelable.Creator<YiBeanRank> CREATOR = new Parcelable.Creator<YiBeanRank>() {
        @Override
        public YiBeanRank createFromParcel(Parcel source) {
            // Every entry is rebuilt through the protected Parcel constructor, so the read order
            // there is what decides the field values.
            return new YiBeanRank(source);
        }

        @Override
        public YiBeanRank[] newArray(int size) {
            return new YiBeanRank[size];
        }
    };
}
