/*
 * Keeps an in-memory record of read news, BBS and service articles, one comma-terminated id string
 * per category, behind a lazily created shared instance. Lookups and additions touch only those
 * strings. initFromCache and saveToCache move all three strings to and from a single JSON entry in
 * the disk cache, so callers load before use and save to keep changes.
 */
package com.android.gztelecom.controller;

import android.text.TextUtils;

import com.android.base.cache.DiskLruCacheManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadArticleManager {

    private static Object lock = new Object();
    private static ReadArticleManager readIdManager;

    private String newsIds = "";
    private String bbsIds = "";
    private String serviceIds = "";

    public static ReadArticleManager getInstance() {
        // Creation happens under the static lock, so concurrent first calls share one instance.
        synchronized (lock) {
            if (readIdManager == null) {
                readIdManager = new ReadArticleManager();
            }
        }

        return readIdManager;
    }

    private ReadArticleManager() {
        super();
    }

    // ids are stored as "id1,id2,"; a leading comma makes the match exact
    public boolean isNewsArticleRead(String contentSID) {
        // For example, newsIds "5,12," becomes ",5,12,", which contains ",12," but not ",2,".
        return newsIds != null ? ("," + newsIds).contains("," + contentSID + ",") : false;
    }

    public void addToNewsArticleRead(String contentSID) {
        if (!isNewsArticleRead(contentSID)) {
            // Checking first keeps each id only once, and every id, including the last, ends with
            // a comma.
            newsIds += contentSID + ",";
        }
    }

    public boolean isBBSArticleRead(String contentSID) {
        return bbsIds != null ? ("," + bbsIds).contains("," + contentSID + ",") : false;
    }

    public void addToBBSArticleRead(String contentSID) {
        if (!isBBSArticleRead(contentSID)) {
            bbsIds += contentSID + ",";
        }
    }

    public boolean isServiceArticleRead(String contentSID) {
        return serviceIds != null ? ("," + serviceIds).contains("," + contentSID + ",") : false;
    }

    public void addToServiceArticleRead(String contentSID) {
        if (!isServiceArticleRead(contentSID)) {
            serviceIds += contentSID + ",";
        }
    }

    public void initFromCache(DiskLruCacheManager diskLruCacheManager) {
        try {
            String idsJsonStr = diskLruCacheManager.readStringfromCache("CACHE_KEY_READ_ID_LIST");
            if (!TextUtils.isEmpty(idsJsonStr)) {
                JSONObject idsJsonObj = new JSONObject(idsJsonStr);
                // Keys are read in order, and a missing key throws JSONException; categories
                // already read stay replaced and later ones keep their previous values.
                newsIds = idsJsonObj.getString("newsIds");
                bbsIds = idsJsonObj.getString("bbsIds");
                serviceIds = idsJsonObj.getString("serviceIds");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void saveToCache(DiskLruCacheManager diskLruCacheManager) {
        try {
            JSONObject idsJsonObj = new JSONObject();
            idsJsonObj.put("newsIds", newsIds);
            idsJsonObj.put("bbsIds", bbsIds);
            idsJsonObj.put("serviceIds", serviceIds);
            // The argument order is value first, then cache key, the same key initFromCache reads.
            diskLruCacheManager.writeStringToCache(idsJsonObj.toString(), "CACHE_KEY_READ_ID_LIST");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
