package com.android.base.webview.interaction.interfaces.jsbridge;

import com.android.base.webview.interaction.Response;
import com.android.base.webview.interaction.interfaces.CallBackFunction;
import com.android.base.webview.interaction.interfaces.InterfaceName;
import com.android.base.webview.interaction.interfaces.JsBridge;
import com.android.base.webview.interaction.interfaces.WebViewBrowser;

/**
 * "JsBridgeBrowser": lets a page drive the screen that shows it: its title, the more button,
 * opening in the system browser, copying the link and the refresh indicator. Calls without
 * arguments are answered by the bridge; copyLink answers with the link.
 */
@InterfaceName("JsBridgeBrowser")
public class JsBridgeBrowser implements JsBridge {

	private final WebViewBrowser browser;

	public JsBridgeBrowser(WebViewBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void onInit() {
	}

	@Override
	public void onDestory() {
	}

	public void setBrowserTitle(String title, CallBackFunction callBackFunction) {
		browser.setBrowserTitle(title);
		answer(callBackFunction);
	}

	public void browser() {
		browser.browser();
	}

	public void showMore() {
		browser.showMore();
	}

	public void hideMore() {
		browser.hideMore();
	}

	public String copyLink() {
		return browser.copyLink();
	}

	public void toggleRefresh(Boolean loading, CallBackFunction callBackFunction) {
		browser.toggleRefresh(loading != null && loading);
		answer(callBackFunction);
	}

	private static void answer(CallBackFunction callBackFunction) {
		if (callBackFunction != null) {
			callBackFunction.onCallBack(Response.RESPONSE_CODE_SUCCESS, Response.RESPONSE_MESSAGE_SUCCESS, null);
		}
	}
}
