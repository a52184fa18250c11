/*
 * Static client calls for forum, entertainment, channel subscription, item exchange and birthday
 * greeting endpoints. Every call except image upload follows the same steps. It starts an empty
 * Jackson ObjectNode from the inherited factory, resolves a path with getURL and adds the call's
 * fields. It then sends them with requestHttpMethod as POST, with a ClientSecretCredentail built
 * from the access token and 0L, and returns the string that yields. Any exception is printed and
 * the method returns null, so callers must treat null as failure. No state is kept between calls.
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

/**
 * 论坛接口类
 */
public class RestApiBBS extends RestApi {

	/**
	 * 上传图片,头像,论坛图片
	 */
	public static ObjectNode uploadImage(String accessToken, File localFile) {
		// The node returned for an empty token carries only a message field, and no request is
		// sent in that case.
		ObjectNode result = factory.objectNode();
		// TextUtils.isEmpty treats both null and the empty string as a missing token.
		if (TextUtils.isEmpty(accessToken)) {
			Logger.error("You must provided a accessToken .");
			result.put("message", "You must provided a accessToken .");
		} else {
			try {
				URL userStatusUrl = getURL("/ContentPub/fileUpload");
				// 一般的请求参数放在header里面
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				// Delegates to the inherited overload, sending the file under the form name
				// headPic with an empty extra parameter list; an exception yields null rather than
				// the message node.
				result = uploadImage(userStatusUrl, localFile, "headPic", new ClientSecretCredentail(accessToken, 0L),nvps);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
		}
		return result;
	}

	/**
	 * 精彩娱乐频道列表
	 */
	public static String getYuleChannelList(String accessToken) {
		// Stays null if getURL or the request throws.
		String result = null;

		// No fields are added, so only the credential varies between callers.
		ObjectNode params = factory.objectNode();
		try {
			URL userStatusUrl = getURL("/entertDataCenter/entertCategories");
			result = requestHttpMethod(userStatusUrl, new ClientSecretCredentail(accessToken, 0L), params, "POST");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 精彩娱乐获取列表详细
	 */
	public static String getYuleIndexDataList(String accessToken, int channelId, int page_index) {
		String result = null;

		ObjectNode params = factory.objectNode();
		try {
			URL userStatusUrl = getURL("/entertDataCenter/entertList");
			// channelId and pageNum are sent as given; neither is checked to be positive here.
			params.put("channelId", channelId);
			params.put("pageNum", page_index);
			result = requestHttpMethod(userStatusUrl, new ClientSecretCredentail(accessToken, 0L), params, "POST");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 按指定地址获取精彩娱乐列表
	 */
	public static String getYuleDataListByUrl(String url, String accessToken, int channelId, int page_index) {
		String result = null;

		ObjectNode params = factory.objectNode();
		try {
			// The caller supplies the path, so the same channelId and pageNum fields can go to any
			// address getURL accepts.
			URL userStatusUrl = getURL(url);
			params.put("channelId", channelId);
			params.put("pageNum", page_index);
			result = requestHttpMethod(userStatusUrl, new ClientSecretCredentail(accessToken, 0L), params, "POST");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 精彩娱乐列表文章详情
	 */
	public static String getAtricleDetails(String accessToken, long articleId) {
		String result = null;

		ObjectNode params = factory.objectNode();
		try {
			URL userStatusUrl = getURL("/entertDataCenter/entertDetails");
			// The article id is sent under the key id as a long.
			params.put("id", articleId);
			result = requestHttpMethod(userStatusUrl, new ClientSecretCredentail(accessToken, 0L), params, "POST");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 编辑文章
	 */
	public static String editBBSArticle(String accessToken, String content, int channelId, String attachmentIds) {
		String result = null;

		ObjectNode params = factory.objectNode();
		try {
			URL userStatusUrl = getURL("/entertDataCenter/pubEntertNews");
			// Content and attachment ids are passed as-is; attachmentIds is a single string rather
			// than a list, so any joining is the caller's job.
			params.put("content", content);
			params.put("channelId", channelId);
			params.put("attaIds", attachmentIds);
			result = requestHttpMethod(userStatusUrl, new ClientSecretCredentail(accessToken, 0L), params, "POST");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 删除文章
	 */
	public static String deleteBBSArticle(String accessToken, int cPid) {
		String result = null;

		ObjectNode params = factory.objectNode();
		try {
			URL userStatusUrl = getURL("/entertDataCenter/delEntertNews");
			// The article to delete is sent under the key cPid.
			params.put("cPid", cPid);
			result = requestHttpMethod(userStatusUrl, new ClientSecretCredentail(accessToken, 0L), params, "POST");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取订阅频道列表
	 */
	public static String getSubscribeChannelList(String accessToken) {
		String result = null;

		ObjectNode params = factory.objectNode();
		try {
			// Same empty-field request as getSubscribedChannelList; only the path differs.
			URL userStatusUrl = getURL("/channelSubscriptionDataCenter/channelSubscriptionList");
			result = requestHttpMethod(userStatusUrl, new ClientSecretCredentail(accessToken, 0L), params, "POST");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取个人已订阅频道列表
	 */
	public static String getSubscribedChannelList(String accessToken) {
		String result = null;

		ObjectNode params = factory.objectNode();
		try {
			URL userStatusUrl = getURL("/channelSubscriptionDataCenter/personalChannelList");
			result = requestHttpMethod(userStatusUrl, new ClientSecretCredentail(accessToken, 0L), params, "POST");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 订阅频道
	 */
	public static String subscribeChannel(String accessToken, int opration, String channelIds) {
		String result = null;

		ObjectNode params = factory.objectNode();
		try {
			URL userStatusUrl = getURL("/channelSubscriptionDataCenter/channelCustomMade");
			// opration is sent under opt and channelIds under channelId, both unchanged; the
			// values of opt are not checked here.
			params.put("opt", opration);
			params.put("channelId", channelIds);
			result = requestHttpMethod(userStatusUrl, new ClientSecretCredentail(accessToken, 0L), params, "POST");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 精彩娱乐我的频道分类
	 */
	public static String getYuleMineChannelCategory(String accessToken) {
		String result = null;

		ObjectNode params = factory.objectNode();
		try {
			// Sends no fields beyond the credential.
			URL userStatusUrl = getURL("/entertDataCenter/personalEntertainmentCenter");
			result = requestHttpMethod(userStatusUrl, new ClientSecretCredentail(accessToken, 0L), params, "POST");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 精彩娱乐我的文章列表数据
	 */
	public static String getYuleMineArticleList(String accessToken, int channelId, int pageIndex) {
		String result = null;

		ObjectNode params = factory.objectNode();
		try {
			URL userStatusUrl = getURL("/entertDataCenter/personalEntertainmentInformation");
			// Same channelId and pageNum pair as the public list, sent to the personal endpoint
			// instead.
			params.put("channelId", channelId);
			params.put("pageNum", pageIndex);
			result = requestHttpMethod(userStatusUrl, new ClientSecretCredentail(accessToken, 0L), params, "POST");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 精彩娱乐个人动态
	 */
	public static String getYuleMineStatus(String accessToken) {
		String result = null;

		ObjectNode params = factory.objectNode();
		try {
			URL userStatusUrl = getURL("/entertDataCenter/personalInteractive");
			result = requestHttpMethod(userStatusUrl, new ClientSecretCredentail(accessToken, 0L), params, "POST");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 精彩娱乐个人评论
	 */
	public static String getYuleMineComments(String accessToken, int pageNum) {
		String result = null;

		ObjectNode params = factory.objectNode();
		try {
			URL userStatusUrl = getURL("/entertDataCenter/personalEntertainmentReviews");
			// Only the page number is sent; the praise and favourite calls share this shape and
			// differ only in path.
			params.put("pageNum", pageNum);
			result = requestHttpMethod(userStatusUrl, new ClientSecretCredentail(accessToken, 0L), params, "POST");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 精彩娱乐个人点赞
	 */
	public static String getYuleMinePraise(String accessToken, int pageNum) {
		String result = null;

		ObjectNode params = factory.objectNode();
		try {
			URL userStatusUrl = getURL("/entertDataCenter/personalEntertainmentPraise");
			params.put("pageNum", pageNum);
			result = requestHttpMethod(userStatusUrl, new ClientSecretCredentail(accessToken, 0L), params, "POST");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 精彩娱乐个人收藏
	 */
	public static String getYuleMineFavorite(String accessToken, int pageNum) {
		String result = null;

		ObjectNode params = factory.objectNode();
		try {
			URL userStatusUrl = getURL("/entertDataCenter/personalEntertainmentCollect");
			params.put("pageNum", pageNum);
			result = requestHttpMethod(userStatusUrl, new ClientSecretCredentail(accessToken, 0L), params, "POST");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 物物交换列表
	 */
	public static String getExchangeList(String accessToken, int channelId, int pageNum) {
		String result = null;

		ObjectNode params = factory.objectNode();
		try {
			URL userStatusUrl = null;
			// Zero or a negative channelId means all channels: it picks the unfiltered path and
			// omits channelId. For example, 0 sends only pageNum to exchangeList, while 3 sends
			// channelId 3 and pageNum to exchangeClassList.
			if (channelId <= 0) {
				userStatusUrl = getURL("/exChangeDataCenter/exchangeList");
			} else {
				userStatusUrl = getURL("/exChangeDataCenter/exchangeClassList");
				params.put("channelId", channelId);
			}
			// pageNum is added on both branches, after any branch-specific field.
			params.put("pageNum", pageNum);
			result = requestHttpMethod(userStatusUrl, new ClientSecretCredentail(accessToken, 0L), params, "POST");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 物物交换获取列表详细
	 */
	public static String getExchangeDetails(String accessToken, long cPid) {
		String result = null;

		ObjectNode params = factory.objectNode();
		try {
			URL userStatusUrl = getURL("/exChangeDataCenter/exchangeDetails");
			// The exchange item is passed in as cPid but sent under the key id.
			params.put("id", cPid);
			result = requestHttpMethod(userStatusUrl, new ClientSecretCredentail(accessToken, 0L), params, "POST");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 物物交换文章编辑
	 */
	public static String editExchangeArticle(String accessToken, String content, int channelId, String attachmentIds, String phoneNum) {
		String result = null;

		ObjectNode params = factory.objectNode();
		try {
			URL userStatusUrl = getURL("/exChangeDataCenter/pubExchangeNews");
			params.put("content", content);
			params.put("channelId", channelId);
			params.put("attaIds", attachmentIds);
			// The phone number goes under ContactTel, alongside the same content, channelId and
			// attaIds fields that editBBSArticle sends.
			params.put("ContactTel", phoneNum);
			result = requestHttpMethod(userStatusUrl, new ClientSecretCredentail(accessToken, 0L), params, "POST");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 修改物物交换文章交易状态
	 */
	public static String changeTransaction(String accessToken,long cPid,int status) {
		String result = null;

		ObjectNode params = factory.objectNode();
		try {
			URL userStatusUrl = getURL("/exChangeDataCenter/finishTransaction");
			params.put("cPid", cPid);
			// status is sent as an int; its allowed values are not checked here.
			params.put("status", status);
			result = requestHttpMethod(userStatusUrl, new ClientSecretCredentail(accessToken, 0L), params, "POST");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 删除物物交换文章
	 */
	public static String deleteExchangeArticle(String accessToken, int cPid) {
		String result = null;

		ObjectNode params = factory.objectNode();
		try {
			URL userStatusUrl = getURL("/entertDataCenter/delExchangeNews");
			params.put("cPid", cPid);
			result = requestHttpMethod(userStatusUrl, new ClientSecretCredentail(accessToken, 0L), params, "POST");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 好友生日祝福
	 */
	public static String getBirthdayWishes(String accessToken) {
		String result = null;

		ObjectNode params = factory.objectNode();
		try {
			// Sends no fields beyond the credential.
			URL userStatusUrl = getURL("/exChangeDataCenter/birthdayWishes");
			result = requestHttpMethod(userStatusUrl, new ClientSecretCredentail(accessToken, 0L), params, "POST");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 发送生日祝福
	 */
	public static String sendBlessings(String accessToken, int birthdayUid) {
		String result = null;

		ObjectNode params = factory.objectNode();
		try {
			URL userStatusUrl = getURL("/exChangeDataCenter/sendBlessings");
			// birthdayUid is sent unchanged as an int.
			params.put("birthdayUid", birthdayUid);
			result = requestHttpMethod(userStatusUrl, new ClientSecretCredentail(accessToken, 0L), params, "POST");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 我的物物交换
	 */
	public static String getMineTransList(String accessToken, int transType, int pageNum) {
		String result = null;

		ObjectNode params = factory.objectNode();
		try {
			URL userStatusUrl = getURL("/exChangeDataCenter/personalExChangeInformation");
			// transType and pageNum are forwarded unchanged; no values are validated locally.
			params.put("transType", transType);
			params.put("pageNum", pageNum);
			result = requestHttpMethod(userStatusUrl, new ClientSecretCredentail(accessToken, 0L), params, "POST");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
