package com.youku.base.util;

/**
 * Same helpers as com.android.base.util.StringUtil, which does the work.
 */
public class StringUtil extends com.android.base.util.StringUtil {
}
