package com.android.gztelecom.db;

/**
 * Adds video fields on top of NewsArticle. These fields are not in NewsArticle's parcel, so they
 * are lost when the object goes through writeToParcel and CREATOR.
 */
public class VideoArticle extends NewsArticle {



    /*
    views	浏览数	int
    videothumb	视频缩略图	String	新闻接口，相对路径。推荐/视频使用
    videourl	视频路径	String	推荐/视频使用
    time	时长	String	推荐/视频使用
    ptop:推荐/视频

     */

    public String videothumb;

    public int ptop;
    public String attremark;

    public String videourl;
    public String time;


    public String getVideothumb() {
        return videothumb;
    }

    public void setVideothumb(String videothumb) {
        this.videothumb = videothumb;
    }

    public int getPtop() {
        return ptop;
    }

    public void setPtop(int ptop) {
        this.ptop = ptop;
    }

    public String getAttremark() {
        return attremark;
    }

    public void setAttremark(String attremark) {
        this.attremark = attremark;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Two VideoArticles are equal when their videourl strings match, even if their cPid values
     * differ. When this.videourl is null, or against a plain NewsArticle, the cPid
     * rule applies.
     */
    @Override
    public boolean equals(Object o) {
        if(o != null && o instanceof VideoArticle && videourl != null) {
            return videourl.equals(((VideoArticle)o).videourl);
        }
        return super.equals(o);

    }
}
