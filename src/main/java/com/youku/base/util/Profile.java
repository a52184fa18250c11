/*
 * Static app-wide values, set by initProfile and read elsewhere, for example by
 * NetUtil.hasInternet.
 */
package com.youku.base.util;

import android.content.Context;

/**
 * 应用的全局信息
 */
public class Profile {

	/** "应用名;版本;Android;系统版本;机型" */
	public static String USER_AGENT;
	public static String APP_NAME;
	public static Context mContext;

	public static void initProfile(String appName, String uaInfo, Context context) {
		APP_NAME = appName;
		USER_AGENT = appName + ";" + uaInfo;
		// The application context is kept rather than the caller's, so no Activity is held in a
		// static field.
		mContext = context.getApplicationContext();
	}
}
