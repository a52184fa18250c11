/*
 * Wraps two paged bean queries, the ranking and the history, as static calls. Each builds a JSON
 * body from the inherited factory holding only the page number, POSTs it with the caller's access
 * token through requestHttpMethod, and returns the response text; if URL building or the request
 * throws, the stack trace is printed and null comes back.
 */
package com.android.restapi.httpclient.api;

import com.android.restapi.httpclient.vo.ClientSecretCredentail;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.URL;

public class RestApiBean extends RestApi
{
    //精灵排行榜列表
    public static String getBeanRankList (String access_token,int page_index) {
        String retval = null;
        ObjectNode queryParams = factory.objectNode();
        try {
            URL url = getURL("/appUserDataCenter/integralRanking");
            queryParams.put("pageNum", page_index);
            retval = requestHttpMethod(url,new ClientSecretCredentail(access_token,0), queryParams,"POST");
        }catch (Exception e){e.printStackTrace();}
        return retval;
    }

    //精灵历史记录
    public static String getBeanHistory (String access_token,int page_index) {
        String retval = null;
        ObjectNode queryParams = factory.objectNode();
        try {
            URL url = getURL("/appUserDataCenter/integralRecord");
            queryParams.put("pageNum", page_index);
            retval = requestHttpMethod(url,new ClientSecretCredentail(access_token,0), queryParams,"POST");
        }catch (Exception e){e.printStackTrace();}
        return retval;
    }
}
