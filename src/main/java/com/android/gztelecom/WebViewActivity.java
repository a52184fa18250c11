/*
 * Hosts a web page in a GZTelecomWebviewWrapper. onCreate gets the address and title first from
 * the "url"/"title" extras, then from the query of a data Uri if one is present, which replaces
 * them. Without an address it shows a toast and finishes; otherwise it sets the title and loads
 * the page. The wrapper is resumed in onResume and paused in onStop. onStop and onDestroy each
 * start a background save of InteractiveManager and ReadArticleManager state to the app's disk
 * cache. Back walks the web history before leaving.
 */
package com.android.gztelecom;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.base.cache.DiskLruCacheManager;
import com.android.base.util.Logger;
import com.android.base.util.StringUtil;
import com.android.base.webview.interaction.views.WebViewWrapper;
import com.android.gztelecom.controller.InteractiveManager;
import com.android.gztelecom.controller.ReadArticleManager;
import com.android.gztelecom.webview.GZTelecomWebviewWrapper;

import java.net.URLDecoder;

public class WebViewActivity extends BaseToolsActivity {
	public final static String TAG = "BROWSER_TAG";
	public final static String EXTRA_PARAMS_URL = "url";
	public final static String EXTRA_PARAMS_TITLE = "title";
	private WebViewWrapper webViewWrapper;
	private String url;
	private String title;
	private long previousBackTime;
	/**
	 * Set to true only when the activity is opened with a data Uri.
	 */
	private boolean isFromPush;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		enableTransAnimation = false;
		setContentView(R.layout.activity_webview_layout);
		setTitleSize(20);
		setWhiteTheme();
		setMenuDrawableResource(R.drawable.btn_action_empty_selector);
		parseArguments();
		// Reached with no address when neither extras nor the Uri gave one; the page is then never
		// built.
		if (StringUtil.isNull(url)) {
			Toast.makeText(this, "抱歉，打开页面失败!", Toast.LENGTH_LONG).show();
			finish();
		} else {
			setTitle(title);
			loadWebView();
		}

	}

	private void parseArguments() {
		try {
			// When the intent has no extras, getExtras returns null and containsKey throws; the
			// catch leaves url and title null and moves on to the Uri step.
			Bundle bundle = getIntent().getExtras();
			if (bundle.containsKey(EXTRA_PARAMS_URL)) {
				url = bundle.getString(EXTRA_PARAMS_URL);
			}
			if (bundle.containsKey(EXTRA_PARAMS_TITLE)) {
				title = bundle.getString(EXTRA_PARAMS_TITLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 通过 Uri 打开时，从查询参数中读取地址和标题
		try {
			Uri uri = getIntent().getData();
			if (uri == null) {
				return;
			}
			// getQueryParameter returns the decoded value, or null when the key is absent, so a
			// Uri without "url" wipes any address from the extras and onCreate then finishes.
			url = uri.getQueryParameter("url");
			title = uri.getQueryParameter("title");
			isFromPush = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Logged only on the Uri path, because the Uri step returns early when there is no Uri.
		Logger.d("BrowserActivity.parseParams: " + url + " title: " + title);
	}

	private void loadWebView() {
		webViewWrapper = new GZTelecomWebviewWrapper(this);
		ViewGroup webviewContainer = (ViewGroup) findViewById(R.id.webview_container);
		// The wrapper is attached to the layout before the load starts.
		webviewContainer.addView(webViewWrapper);
		webViewWrapper.loadUrl(url);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (webViewWrapper != null) {
			webViewWrapper.onResume();
		}
		if (Build.VERSION.SDK_INT >= 11) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT >= 11) {
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			if (webViewWrapper != null) {
				webViewWrapper.onPause();
			}
			// Saving at stop as well as at destroy means the state is written even if the process
			// is killed after stopping.
			saveInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		saveInstance();
	}

	private void saveInstance() {
		try {
			// The cache writes run off the main thread; failures inside run are caught and printed
			// there.
			new Thread() {
				@Override
				public void run() {
					try {
						DiskLruCacheManager cache = TelecomApplication.getInstance().getDiskLruCacheManager();
						InteractiveManager.getInstance().storeToCache(cache);
						ReadArticleManager.getInstance().saveToCache(cache);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onMenuClick(View v) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent rows) {
		super.onActivityResult(requestCode, resultCode, rows);
		Logger.w("onActivityResult.requestCode: " + requestCode + " resultCode:  " + resultCode + " rows: " + rows);
	}

	@Override
	public void onHomeClick(View v) {
		// The home button closes at once and skips the web back history.
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back first steps through the page history; only with no history left does the activity
		// close.
		if (webViewWrapper != null && webViewWrapper.canGoBack()) {
			webViewWrapper.goBack();
		} else {
			super.onBackPressed();
		}

	}
}
