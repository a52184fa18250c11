/*
 * Reads message categories and a paged message list whose endpoint path the caller may supply.
 * Both POST a JSON node with the access token and yield null after printing the stack trace on
 * failure.
 */
package com.android.restapi.httpclient.api;

import android.text.TextUtils;

import com.android.restapi.httpclient.vo.ClientSecretCredentail;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.URL;

public class RestApiMessage extends RestApi
{
	/*************************************************************************
	 * 消息接口
	 *************************************************************************/
	//获取分类
	public static String getMessageCategory (String access_token) {
		String retval = null;
		
		ObjectNode queryParams = factory.objectNode();
		
		try {
			URL url = getURL("/messageDataCenter/personalReview");
			retval = requestHttpMethod(url,new ClientSecretCredentail(access_token,0), queryParams,"POST");
		}catch (Exception e){e.printStackTrace();}
		return retval;
	}
	
	//获取消息列表 消息的url由消息分类类型得到
	public static String getMessageList (String access_token,String api_url,long cid,int page_index) {
		ObjectNode queryParams = factory.objectNode();
		try {
			URL url;
			// A null or empty api_url falls back to the fixed list path; any other value goes to
			// getURL as given.
			if (!TextUtils.isEmpty(api_url)) 
				url = getURL(api_url);
			else 
				url = getURL("/messageDataCenter/reViewDetailedList");
				
			queryParams.put("cid", cid);
			queryParams.put("pageNum", page_index);
			
			// The result is returned from inside the try, so the final null is reached only after
			// a caught exception.
			return requestHttpMethod(url,new ClientSecretCredentail(access_token,0), queryParams,"POST");
		}catch (Exception e){e.printStackTrace();}
		return null;
	}
}
