/*
 * Declares the callback through which a BaseFragment asks its host activity to act, with the
 * action named by one of the four string constants.
 */
package com.android.base.ui;

import java.util.Map;

/**
 * 当前fragment回调 Activity接口
 *
 */
public interface FragmentCallback {

	public static final String JUMP = "jump";
	public static final String FINISH = "finish";
	public static final String SWITCH = "switch";
	public static final String BACK = "back";

	public void onActivityOprate(String type, BaseFragment fragment, Map params);
}
