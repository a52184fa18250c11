package com.youku.base.util;

import android.content.Context;

import com.android.base.network.NetworkUtil;

/**
 * Network state, done by com.android.base.network.NetworkUtil. The context-free hasInternet()
 * uses the application context kept by Profile.
 */
public class NetUtil extends NetworkUtil {

	public static boolean hasInternet(Context context) {
		return isNetworkAvailable(context);
	}

	/**
	 * Before Profile knows the application context the state cannot be read, and the network is
	 * assumed to be there.
	 */
	public static boolean hasInternet() {
		return Profile.mContext == null || isNetworkAvailable(Profile.mContext);
	}
}
