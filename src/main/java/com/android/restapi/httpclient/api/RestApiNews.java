/*
 * Wraps the news-side endpoints: carousel, unread count, paged lists for several channels,
 * rankings, suggestion words, keyword searches and an image upload. Almost every method builds a
 * JSON node, POSTs it with the caller's access token via the inherited request helper, and returns
 * the response text, or null after printing the stack trace on any exception. Paged calls send
 * pageNum, channel lists add channelId, and the searches share searchType, keyWrod and pageNum.
 * uploadImage differs by returning a JSON object and sending a file stream.
 */
package com.android.restapi.httpclient.api;

import android.text.TextUtils;

import com.android.base.util.Logger;
import com.android.restapi.httpclient.vo.ClientSecretCredentail;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RestApiNews extends RestApi
{
	/*************************************************************************
	 * 新闻接口
	 *************************************************************************/
	//获取新闻/获取已读数目
	public static String getUnReadTotal (String access_token) {
		String retval = null;
		
		ObjectNode queryParams = factory.objectNode();
		
		try {
			URL url = getURL("/readingTotal/ReadingMark");
			// Only the token identifies whose unread count is wanted; the parameter node is empty.
			retval = requestHttpMethod(url,new ClientSecretCredentail(access_token,0), queryParams,"POST");
		}catch (Exception e){e.printStackTrace();}
		return retval;
	}	
	
	//获取首页轮播图
	public static String getCoverCarousel (String access_token) {
		String retval = null;
		
		ObjectNode queryParams = factory.objectNode();
		
		try {
			URL url = getURL("/newsDataCenter/picCarousel");
			// An empty JSON object is sent as parameters; only the two ranking calls pass null
			// instead.
			retval = requestHttpMethod(url,new ClientSecretCredentail(access_token,0), queryParams,"POST");
		}catch (Exception e){e.printStackTrace();}
		return retval;
	}
	
	//今日头条新闻列表
	public static String getTodayNewsList (String access_token,int page_index) {
		String retval = null;
		
		// A fresh node is made on every call, so no parameters carry over between requests.
		ObjectNode queryParams = factory.objectNode();
		
		try {
			URL url = getURL("/newsDataCenter/todayNews");
			// page_index is passed through unchecked, so a zero or negative page reaches the
			// server as-is.
			queryParams.put("pageNum", page_index);
			retval = requestHttpMethod(url,new ClientSecretCredentail(access_token,0), queryParams,"POST");
		}catch (Exception e){e.printStackTrace();}
		return retval;
	}
	
	//获取视频列表
		public static String getVideoList (String access_token,int page_index) {
			String retval = null;
			
			ObjectNode queryParams = factory.objectNode();
			
			try {
				URL url = getURL("/newsDataCenter/video");
				// The video list sends the same pageNum-only body as the headline list.
				queryParams.put("pageNum", page_index);
				retval = requestHttpMethod(url,new ClientSecretCredentail(access_token,0), queryParams,"POST");
			}catch (Exception e){e.printStackTrace();}
			return retval;
		}
	
	//线点新闻列表
	public static String getLineNewsList (String access_token,int channelId,int page_index) {
		String retval = null;
		
		ObjectNode queryParams = factory.objectNode();
		
		try {
			URL url = getURL("/linePointsDataCenter/linePointsNews");
			// channelId picks the channel and pageNum the page within it; the thematic and
			// party-focus lists send the same two keys.
			queryParams.put("channelId", channelId);
			queryParams.put("pageNum", page_index);
			retval = requestHttpMethod(url,new ClientSecretCredentail(access_token,0), queryParams,"POST");
		}catch (Exception e){e.printStackTrace();}
		return retval;
	}

	//获取公告列表
	public static String getNoticeNewsList (String access_token,int page_index) {
		String retval = null;

		ObjectNode queryParams = factory.objectNode();

		try {
			URL url = getURL("/knowingEnterpriseDataCenter/publicAnnouncement");
			// Notices, law guides and history entries share one body shape, pageNum alone, and
			// differ only in path.
			queryParams.put("pageNum", page_index);
			retval = requestHttpMethod(url,new ClientSecretCredentail(access_token,0), queryParams,"POST");
		}catch (Exception e){e.printStackTrace();}
		return retval;
	}

	//获取法律指南列表
	public static String getLawGuideNewsList (String access_token, int page_index){
		String retval = null;

		ObjectNode queryParams = factory.objectNode();

		try {
			URL url = getURL("/knowingEnterpriseDataCenter/lawGuide");
			queryParams.put("pageNum", page_index);
			retval = requestHttpMethod(url,new ClientSecretCredentail(access_token,0), queryParams,"POST");
		}catch (Exception e){e.printStackTrace();}
		return retval;
	}
	
	//获取大事记列表
	public static String getHistoryList (String access_token, int page_index){
		String retval = null;
		
		ObjectNode queryParams = factory.objectNode();
		
		try {
			URL url = getURL("/knowingEnterpriseDataCenter/telecomHistory");
			queryParams.put("pageNum", page_index);
			retval = requestHttpMethod(url,new ClientSecretCredentail(access_token,0), queryParams,"POST");
		}catch (Exception e){e.printStackTrace();}
		return retval;
	}

	//获取单位排行榜
	public static String getUnitRankList(String access_token){
		String retval = null;
		
		try {
			URL url = getURL("/knowingEnterpriseDataCenter/unitPressRankingTotal");
			// Passes null as the parameter node instead of an empty object, so what body goes out
			// depends on how requestHttpMethod handles null.
			retval = requestHttpMethod(url,new ClientSecretCredentail(access_token,0), null,"POST");
		}catch (Exception e){e.printStackTrace();}
		return retval;
	}

	//获取个人排行榜
	public static String getManRankList(String access_token){
		String retval = null;
		
		try {
			URL url = getURL("/knowingEnterpriseDataCenter/personalPressRankingTotal");
			// Same null-parameter POST as the unit ranking, against the personal ranking path.
			retval = requestHttpMethod(url,new ClientSecretCredentail(access_token,0), null,"POST");
		}catch (Exception e){e.printStackTrace();}
		return retval;
	}
	
	/**
	 * Uploads a local image and returns a JSON object, not text. There are three outcomes: a node
	 * holding only a message field when the token is null or empty, the node from uploadStream on
	 * success, or null when any exception is thrown. The token check runs first, so a missing
	 * token never calls getURL or uploadStream.
	 */
	public static ObjectNode uploadImage (String access_token,File localFile) {
		ObjectNode retval = factory.objectNode();
		if (TextUtils.isEmpty(access_token)) {
			Logger.error("You must provided a accessToken .");
			retval.put("message", "You must provided a accessToken .");
		} else {
			try {
				URL url = getURL("/1/discuss/image/");
				List<NameValuePair> headers = new ArrayList<NameValuePair>();
				// Content-Type is fixed to image/jpeg for every file and handed to uploadStream as
				// an extra header list along with the token credential.
				headers.add(new BasicNameValuePair("Content-Type", "image/jpeg"));
				retval = uploadStream(url, localFile,new ClientSecretCredentail(access_token,0),headers);
			}catch (Exception e){e.printStackTrace(); retval = null;}
		}
		return retval;
	}
	
	//获取频道分类
	public static String getChannelList(String access_token) {
		String retval = null;
		
		ObjectNode queryParams = factory.objectNode();
		
		try {
			URL url = getURL("/linePointsDataCenter/linePointsChannel");
			// Channel categories are requested with an empty body.
			retval = requestHttpMethod(url,new ClientSecretCredentail(access_token,0), queryParams,"POST");
		}catch (Exception e){e.printStackTrace();}
		return retval;
	}
	
	//获取今日头条联想词
	public static String getTodayNewsSuggestions(String access_token) {
		String retval = null;
		
		ObjectNode queryParams = factory.objectNode();
		
		try {
			URL url = getURL("/newsDataCenter/todayNewsTag");
			// Headline suggestion words need no parameters; the thematic, enterprise and line
			// suggestion calls below have the same empty-body shape.
			retval = requestHttpMethod(url,new ClientSecretCredentail(access_token,0), queryParams,"POST");
		}catch (Exception e){e.printStackTrace();}
		return retval;
	}
	
	//今日头条搜索
	public static String searchByTodayNews (String access_token,int searchType,String keyword,int page_index) {
		String retval = null;
		
		ObjectNode queryParams = factory.objectNode();
		
		try {
			URL url = getURL("/newsDataCenter/todayNewsSearch");
			// searchType is passed through without any range check.
			queryParams.put("searchType", searchType);
			// The keyword is sent under the key keyWrod exactly as spelled; the thematic,
			// enterprise and line searches use the same key, so all four bodies share one layout.
			queryParams.put("keyWrod", keyword);
			queryParams.put("pageNum", page_index);
			retval = requestHttpMethod(url,new ClientSecretCredentail(access_token,0), queryParams,"POST");
		}catch (Exception e){e.printStackTrace();}
		return retval;
	}
	
	//获取主题频道
	public static String getSpecialChannel(String access_token) {
		String retval = null;
		
		ObjectNode queryParams = factory.objectNode();
		
		try {
			URL url = getURL("/newsDataCenter/thematicChannel");
			retval = requestHttpMethod(url,new ClientSecretCredentail(access_token,0), queryParams,"POST");
		}catch (Exception e){e.printStackTrace();}
		return retval;
	}
	
	//主题新闻列表
	public static String getSpecialNewsList (String access_token,int channelId,int page_index) {
		String retval = null;
		
		ObjectNode queryParams = factory.objectNode();
		
		try {
			URL url = getURL("/newsDataCenter/thematicNews");
			queryParams.put("channelId", channelId);
			queryParams.put("pageNum", page_index);
			retval = requestHttpMethod(url,new ClientSecretCredentail(access_token,0), queryParams,"POST");
		}catch (Exception e){e.printStackTrace();}
		return retval;
	}
	
	//党政关注新闻列表
	public static String getPartyFocusList (String access_token,int channelId,int page_index) {
		String retval = null;
		
		ObjectNode queryParams = factory.objectNode();
		
		try {
			URL url = getURL("/newsDataCenter/partyFocus");
			// Party-focus news sends the same channelId and pageNum body as the thematic list;
			// only the path differs.
			queryParams.put("channelId", channelId);
			queryParams.put("pageNum", page_index);
			retval = requestHttpMethod(url,new ClientSecretCredentail(access_token,0), queryParams,"POST");
		}catch (Exception e){e.printStackTrace();}
		return retval;
	}
	
	//获取主题联想词
	public static String getSpecialSuggestions(String access_token) {
		String retval = null;
		
		ObjectNode queryParams = factory.objectNode();
		
		try {
			URL url = getURL("/newsDataCenter/thematicNewTag");
			retval = requestHttpMethod(url,new ClientSecretCredentail(access_token,0), queryParams,"POST");
		}catch (Exception e){e.printStackTrace();}
		return retval;
	}
	
	//主题搜索
	public static String searchBySpecial (String access_token,int searchType,String key,int page_index) {
		String retval = null;
		
		ObjectNode queryParams = factory.objectNode();
		
		try {
			URL url = getURL("/newsDataCenter/thematicNewSearch");
			queryParams.put("searchType", searchType);
			// As in the headline search, key travels under keyWrod with searchType and pageNum.
			queryParams.put("keyWrod", key);
			queryParams.put("pageNum", page_index);
			retval = requestHttpMethod(url,new ClientSecretCredentail(access_token,0), queryParams,"POST");
		}catch (Exception e){e.printStackTrace();}
		return retval;
	}
	/**
	 * 获取了解企业联想词
	 */
	public static String getNoticeuggestions(String access_token) {
		String retval = null;

		ObjectNode queryParams = factory.objectNode();

		try {
			// Enterprise suggestion words come from an empty-body POST to the enterprise tag path.
			URL url = getURL("/knowingEnterpriseDataCenter/knowingEnterpriseTag");
			retval = requestHttpMethod(url,new ClientSecretCredentail(access_token,0), queryParams,"POST");
		}catch (Exception e){e.printStackTrace();}
		return retval;
	}

	/**
	 * 了解企业搜索
	 */
	public static String searchByNotice (String access_token,int searchType,String key,int page_index) {
		String retval = null;

		ObjectNode queryParams = factory.objectNode();

		try {
			URL url = getURL("/knowingEnterpriseDataCenter/knowingEnterpriseSearch");
			queryParams.put("searchType", searchType);
			// The enterprise search body matches the other searches: searchType, keyWrod holding
			// key, and pageNum.
			queryParams.put("keyWrod", key);
			queryParams.put("pageNum", page_index);
			retval = requestHttpMethod(url,new ClientSecretCredentail(access_token,0), queryParams,"POST");
		}catch (Exception e){e.printStackTrace();}
		return retval;
	}
	/**
	 * 获取线点联想词
	 */
	public static String getLineSuggestions(String access_token) {
		String retval = null;

		ObjectNode queryParams = factory.objectNode();

		try {
			// Line-point suggestion words use the same empty-body request as the other suggestion
			// calls.
			URL url = getURL("/linePointsDataCenter/linePointsNewTag");
			retval = requestHttpMethod(url,new ClientSecretCredentail(access_token,0), queryParams,"POST");
		}catch (Exception e){e.printStackTrace();}
		return retval;
	}

	/**
	 * 获取线点搜索
	 */
	public static String searchByLine (String access_token,int searchType,String key,int page_index) {
		String retval = null;

		ObjectNode queryParams = factory.objectNode();

		try {
			URL url = getURL("/linePointsDataCenter/linePointsNewSearch");
			queryParams.put("searchType", searchType);
			// key is put without an empty check, so a blank search goes out as typed.
			queryParams.put("keyWrod", key);
			queryParams.put("pageNum", page_index);
			retval = requestHttpMethod(url,new ClientSecretCredentail(access_token,0), queryParams,"POST");
		}catch (Exception e){e.printStackTrace();}
		return retval;
	}
}
