package com.android.base.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp 与 px 换算
 */
public class DensityUtil {

	/**
	 * 按系统屏幕密度换算，不需要 Context
	 */
	public static int dip2px(int dip) {
		return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static int dip2px(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static float px2dip(Context context, float px) {
		return px / context.getResources().getDisplayMetrics().density;
	}
}
