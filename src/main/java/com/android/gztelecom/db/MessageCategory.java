/*
 * Holds a category name, a drawable resource, a cid and two string fields, with an id from
 * DBObject; the constructors take cid as an int, widen it to long, and leave unset fields at 0 or
 * null.
 */
package com.android.gztelecom.db;

public class MessageCategory extends DBObject {

    public String channelName;
    public int drawableRes;

    public String UnReadReivewTotal;

    public String reViewClassList;

    public long cid;

    public MessageCategory() {
    }

    public MessageCategory(String channelName, int cid) {
        this.channelName = channelName;
        this.cid = cid;
    }

    public MessageCategory(String channelName, int cid, int drawableRes) {
        this.channelName = channelName;
        this.cid = cid;
        this.drawableRes = drawableRes;
    }
}
