/*
 * Gson reads the JSON msg_list array into activitiesList, alongside whatever paging fields
 * PageInfoResponse declares.
 */
package com.android.gztelecom.server.response;

import com.android.gztelecom.db.NewsArticle;
import com.android.gztelecom.recycleview.PageInfoResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActivitiesResponse extends PageInfoResponse {

    @SerializedName("msg_list")
    public List<NewsArticle> activitiesList;
}
