package com.android.base.webview.interaction.utils;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.base.util.FileUtils;
import com.android.base.util.Logger;
import com.android.base.webview.interaction.views.WebViewWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Web view life cycle, settings, cookies, downloads and the injection of the bridge scripts from
 * the app's assets. Settings, user agent and cookies are those of com.android.gztelecom.utils.WebViewUtils.
 */
public class WebViewUtils {

	private static final String TAG = "WebViewUtils";
	private static final Map<String, String> assetScripts = new HashMap<String, String>();

	/** Clears what a reused web view may still hold from an earlier page. */
	public static void resetWebView(WebView webView) {
		if (webView == null) {
			return;
		}
		webView.stopLoading();
		webView.clearFormData();
		webView.clearMatches();
		webView.clearHistory();
	}

	public static void resumeWebView(WebView webView) {
		if (webView != null) {
			webView.onResume();
			webView.resumeTimers();
		}
	}

	public static void pauseWebView(WebView webView) {
		if (webView != null) {
			webView.onPause();
			webView.pauseTimers();
		}
	}

	/**
	 * Detaches the wrapper and destroys its web view; a second call finds nothing left to do.
	 */
	public static void destroyWebView(WebViewWrapper wrapper) {
		if (wrapper == null) {
			return;
		}
		if (wrapper.getParent() instanceof ViewGroup) {
			((ViewGroup) wrapper.getParent()).removeView(wrapper);
		}
		WebView webView = wrapper.getWebView();
		if (webView == null || !(webView.getParent() instanceof ViewGroup)) {
			return;
		}
		((ViewGroup) webView.getParent()).removeView(webView);
		webView.stopLoading();
		webView.removeAllViews();
		webView.destroy();
	}

	public static void initSettings(Context context, WebSettings settings) {
		com.android.gztelecom.utils.WebViewUtils.initSettings(context, settings);
	}

	/**
	 * @return the default user agent with the suffix, the app's version and " (Android x; Bridge_SDK;)"
	 */
	public static String getInteractionUserAgent(Context context, String suffix) {
		return com.android.gztelecom.utils.WebViewUtils.getInteractionUserAgent(context, suffix);
	}

	/**
	 * Sets "name=value; ..." cookies for the top domain of url.
	 */
	public static void setCookie(Context context, String url, String cookie) {
		com.android.gztelecom.utils.WebViewUtils.setCookie(context, url, cookie);
	}

	/**
	 * Downloads what a page offers through the system download manager, with the page's user agent
	 * and cookies; without one the link is handed to an app that can open it.
	 *
	 * @return true when the download or the hand-over was started
	 */
	public static boolean shouldDownload(Context context, String url, String userAgent, String contentDisposition,
			String mimetype, long contentLength) {
		if (context == null || !URLUtil.isNetworkUrl(url)) {
			return false;
		}
		String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		if (manager != null) {
			try {
				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
				request.setMimeType(mimetype);
				if (userAgent != null) {
					request.addRequestHeader("User-Agent", userAgent);
				}
				String cookie = CookieManager.getInstance().getCookie(url);
				if (cookie != null) {
					request.addRequestHeader("Cookie", cookie);
				}
				request.setTitle(fileName);
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
				manager.enqueue(request);
				return true;
			} catch (RuntimeException e) {
				Logger.w(TAG, "download failed to start: " + e);
			}
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	/**
	 * Runs the bridge script and then the extension script, both read from the app's assets, in
	 * the page. A script missing from the assets is skipped.
	 */
	public static void webViewLoadLocalJs(WebView webView, String jsFile, String extendJsFile) {
		if (webView == null) {
			return;
		}
		StringBuilder script = new StringBuilder();
		for (String file : new String[]{jsFile, extendJsFile}) {
			String content = readAssetScript(webView.getContext(), file);
			if (content != null) {
				script.append(content).append('\n');
			}
		}
		if (script.length() > 0) {
			webView.evaluateJavascript(script.toString(), null);
		}
	}

	private static String readAssetScript(Context context, String file) {
		if (file == null || file.length() == 0) {
			return null;
		}
		synchronized (assetScripts) {
			if (assetScripts.containsKey(file)) {
				return assetScripts.get(file);
			}
		}
		String content = null;
		InputStream in = null;
		try {
			in = context.getAssets().open(file);
			content = new String(FileUtils.readBytes(in), "UTF-8");
		} catch (IOException e) {
			Logger.w(TAG, "no script " + file + " in assets");
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// ignored
				}
			}
		}
		synchronized (assetScripts) {
			assetScripts.put(file, content);
		}
		return content;
	}
}
