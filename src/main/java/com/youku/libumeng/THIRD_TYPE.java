package com.youku.libumeng;

/**
 * ThirdOauthApi.oauth maps only QQ, WEIBO and WEIXIN; other values throw.
 */
public enum THIRD_TYPE {
	QQ,//QQ登陆
	QZONE,
	WEIXIN,//微信哦
	WEIXIN_CIRCLE,//微信朋友圈
	WEIBO,//微博
	YOUKU;//优酷
}
