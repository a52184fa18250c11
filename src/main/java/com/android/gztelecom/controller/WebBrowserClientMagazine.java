/*
 * Shows one magazine page in the browser panel. getBrowerLsyout stores the MagazinePage passed as
 * its first argument and inflates the magazine layout, and loadContentView then loads that page's
 * viewUrl, logging any exception.
 */
package com.android.gztelecom.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.android.base.util.Logger;
import com.android.gztelecom.R;
import com.android.gztelecom.db.MagazinePage;

public class WebBrowserClientMagazine extends WebBrowserClient {
	private MagazinePage magaPage;
	public WebBrowserClientMagazine(Context context, Handler uiHandler) {
		super(context, uiHandler);
	}

	@Override
	protected ViewGroup getBrowerLsyout(Object... args) {
		// The first argument must be a MagazinePage, or the cast throws; loadContentView reads the
		// stored page, so generateBrowerView must come first.
		magaPage=(MagazinePage) args[0];
		ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.magazine_web_browser_layout, null);
		return layout;
	}

	@SuppressLint("JavascriptInterface")
	@Override
	public void loadContentView() {
		try {
				Logger.w("loadContetnView: " + magaPage.viewUrl);
				browser_webview
						.loadUrl(magaPage.viewUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
