/*
 * Throttles clicks app-wide through one static timestamp shared by every caller.
 */
package com.youku.base.util;

import android.os.SystemClock;

/**
 * 防止连续点击
 */
public class YoukuUtils {

	private static final long CLICK_INTERVAL = 500;
	private static long lastClickTime;

	/**
	 * 距上次放行的点击超过 CLICK_INTERVAL 毫秒时返回 true
	 */
	public static synchronized boolean checkClickEvent() {
		long now = SystemClock.elapsedRealtime();
		// elapsedRealtime is not affected by wall-clock changes, and 0 means no click yet; with
		// clicks at 1000 and 1300 ms, the second returns false.
		if (lastClickTime != 0 && now - lastClickTime < CLICK_INTERVAL) {
			return false;
		}
		lastClickTime = now;
		return true;
	}
}
