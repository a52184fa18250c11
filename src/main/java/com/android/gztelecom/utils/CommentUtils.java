package com.android.gztelecom.utils;

import android.text.TextUtils;

/**
 * Markup shared by the comment lists.
 */
public class CommentUtils {

	public static final String REPLY_NAME_COLOR = "#1e88e5";

	/**
	 * HTML prefix of a reply to name, e.g. 回复<font color="#1e88e5">张三</font>：. Shown through
	 * Html.fromHtml it reads 回复张三： and ends with its only full-width colon, which is how the
	 * reply box tells a bare prefix from typed text.
	 */
	public static String getReplyStyle(String name) {
		String safeName = name == null ? "" : TextUtils.htmlEncode(name.replace("：", ":"));
		return "回复<font color=\"" + REPLY_NAME_COLOR + "\">" + safeName + "</font>：";
	}
}
