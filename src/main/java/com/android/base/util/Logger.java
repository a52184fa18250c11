/*
 * One-argument methods pass the shared TAG to CLog's two-argument methods, and debug and error are
 * aliases of d and e.
 */
package com.android.base.util;

import android.util.Log;

/**
 * 日志输出类：CLog 加上可设置的默认 TAG 和带异常的输出。只在 DEBUG 打开时输出。
 */
public class Logger extends CLog {

	/** 不带 tag 的输出所用的 tag */
	public static String TAG = "Logger";

	public static void d(String message) {
		d(TAG, message);
	}

	public static void i(String message) {
		i(TAG, message);
	}

	public static void w(String message) {
		w(TAG, message);
	}

	public static void e(String message) {
		e(TAG, message);
	}

	public static void e(String tag, String message, Throwable tr) {
		// The message and the stack trace reach outCLog as one error-level text, split by a
		// newline.
		outCLog(LOGLEVEL_ERROR, tag, message + '\n' + Log.getStackTraceString(tr));
	}

	public static void debug(String tag, String message) {
		d(tag, message);
	}

	public static void error(String message) {
		e(TAG, message);
	}
}
