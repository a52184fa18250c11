/*
 * Forwards a WebView's load progress to a WebViewProxy: each update sets the proxy's loading
 * percent, and reaching 100 hides its loading indicator. Console messages get the default
 * handling.
 */
package com.android.base.webview.interaction;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.android.base.webview.interaction.interfaces.WebViewProxy;

public class BridgeWebChromeClient extends WebChromeClient {

	private static final String TAG_CONSOLE = "WebViewWrapperConsole";

	protected WebViewProxy webViewProxy;

	public BridgeWebChromeClient(WebViewProxy wrapper) {
		this.webViewProxy = wrapper;
	}

	@Override
	public void onProgressChanged(WebView webView, int newProgress) {

		super.onProgressChanged(webView, newProgress);
		webViewProxy.setLoadingPercent(newProgress);
		// This is the only place the indicator is switched off; it is never switched on here.
		if(newProgress == 100){//加载完成
			webViewProxy.toggleLoading(false);
		}
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		return super.onConsoleMessage(consoleMessage);

	}
}
