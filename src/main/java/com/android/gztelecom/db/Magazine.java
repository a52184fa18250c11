/*
 * Holds one magazine issue's covers, titles, installment fields and URL, plus its channels, each
 * of which holds its pages. Every field is parceled in a fixed order, strings and ints first and
 * the channel list last, and the Parcel constructor must read them back in that same order. The
 * three installment fields are strings, not numbers.
 */
package com.android.gztelecom.db;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Magazine implements Parcelable {

    public String pubDate;
    public String icon;
    public int sort;
    public String backCover;
    public String backCoverdiagram;
    public String mtitle;
    public int mgid;
    public String magazineUrl;
    public String period;
    public String yearGroup;
    public String frontCoverdiagram;
    public String frontCover;
    public String magazineTitle;

    public String editionInstallments;
    public String totalInstallments;
    public String currentInstallments;

    /**
     * Starts empty, but as a public field it can be reassigned, including to null.
     */
    public List<MagazineChannel> channels = new ArrayList<MagazineChannel>();

    public Magazine() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pubDate);
        dest.writeString(this.icon);
        dest.writeInt(this.sort);
        dest.writeString(this.backCover);
        dest.writeString(this.backCoverdiagram);
        dest.writeString(this.mtitle);
        dest.writeInt(this.mgid);
        dest.writeString(this.magazineUrl);
        dest.writeString(this.period);
        dest.writeString(this.yearGroup);
        dest.writeString(this.frontCoverdiagram);
        dest.writeString(this.frontCover);
        dest.writeString(this.magazineTitle);
        dest.writeString(this.editionInstallments);
        dest.writeString(this.totalInstallments);
        dest.writeString(this.currentInstallments);
        // writeList tags each channel with its type so that readList can rebuild it through
        // MagazineChannel's class loader; a null list is written as a length of -1.
        dest.writeList(this.channels);
    }

    protected Magazine(Parcel in) {
        this.pubDate = in.readString();
        this.icon = in.readString();
        this.sort = in.readInt();
        this.backCover = in.readString();
        this.backCoverdiagram = in.readString();
        this.mtitle = in.readString();
        this.mgid = in.readInt();
        this.magazineUrl = in.readString();
        this.period = in.readString();
        this.yearGroup = in.readString();
        this.frontCoverdiagram = in.readString();
        this.frontCover = in.readString();
        this.magazineTitle = in.readString();

        this.editionInstallments = in.readString();
        this.totalInstallments = in.readString();
        this.currentInstallments = in.readString();

        // readList adds to the list it is given, so a new list is made first; a list written as
        // null comes back as an empty list rather than null.
        this.channels = new ArrayList<MagazineChannel>();
        in.readList(this.channels, MagazineChannel.class.getClassLoader());
    }

    public static final Parcelable.Creator<Magazine> CREATOR = new Parcelable.Creator<Magazine>() {
        public Magazine createFromParcel(Parcel source) {
            return new Magazine(source);
        }

        public Magazine[] newArray(int size) {
            return new Magazine[size];
        }
    };
}
