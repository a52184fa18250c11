// Stand-in for MaterialDesignLibrary's Utils (com.gc.materialdesign.utils): dp conversions.
package com.gc.materialdesign.utils;

import android.content.res.Resources;
import android.util.TypedValue;

public class Utils {
	/** Reads a dimension attribute value such as "3dp", "3dip" or "3" as a number of dp. */
	public static float dipOrDpToFloat(String value) {
		return Float.parseFloat(value.trim().replaceAll("(?i)(dip|dp)$", ""));
	}

	public static int dpToPx(float dp, Resources resources) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
	}
}
