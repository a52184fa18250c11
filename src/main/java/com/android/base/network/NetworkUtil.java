/*
 * Answers connectivity questions from the active network reported by ConnectivityManager; both
 * checks return false when there is no service or no active network.
 */
package com.android.base.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接状态（com.youku.base.util.NetUtil 也由此实现）
 */
public class NetworkUtil {

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// Only a connected network of Wi-Fi type counts, so a Wi-Fi network that is still
		// connecting gives false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
