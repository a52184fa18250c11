/*
 * Loads a plain URL in the browser panel. getBrowerLsyout takes the URL as its first argument, and
 * loadContentView loads it with a Session-Token header read from preferences.
 */
package com.android.gztelecom.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.android.base.util.PreferencesUtil;
import com.android.gztelecom.R;

import java.util.HashMap;
import java.util.Map;

public class WebBrowserClientUrl extends WebBrowserClient {
	private String url;

	public WebBrowserClientUrl(Context context, Handler uiHandler) {
		super(context, uiHandler);
	}

	@Override
	protected ViewGroup getBrowerLsyout(Object... args) {
		// The first argument must be a String URL; it is kept for every later loadContentView
		// call, including retries from the error overlay.
		url = (String) args[0];
		ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.standard_web_browser_layout, null);
		return layout;
	}

	@SuppressLint("JavascriptInterface")
	@Override
	public void loadContentView() {
		try {

			String sessionToken = PreferencesUtil.getString(mContext,
					"SHARED_KEY_SESSION_TOKEN");
			Map<String, String> map = new HashMap<String, String>();
			map.put("Session-Token", sessionToken);

			// The header map goes with this loadUrl request only.
			browser_webview.loadUrl(url, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
