/*
 * Forms the abstract base of reply records. It holds the shared fields and writes them to a
 * Parcel, and subclasses such as BBSComment call super.writeToParcel and super(in) first, then
 * append their own fields. rType takes the REPLY_TYPE values and status takes the STATUS values,
 * with status starting at STATUS_NORMAL. Only some fields have getters and setters; the rest are
 * public and are used directly.
 */
package com.android.gztelecom.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public abstract class Comment extends DBObject implements Parcelable {

    /**
     * Values expected in rType, the same codes listed in that field's own comment.
     */
    public static final int REPLY_TYPE_COMMENT = 1;
    public static final int REPLY_TYPE_PRAISE = 2;

    /**
     * Values for status, which is parceled but has no getter or setter here.
     */
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_SENDING = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_FAILED = 3;

    public long cPid;
    /**
     * 回复类型：
     * 1 文章评论回复
     * 2 文章点赞回复
     */
    public int rType;

    /**
     * 回复空间ID(文章ID或其他)
     */
    public int rid;

    /**
     * 回复信息发起人
     */
    public int commentBy;
    public int sort;
    public String commentDate;

    /**
     * Gson fills this from the JSON key UserName, not from a key named author.
     */
    @SerializedName("UserName")
    public String author;

    public String unitName;
    public String rContent;
    public String headPortrait;

    public int status = STATUS_NORMAL;


    public Comment() {
    }

    public long getcPid() {
        return cPid;
    }

    public void setcPid(long cPid) {
        this.cPid = cPid;
    }

    public String getCommentDate() {
        return commentDate;
    }

    public void setCommentDate(String commentDate) {
        this.commentDate = commentDate;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getrContent() {
        return rContent;
    }

    public void setrContent(String rContent) {
        this.rContent = rContent;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only this class's fields; the id and isUpdate flag from DBObject are not written, so
     * a comment rebuilt from a Parcel has id 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.cPid);
        dest.writeInt(this.rType);
        dest.writeInt(this.rid);
        dest.writeInt(this.commentBy);
        dest.writeInt(this.sort);
        dest.writeString(this.commentDate);
        dest.writeString(this.author);
        dest.writeString(this.unitName);
        dest.writeString(this.rContent);
        dest.writeString(this.headPortrait);
        dest.writeInt(this.status);
    }

    /**
     * Subclass Parcel constructors call this first; it must read the same fields in the same order
     * that writeToParcel writes them.
     */
    protected Comment(Parcel in) {
        this.cPid = in.readLong();
        this.rType = in.readInt();
        this.rid = in.readInt();
        this.commentBy = in.readInt();
        this.sort = in.readInt();
        this.commentDate = in.readString();
        this.author = in.readString();
        this.unitName = in.readString();
        this.rContent = in.readString();
        this.headPortrait = in.readString();
        this.status = in.readInt();
    }
}
