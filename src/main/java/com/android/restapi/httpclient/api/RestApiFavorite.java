/*
 * Fetches the user's collection categories and a paged list of collected items for one channel.
 * Both POST a JSON node with the access token and return the response text, or null after printing
 * the stack trace on any exception.
 */
package com.android.restapi.httpclient.api;

import com.android.restapi.httpclient.vo.ClientSecretCredentail;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.URL;

public class RestApiFavorite extends RestApi
{
	/*************************************************************************
	 * 收藏接口
	 *************************************************************************/
	//个人收藏类别
	public static String getCollectionCategory (String access_token) {
		String retval = null;
		
		ObjectNode queryParams = factory.objectNode();
		
		try {
			URL url = getURL("/appUserDataCenter/personalCollection");
			// An empty JSON object is passed as the parameters rather than null.
			retval = requestHttpMethod(url,new ClientSecretCredentail(access_token,0), queryParams,"POST");
		}catch (Exception e){e.printStackTrace();}
		return retval;
	}
	
	//个人收藏列表
	public static String getCollectionList (String access_token,int channelId,int page_index) {
		String retval = null;
		
		ObjectNode queryParams = factory.objectNode();
		
		try {
			URL url = getURL("/appUserDataCenter/informationCollection");
			// The channel id is sent as cid, beside pageNum for the page.
			queryParams.put("cid", channelId);
			queryParams.put("pageNum", page_index);
			retval = requestHttpMethod(url,new ClientSecretCredentail(access_token,0), queryParams,"POST");
		}catch (Exception e){e.printStackTrace();}
		return retval;
	}
}
