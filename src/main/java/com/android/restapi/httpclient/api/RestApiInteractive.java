/*
 * Sends interactions on one content item identified by cPid: like, collect, posting a comment,
 * listing comments and reading the combined counts. Each method builds a JSON node, POSTs it with
 * the access token and returns the response text, or null after printing the stack trace on any
 * exception.
 */
package com.android.restapi.httpclient.api;

import com.android.restapi.httpclient.vo.ClientSecretCredentail;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.URL;

public class RestApiInteractive extends RestApi
{
	/*************************************************************************
	 * 互动接口
	 *************************************************************************/
	//点赞
	public static String praiseInteractive (String access_token,long cPid,int type) {
		String retval = null;
		
		ObjectNode queryParams = factory.objectNode();
		
		try {
			URL url = getURL("/interactive/praise");
			queryParams.put("cPid", cPid);
            // The caller's type is sent unchanged as opt; the collect call below uses the same
            // cPid plus opt body.
            queryParams.put("opt", type);
			retval = requestHttpMethod(url,new ClientSecretCredentail(access_token,0), queryParams,"POST");
		}catch (Exception e){e.printStackTrace();}
		return retval;
	}
	
	//评论
	public static String createComment (String access_token,long cPid,long parentRid, String content) {
		String retval = null;
		
		ObjectNode queryParams = factory.objectNode();
		
		try {
			URL url = getURL("/interactive/review");
			queryParams.put("cPid", cPid);
			// content is put without any check for empty text.
			queryParams.put("content", content);
			
			// parentRid is added only when positive: with parentRid 0 the body holds just cPid and
			// content, while parentRid 42 adds the key with that value.
			if (parentRid > 0)
				queryParams.put("parentRid", parentRid);	//parent object id
			
			retval = requestHttpMethod(url,new ClientSecretCredentail(access_token,0), queryParams,"POST");
		}catch (Exception e){e.printStackTrace();}
		return retval;
	}
	
	//收藏
	public static String colletInteractive (String access_token,long cPid,int type) {
		String retval = null;
		
		ObjectNode queryParams = factory.objectNode();
		
		try {
			URL url = getURL("/interactive/collect");
			queryParams.put("cPid", cPid);
            queryParams.put("opt", type);
			retval = requestHttpMethod(url,new ClientSecretCredentail(access_token,0), queryParams,"POST");
		}catch (Exception e){e.printStackTrace();}
		return retval;
	}
	
	//评论列表
	public static String getCommentList (String access_token,long cPid,int page_index) {
		String retval = null;
		
		ObjectNode queryParams = factory.objectNode();
		
		try {
			URL url = getURL("/interactive/reviewList");
            // Comments are paged by pageNum alongside the item's cPid.
            queryParams.put("pageNum", page_index);
			queryParams.put("cPid", cPid);
			retval = requestHttpMethod(url,new ClientSecretCredentail(access_token,0), queryParams,"POST");
		}catch (Exception e){e.printStackTrace();}
		return retval;
	}
	
	//获取点赞评论收藏总数
	public static String getInteractiveTotal (String access_token, long newsId) {
		String retval = null;
		
		ObjectNode queryParams = factory.objectNode();
		
		try {
			URL url = getURL("/interactive/interactiveTotal");
			// newsId is sent under the same cPid key the other interaction calls use.
			queryParams.put("cPid", newsId);
			retval = requestHttpMethod(url,new ClientSecretCredentail(access_token,0), queryParams,"POST");
		}catch (Exception e){e.printStackTrace();}
		return retval;
	}
}
