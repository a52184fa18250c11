/*
 * Holds one forum article, using Gson's @SerializedName to map the JSON keys CollectTotal and
 * reViewList onto collectTotal and commentList, and lets it travel between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor handle the same fields in the same order,
 * so adding, removing or reordering a field means changing both together. Praises, image
 * attachments and comments are nested lists of their own Parcelable types, and each comment can in
 * turn carry an article of its own.
 */
package com.android.gztelecom.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BBSArticle implements  Parcelable {

	/**
	 * Codes stored in tranStatus.
	 */
	public static final int TRANS_STATUS_NORMAL = 0;
	public static final int TRANS_STATUS_SOLD = 1;
	public static final int TRANS_STATUS_BOUGHT = 2;

	public long cPid;
	public String pubDate;
	public int sort;
	public String contentInChannel;
	@SerializedName("CollectTotal")
	public int collectTotal;
	public int reViewCount;
	public int myCollect;
	public String subTitle;
	public String title;
	/**
	 * Both praise fields are private and are read only by getPraiseCount and writeToParcel;
	 * getPraiseCount prefers praiseCount and falls back to PraiseTotal.
	 */
	private int praiseCount;
	private int PraiseTotal;
	public int views;
	public int myPraise;
	public String headPortrait;
	public String fullName;
	public int publishers;
	public String content;
	public String pubUserName;
	public String lastViewTime;

	public String contactTel;
	/**
	 * Starts at -1, which is none of the three TRANS_STATUS codes, so an article built with the
	 * no-argument constructor matches none of them until the field is set.
	 */
	public int tranStatus = -1;
	public int cType;
	private long lastRefreshTime;
	private long favoriteTime;

	private boolean isSynchronized;

	/**
	 * The lists start empty rather than null, but the setters store whatever reference they are
	 * given, including null, without copying it.
	 */
	private List<BBSPraise> praiseList = new ArrayList<BBSPraise>();
	private List<ImageAttachment> attaList = new ArrayList<ImageAttachment>();

	@SerializedName("reViewList")
	private List<BBSComment> commentList = new ArrayList<BBSComment>();

	public List<ImageAttachment> getAttaList() {
		return attaList;
	}

	/**
	 * Returns the same list object as getAttaList, so a change made through either getter is seen
	 * by both.
	 */
	public List<ImageAttachment> getImageList() {
		return attaList;
	}

	public void setAttaList(List<ImageAttachment> attaList) {
		this.attaList = attaList;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getFavoriteTime() {
		return favoriteTime;
	}

	public void setFavoriteTime(long favoriteTime) {
		this.favoriteTime = favoriteTime;
	}

	public boolean isSynchronized() {
		return isSynchronized;
	}

	public void setSynchronized(boolean isSynchronized) {
		this.isSynchronized = isSynchronized;
	}

	public long getcPid() {
		return cPid;
	}

	public void setcPid(long cPid) {
		this.cPid = cPid;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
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

	public int getMyCollect() {
		return myCollect;
	}

	public void setMyCollect(int myCollect) {
		this.myCollect = myCollect;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public int getPraiseCount() {
		// A praiseCount of 0 counts as unset: with praiseCount 0 and PraiseTotal 7 the result is
		// 7, and with praiseCount 3 the result is 3 whatever PraiseTotal holds.
		return praiseCount == 0 ? PraiseTotal : praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public int getViews() {
		return views;
	}

	public void setViews(int views) {
		this.views = views;
	}

	public int getMyPraise() {
		return myPraise;
	}

	public void setMyPraise(int myPraise) {
		this.myPraise = myPraise;
	}

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPubUserName() {
		return pubUserName;
	}

	public void setPubUserName(String pubUserName) {
		this.pubUserName = pubUserName;
	}

	public String getLastViewTime() {
		return lastViewTime;
	}

	public void setLastViewTime(String lastViewTime) {
		this.lastViewTime = lastViewTime;
	}

	public long getLastRefreshTime() {
		return lastRefreshTime;
	}

	public void setLastRefreshTime(long lastRefreshTime) {
		this.lastRefreshTime = lastRefreshTime;
	}

	public List<BBSPraise> getPraiseList() {
		return praiseList;
	}

	public void setPraiseList(List<BBSPraise> praiseList) {
		this.praiseList = praiseList;
	}

	public List<BBSComment> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<BBSComment> commentList) {
		this.commentList = commentList;
	}

	public BBSArticle() {
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.cPid);
		dest.writeString(this.pubDate);
		dest.writeInt(this.sort);
		dest.writeString(this.contentInChannel);
		dest.writeInt(this.collectTotal);
		dest.writeInt(this.reViewCount);
		dest.writeInt(this.myCollect);
		dest.writeString(this.subTitle);
		dest.writeString(this.title);
		dest.writeInt(this.praiseCount);
		dest.writeInt(this.PraiseTotal);
		dest.writeInt(this.views);
		dest.writeInt(this.myPraise);
		dest.writeString(this.headPortrait);
		dest.writeString(this.fullName);
		dest.writeInt(this.publishers);
		dest.writeString(this.content);
		dest.writeString(this.pubUserName);
		dest.writeString(this.lastViewTime);
		dest.writeString(this.contactTel);
		dest.writeInt(this.tranStatus);
		dest.writeInt(this.cType);
		dest.writeLong(this.lastRefreshTime);
		dest.writeLong(this.favoriteTime);
		// The flag is stored as a single byte, 1 for true and 0 for false, and is read back as
		// true for any nonzero byte.
		dest.writeByte(isSynchronized ? (byte) 1 : (byte) 0);
		// writeList stores each praise and attachment through Parcel.writeValue, which tags every
		// element with its type; a null list is written as a length of -1.
		dest.writeList(this.praiseList);
		dest.writeList(this.attaList);
		// Comments use the typed form, which writes elements without a per-item class name, so
		// they must be read back with BBSComment.CREATOR.
		dest.writeTypedList(commentList);
	}

	/**
	 * Reads every field back in exactly the order writeToParcel wrote it; a Parcel carries no
	 * field names, so one swapped line shifts every later value into the wrong field.
	 */
	protected BBSArticle(Parcel in) {
		this.cPid = in.readLong();
		this.pubDate = in.readString();
		this.sort = in.readInt();
		this.contentInChannel = in.readString();
		this.collectTotal = in.readInt();
		this.reViewCount = in.readInt();
		this.myCollect = in.readInt();
		this.subTitle = in.readString();
		this.title = in.readString();
		this.praiseCount = in.readInt();
		this.PraiseTotal = in.readInt();
		this.views = in.readInt();
		this.myPraise = in.readInt();
		this.headPortrait = in.readString();
		this.fullName = in.readString();
		this.publishers = in.readInt();
		this.content = in.readString();
		this.pubUserName = in.readString();
		this.lastViewTime = in.readString();
		this.contactTel = in.readString();
		this.tranStatus = in.readInt();
		this.cType = in.readInt();
		this.lastRefreshTime = in.readLong();
		this.favoriteTime = in.readLong();
		this.isSynchronized = in.readByte() != 0;
		// readList appends into the list it is given, so a fresh list is created first; a praise
		// or attachment list that was written as null comes back here as an empty list.
		this.praiseList = new ArrayList<BBSPraise>();
		in.readList(this.praiseList, BBSPraise.class.getClassLoader());
		this.attaList = new ArrayList<ImageAttachment>();
		in.readList(this.attaList, ImageAttachment.class.getClassLoader());
		// Unlike the two lists above, a comment list written as null comes back as null.
		this.commentList = in.createTypedArrayList(BBSComment.CREATOR);
	}

	/**
	 * Android uses this to rebuild articles from a Parcel; newArray only allocates an array of
	 * null slots.
	 */
	public static final Parcelable.Creator<BBSArticle> CREATOR = new Parcelable.Creator<BBSArticle>() {
		public BBSArticle createFromParcel(Parcel source) {
			return new BBSArticle(source);
		}

		public BBSArticle[] newArray(int size) {
			return new BBSArticle[size];
		}
	};
}
