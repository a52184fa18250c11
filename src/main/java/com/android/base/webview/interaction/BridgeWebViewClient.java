package com.android.base.webview.interaction;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.base.util.Logger;
import com.android.base.webview.interaction.interfaces.WebViewProxy;

/**
 * Hands each navigation to the web view's protocol handlers first (bridge calls, app schemas),
 * and reports page start, finish and main-frame errors to the wrapper.
 */
public class BridgeWebViewClient extends WebViewClient {

	private static final String TAG = "BridgeWebViewClient";

	protected WebViewProxy webViewProxy;

	public BridgeWebViewClient(WebViewProxy wrapper) {
		this.webViewProxy = wrapper;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url == null) {
			return false;
		}
		if (view instanceof BridgeWebView && ((BridgeWebView) view).invokeProtocols(url)) {
			return true;
		}
		String scheme = Uri.parse(url).getScheme();
		if (scheme == null || scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")
				|| scheme.equalsIgnoreCase("file") || scheme.equalsIgnoreCase("about")
				|| scheme.equalsIgnoreCase("javascript") || scheme.equalsIgnoreCase("data")) {
			return false;
		}
		// Other schemes (tel:, mailto:, app links) go to the app that handles them; the page stays.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			view.getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Logger.w(TAG, "no app for " + url);
		}
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		webViewProxy.onPageStarted(url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		webViewProxy.onPageFinished(url);
	}

	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		super.onReceivedError(view, request, error);
		if (request == null || request.isForMainFrame()) {
			webViewProxy.onReceivedError(request, error);
		}
	}
}
