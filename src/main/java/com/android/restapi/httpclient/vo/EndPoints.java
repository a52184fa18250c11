package com.android.restapi.httpclient.vo;

import com.android.restapi.httpclient.api.RestApi;

import java.net.URL;

/**
 * 网络接口
 */
public interface EndPoints {


	/** RESTful API 服务地址 */
	public final URL ROOT_URL = RestApi.getURL("");
	
	/** 微博授权码登录地址 */
	public final URL TOKEN_LOGIN_URL = RestApi.getURL("/1/login/weibo");
		
	/** 获取app级token **/
	public final URL TOKEN_APP_URL = RestApi.getURL("/token");
}
