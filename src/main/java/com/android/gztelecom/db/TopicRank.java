/*
 * A plain data holder that pairs a unit name and its sort value with a publication count.
 */
package com.android.gztelecom.db;

public class TopicRank {

    public int pubCount;
    public int sort;
    public String unitName;
}
