// Stand-in for Umeng share (com.umeng.socialize.bean.SHARE_MEDIA): the platforms, with the client app each needs.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ("QQ", "com.tencent.mobileqq"),
	QZONE("QQ空间", "com.tencent.mobileqq"),
	WEIXIN("微信", "com.tencent.mm"),
	WEIXIN_CIRCLE("微信朋友圈", "com.tencent.mm"),
	SINA("新浪微博", "com.sina.weibo");

	private final String mShowWord;
	private final String mPackage;

	SHARE_MEDIA(String showWord, String pkg) {
		mShowWord = showWord;
		mPackage = pkg;
	}

	public String getShowWord() {
		return mShowWord;
	}

	public String getClientPackage() {
		return mPackage;
	}
}
