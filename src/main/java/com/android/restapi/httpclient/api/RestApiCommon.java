/*
 * Collects app-wide endpoints. Two methods only resolve a path with getURL and return the URL as a
 * string, making no request; the other three send a GET with the caller's access token and no
 * parameter node, returning the response text. Every method catches any exception, prints its
 * stack trace and returns null, so null means failure.
 */
package com.android.restapi.httpclient.api;

import com.android.restapi.httpclient.vo.ClientSecretCredentail;

import java.net.URL;

public class RestApiCommon extends RestApi
{
	/*************************************************************************
	 * 公共接口
	 *************************************************************************/
	/*** 获取升级版本的url */
	public static String getUpgradeUrl () {
		String retval = null;
		try {
			URL url = getURL("/appupdate/appinfo");
			// No request is made here; the result is only the string form of the resolved URL.
			retval = url.toString();
		}catch (Exception e){e.printStackTrace();}
		return retval;
	}

	/*** 获取启动页 */
	public static String getStartConfigV2 (String access_token) {
		String retval = null;
		try {
			URL url = getURL("/startPageDataCenter/startPage");
			retval = requestHttpMethod(url,new ClientSecretCredentail(access_token,0),"GET");
		}catch (Exception e){e.printStackTrace();}
		return retval;
	}

	/**
	 * 食药监的URL
	 */
	public static String getFoodIndexUrl(){
		String retval = null;
		try {
			URL url = getURL("/appLogin/yzms");
			retval = url.toString();
		}catch (Exception e){e.printStackTrace();}
		return retval;
	}
	
	public static String getIndexChannel(String access_token) {
		String retval = null;
		try {
			URL url = getURL("/linePointsDataCenter/channelIndexShow");
			// Uses the GET overload that takes no parameter node, so only the token accompanies
			// the request.
			retval = requestHttpMethod(url,new ClientSecretCredentail(access_token,0),"GET");
		}catch (Exception e){e.printStackTrace();}
		return retval;
	}

	/**
	 * 了解企业频道获取
	 */
	public static String getKnowingEnterpriseChannel(String access_token){
		String retval = null;
		try {
			URL url = getURL("/knowingEnterpriseDataCenter/knowingEnterpriseChannel");
			retval = requestHttpMethod(url,new ClientSecretCredentail(access_token,0),"GET");
		}catch (Exception e){e.printStackTrace();}
		return retval;
	}
}
