/*
 * Reads magazine data: a paged issue list that can be narrowed by year group, and the catalog of
 * one issue. Both POST a JSON node with the access token and return the response text, or null
 * after printing the stack trace.
 */
package com.android.restapi.httpclient.api;

import com.android.base.util.StringUtil;
import com.android.restapi.httpclient.vo.ClientSecretCredentail;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.URL;

public class RestApiMagazine extends RestApi
{
	/*************************************************************************
	 * 读刊接口
	 *************************************************************************/
	//获取杂志列表
	public static String getMagazineList (String access_token,int page_index,String yearGroup) {
		String retval = null;
        ObjectNode queryParams = factory.objectNode();
		try {
			URL url = getURL("/magazineDataCenter/magazineList");
			queryParams.put("pageNum", page_index);
			// yearGroup is added only when StringUtil.isNull returns false for it; otherwise the
			// body holds just pageNum.
			if (!StringUtil.isNull(yearGroup))
                queryParams.put("yearGroup", yearGroup);
            retval = requestHttpMethod(url,new ClientSecretCredentail(access_token,0), queryParams,"POST");
		}catch (Exception e){e.printStackTrace();}
		return retval;
	}
	//获取当期杂志详情
	public static String getMagazineDetails(String access_token, int mId) {
		String retval = null;

		ObjectNode queryParams = factory.objectNode();
		try {
			// The issue id rides in the query string, so the POST body stays an empty object; with
			// mId 7 the path ends in magazineCatalog?id=7.
			URL url = getURL("/magazineDataCenter/magazineCatalog?id="+mId);
			retval = requestHttpMethod(url, new ClientSecretCredentail(access_token, 0), queryParams, "POST");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retval;
	}
}
