package com.youku.base.util;

/**
 * Same conversions as com.android.base.util.DensityUtil, which does the work.
 */
public class DensityUtil extends com.android.base.util.DensityUtil {
}
