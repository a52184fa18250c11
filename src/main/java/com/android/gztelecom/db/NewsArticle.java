/*
 * Holds one article record. Gson fills it from JSON, and the @SerializedName annotations map
 * server keys onto differently named fields. It can also travel between Android components as a
 * Parcelable. Two articles are equal when their cPid matches. writeToParcel and the Parcel
 * constructor share one fixed field order, and CREATOR rebuilds instances through that
 * constructor, so the three must change together.
 */
package com.android.gztelecom.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NewsArticle extends DBObject implements Parcelable {

    public long cPid; //文章id
    public int sort;  //区域
    public String pubDate; //发布日期
    public String publishers;  //发布人
    public String pubUser; //发布单位
    public String unitName; //区域名
    /**
     * Gson reads the JSON key "downLoadPath" into this field. Renaming the field leaves the key
     * unchanged; only editing the annotation changes which key is read.
     */
    @SerializedName("downLoadPath")
    public String thumbsUrl; //图片地址
    public String contentInChannel; //栏目名
    /**
     * Keys match case-sensitively, so only "CollectTotal" with a capital C fills collectTotal.
     */
    @SerializedName("CollectTotal")
    public int collectTotal;  //被收藏数
    public int reViewCount;
    public String subTitle;   //副标题
    public String title; //标题
    @SerializedName("PraiseTotal")
    public int praiseTotal;  //赞数量
    /**
     * The server's "views" key lands here; a JSON key named "viewCount" would not be read into
     * this field.
     */
    @SerializedName("views")
    public int viewCount;  //浏览数
    public String fileName;  //文件名
    public String viewPath;  //文件路径

    public long favoriteTime; //收藏时间

    public long praiseTime; //点赞时间
    
    /**
     * Without an annotation, Gson matches the key "cType" by field name. It is the last value
     * written to and read from the Parcel.
     */
    public int cType;  //类型

    @Override
    public boolean equals(Object o) {
        // This returns true for any NewsArticle with the same cPid, whatever its other fields
        // hold. For example, two objects both with cPid 42 but different titles are equal. Any
        // other case falls through to DBObject's equals.
        if(o != null && o instanceof NewsArticle && cPid == ((NewsArticle)o).cPid) {
            return true;
        }
        return super.equals(o);
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public long getcPid() {
        return cPid;
    }

    public void setcPid(long cPid) {
        this.cPid = cPid;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getThumbsUrl() {
        return thumbsUrl;
    }

    public void setThumbsUrl(String thumbsUrl) {
        this.thumbsUrl = thumbsUrl;
    }

    public String getContentInChannel() {
        return contentInChannel;
    }

    public void setContentInChannel(String contentInChannel) {
        this.contentInChannel = contentInChannel;
    }

    public int getCollectTotal() {
        return collectTotal;
    }

    public void setCollectTotal(int collectTotal) {
        this.collectTotal = collectTotal;
    }

    public int getReViewCount() {
        return reViewCount;
    }

    public void setReViewCount(int reViewCount) {
        this.reViewCount = reViewCount;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPraiseTotal() {
        return praiseTotal;
    }

    public void setPraiseTotal(int praiseTotal) {
        this.praiseTotal = praiseTotal;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getViewPath() {
        return viewPath;
    }

    public void setViewPath(String viewPath) {
        this.viewPath = viewPath;
    }

    public String getPublishers() {
        return publishers;
    }

    public void setPublishers(String publishers) {
        this.publishers = publishers;
    }

    public String getPubUser() {
        return pubUser;
    }

    public void setPubUser(String pubUser) {
        this.pubUser = pubUser;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public long getFavoriteTime() {
        return favoriteTime;
    }

    public void setFavoriteTime(long favoriteTime) {
        this.favoriteTime = favoriteTime;
    }

    public long getPraiseTime() {
        return praiseTime;
    }

    public void setPraiseTime(long praiseTime) {
        this.praiseTime = praiseTime;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the parcel format: long, int, six strings, two ints, two strings, two
        // ints, two strings, two longs, one int. The Parcel constructor must read the same types
        // in the same order. A new field has to go into the same slot in both places, or every
        // later value is misread.
        dest.writeLong(this.cPid);
        dest.writeInt(this.sort);
        dest.writeString(this.pubDate);
        dest.writeString(this.publishers);
        dest.writeString(this.pubUser);
        dest.writeString(this.unitName);
        dest.writeString(this.thumbsUrl);
        dest.writeString(this.contentInChannel);
        dest.writeInt(this.collectTotal);
        dest.writeInt(this.reViewCount);
        dest.writeString(this.subTitle);
        dest.writeString(this.title);
        dest.writeInt(this.praiseTotal);
        dest.writeInt(this.viewCount);
        dest.writeString(this.fileName);
        dest.writeString(this.viewPath);
        dest.writeLong(this.favoriteTime);
        dest.writeLong(this.praiseTime);
        dest.writeInt(this.cType);
    }

    /**
     * Gson and callers can use this to create an empty article, with numbers at 0 and strings at
     * null.
     */
    public NewsArticle() {
    }

    /**
     * This mirrors writeToParcel exactly. Each read consumes the next value, so a type mismatch
     * such as readInt for a written long shifts every following field.
     */
    protected NewsArticle(Parcel in) {
        this.cPid = in.readLong();
        this.sort = in.readInt();
        this.pubDate = in.readString();
        this.publishers = in.readString();
        this.pubUser = in.readString();
        this.unitName = in.readString();
        this.thumbsUrl = in.readString();
        this.contentInChannel = in.readString();
        this.collectTotal = in.readInt();
        this.reViewCount = in.readInt();
        this.subTitle = in.readString();
        this.title = in.readString();
        this.praiseTotal = in.readInt();
        this.viewCount = in.readInt();
        this.fileName = in.readString();
        this.viewPath = in.readString();
        this.favoriteTime = in.readLong();
        this.praiseTime = in.readLong();
        this.cType = in.readInt();
    }

    /**
     * The Parcelable framework finds this static field by the name CREATOR. createFromParcel
     * always delegates to the Parcel constructor.
     */
    public static final Creator<NewsArticle> CREATOR = new Creator<NewsArticle>() {
        @Override
        public NewsArticle createFromParcel(Parcel source) {
            return new NewsArticle(source);
        }

        @Override
        public NewsArticle[] newArray(int size) {
            // The returned array has the requested size, with every slot null.
            return new NewsArticle[size];
        }
    };
}
