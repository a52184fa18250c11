// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): page and error reports go to the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Sends nothing to Umeng: page visits are only logged in debug mode, and errors are always logged.
 */
public class MobclickAgent {
	private static final String TAG = "MobclickAgent";
	private static boolean sDebug;

	public static void setDebugMode(boolean debug) {
		sDebug = debug;
	}

	public static void onResume(Context context) {
		if (sDebug) {
			Log.d(TAG, "onResume " + context.getClass().getName());
		}
	}

	public static void onPause(Context context) {
		if (sDebug) {
			Log.d(TAG, "onPause " + context.getClass().getName());
		}
	}

	public static void reportError(Context context, Throwable e) {
		Log.w(TAG, "reportError", e);
	}
}
