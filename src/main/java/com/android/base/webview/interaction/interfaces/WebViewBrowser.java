/*
 * Browser-screen operations for title, more menu, link copying and refresh indicator.
 */
package com.android.base.webview.interaction.interfaces;

public interface WebViewBrowser {

	void setBrowserTitle(String title);
	void browser();
	void showMore();
	void hideMore();
	String copyLink();
	void toggleRefresh(boolean loading);
}
