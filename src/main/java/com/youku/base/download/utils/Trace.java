/*
 * Static debug and error logging to Android's log under one fixed tag, gated by a constant flag.
 */
package com.youku.base.download.utils;

import android.util.Log;

/**
 * 打印log的工具类
 */

public class Trace {
	
	public static final String TAG = "gh_debug";

	private final static boolean DEBUG = true;
	
	public static void d(String log) {
		if (DEBUG) {
			Log.d(TAG, log);
		}
	}
	
	public static void e(String log) {
		if (DEBUG) {
			Log.e(TAG, log);
		}
	}
	
	
}
