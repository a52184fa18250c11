/*
 * Adds a user id and full name to TopicRank's inherited fields.
 */
package com.android.gztelecom.db;

public class ManRank extends TopicRank {

    public int uid;
    public String fullname;
}
