/*
 * Plain public fields filled by a third-party login, with the expiry kept as a string.
 */
package com.youku.libumeng.vo;

/**
 * 
 * 第三方登录后获取的用户身份验证信息
 *
 */
public class UserOauth {
	/**
	 * 用户授权token
	 */
	public String access_token; 
	/**
	 * token的有效时间
	 */
	public String expires_in;
	/**
	 * 第三方平台返回的openid
	 */
	public String openid;
	
	/**
	 * 用户唯一标识
	 */
	public String uid;
	
	public String code;
}
