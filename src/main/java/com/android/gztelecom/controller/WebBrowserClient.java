/*
 * Runs a WebView as a browser panel. A subclass supplies the layout and the content to load, while
 * this class acts as the WebViewClient: it sets up the WebView, switches between a loading overlay
 * and an error overlay, and keeps its own list of finished page URLs for going back. Calls must
 * come in order: generateBrowerView finds the views, firstLoadView (or autoLoad) starts loading,
 * onResume and onPause toggle timers, and onDestroy or releaseBrowserView tears the WebView down.
 * Loading-overlay changes pass through a message handler, so a delayed hide can be cancelled by
 * the next page start.
 */
package com.android.gztelecom.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.base.util.Logger;
import com.android.base.util.PreferencesUtil;
import com.android.base.util.StringUtil;
import com.android.base.webview.CustomerWebView;
import com.android.gztelecom.R;
import com.android.gztelecom.utils.WebViewUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public abstract class WebBrowserClient extends WebViewClient implements
		View.OnClickListener {
	/**
	 * Created in init with the no-argument Handler constructor, so it is bound to the Looper of
	 * the constructing thread; that must be the UI thread because it changes view visibility.
	 */
	private MessageHandler messageHandler;
	protected ViewGroup browser_layout;
	protected CustomerWebView browser_webview;
	protected View browser_error_layout, browser_loading_layout;
	/**
	 * URLs of finished pages in load order, never holding the same URL twice in a row; goBack
	 * falls back to it when the WebView has no history of its own.
	 */
	protected List<String> urlHistories;

	protected Context mContext;
	protected Handler uiHandler;
	/**
	 * Only 15, 20 and 30 map to a text zoom in setContentFontSize; 20 is the default.
	 */
	protected int content_text_size = 20;
	/**
	 * When true, generateBrowerView marks the browser as loaded and starts loading at once instead
	 * of waiting for firstLoadView.
	 */
	protected boolean autoLoad = false;
	protected boolean firstLoaded=false;//用于判断浏览器是否初始化完成，防止过早调用而导致的问题
	/**
	 * Applies show and hide requests to the loading overlay on its Looper, skipping the change
	 * when the overlay is already in that state.
	 */
	class MessageHandler extends Handler {
		public static final int MESSAGE_HIDE_PROGRESS = 1;
		public static final int MESSAGE_SHOW_PROGRESS = 2;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (MESSAGE_HIDE_PROGRESS == msg.what) {
				if (browser_loading_layout != null
						&& browser_loading_layout.getVisibility() != View.GONE) {
					browser_loading_layout.setVisibility(View.GONE);
				}
			} else if (MESSAGE_SHOW_PROGRESS == msg.what) {
				if (browser_loading_layout != null
						&& browser_loading_layout.getVisibility() != View.VISIBLE) {
					browser_loading_layout.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Views do not exist yet, so the font size is only stored here and is applied later by
	 * initBrowserView.
	 */
	public WebBrowserClient(Context context, Handler uiHandler, int fontSize) {
		mContext = context;
		content_text_size = fontSize;
		this.uiHandler = uiHandler;
		init();
	}

	public WebBrowserClient(Context context, Handler uiHandler) {
		// Reads the size under the same key that setContentFontSize writes, defaulting to 20.
		this(context, uiHandler, PreferencesUtil.getInt(
				"SHARED_KEY_FONT_SIZE", 20));
	}

	private void init() {
		messageHandler = new MessageHandler();
		urlHistories = new ArrayList<String>();
	}

	// 获得浏览器的布局
	protected abstract ViewGroup getBrowerLsyout(Object... args);

	// 加载页面
	public abstract void loadContentView();

	// 获取最后的历史记录
	private String getLastHisotryUrl() {
		// Null when StringUtil.isNull reports the list as empty.
		if (!StringUtil.isNull(urlHistories))
			return urlHistories.get(urlHistories.size() - 1);
		return null;
	}

	// 始终返回 false，返回键不由浏览器处理
	public boolean canGoBack() {
		if (browser_webview != null) {
			if (!browser_webview.canGoBack() && urlHistories.size() > 1) {
			}
		}

		return false;

	}

	/**
	 * Uses the WebView's own history first; otherwise drops the current entry and reloads the one
	 * before it. For example, [A, B] becomes [A] and A is loaded, and when A finishes,
	 * onPageFinished sees A already last and adds nothing. With one entry or fewer, nothing
	 * happens.
	 */
	public void goBack() {

		try {
			if (browser_webview != null) {
				if (browser_webview.canGoBack()) {
					browser_webview.goBack();
				} else {
					if (urlHistories.size() > 1) {
						urlHistories.remove(urlHistories.size() - 1);
						String url = urlHistories.get(urlHistories.size() - 1);
						browser_webview.loadUrl(url);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Requires generateBrowerView first, because browser_layout and the error layout are set
	 * there. After a release the WebView is rebuilt and inserted at index 0, first in the layout's
	 * child order, ahead of the overlays.
	 */
	public void firstLoadView() {
		if(firstLoaded){
			return;
		}
		if (browser_webview == null) {
			browser_webview = new CustomerWebView(mContext);
			browser_layout.addView(browser_webview, 0);
			initBrowserView();
		}
		// pauseTimers and resumeTimers act on every WebView in the process; a release pauses them,
		// so they are resumed before loading.
		browser_webview.resumeTimers();
		loadContentView();
		firstLoaded=true;
	}

	/**
	 * Only acts once loaded. Clearing the reference makes the next firstLoadView build a fresh
	 * WebView.
	 */
	public void releaseBrowserView() {
		if (browser_webview != null&&firstLoaded) {
			browser_webview.pauseTimers();
			browser_webview.destroy();
			((ViewGroup) browser_webview.getParent()).removeView(browser_webview);
			browser_webview = null;
			firstLoaded=false;
		}
	}

	/**
	 * The arguments go to the subclass's getBrowerLsyout, which must return a layout holding
	 * browser_webview, common_layout_loading and browser_error_layout; a missing error layout
	 * makes the next line throw.
	 */
	public View generateBrowerView(Object... objects) {
		browser_layout = getBrowerLsyout(objects);
		browser_webview = (CustomerWebView) browser_layout
				.findViewById(R.id.browser_webview);
		browser_loading_layout = browser_layout
				.findViewById(R.id.common_layout_loading);
		browser_error_layout = browser_layout
				.findViewById(R.id.browser_error_layout);
		browser_error_layout.setOnClickListener(this);
		initBrowserView();

		if (autoLoad) {
			firstLoaded=true;
			browser_webview.resumeTimers();
			loadContentView();
		}
		return browser_layout;
	}

	private void initBrowserView() {
		// Tapping the error overlay routes to onClick, which reloads the content.
		browser_error_layout.setTag(browser_webview);
		browser_webview.setVerticalScrollBarEnabled(true);
		browser_webview.setHorizontalScrollBarEnabled(false);
		browser_webview.setWebViewClient(this);
		browser_webview.setWebChromeClient(new MyWebChoromeClient());
		WebSettings webSettings = browser_webview.getSettings();
		webSettings.setDefaultTextEncodingName("UTF-8");
		WebViewUtils.initSettings(mContext, webSettings);
		// The stored size is applied only now, because setContentFontSize needs the WebView to
		// exist.
		setContentFontSize(content_text_size);

	}

	public float getContentTextSize() {
		return content_text_size;
	}

	/**
	 * Saves any size, but only three change the zoom: 15 gives 85%, 20 gives 100% and 30 gives
	 * 120%. A value of 25 is saved while the zoom stays as it was.
	 */
	public void setContentFontSize(int fontSize) {
		content_text_size = fontSize;
		PreferencesUtil.putValue("SHARED_KEY_FONT_SIZE", fontSize);
		if (fontSize == 15) {
			browser_webview.getSettings().setTextZoom(85);
		} else if (fontSize == 20) {
			browser_webview.getSettings().setTextZoom(100);
		} else if (fontSize == 30) {
			browser_webview.getSettings().setTextZoom(120);
		}
	}

	@Override
	public void onClick(View v) {
		// Reloads after an error; the next onPageStarted hides the error overlay through
		// showProgress.
		if (R.id.browser_error_layout == v.getId()) {
			if (browser_webview != null) {
				loadContentView();
			}
		}
	}

	/**
	 * Returning false lets the WebView load http and https itself. Every other scheme returns
	 * true, so it never loads in the page: tel: opens a call dialog, mailto: starts a send intent,
	 * and anything else is dropped.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean isOverideUrlLoading = true;
		Logger.d("WebViewClient shouldOverrideUrlLoading  WebView: " + view
				+ " ==>>" + url);
		if (url.startsWith("http:") || url.startsWith("https:")) {

			isOverideUrlLoading = false;
		} else if (url.startsWith(WebView.SCHEME_TEL) && url.length() > 4) {
			// For "tel:400%20800" this yields "400 800".
			String phone = getPhoneNumber(url);
			AlertDialogManager.showCallPhoneDialog(mContext, phone);
		} else if (url.startsWith("mailto:")) {
			String content = "您的内容:\n\n";
			Intent email = new Intent(android.content.Intent.ACTION_SEND);
			email.setType("application/octet-stream");
			email.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { "email address" });
			email.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject");
			email.putExtra(android.content.Intent.EXTRA_TEXT, content);
			mContext.startActivity(email);
		}

		return isOverideUrlLoading;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Logger.d("WebViewClient onPageStarted WebView: " + view + " ==" + url);
		super.onPageStarted(view, url, favicon);
		showProgress();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		Logger.d("WebViewClient onPageFinished  WebView: " + view + "  =="
				+ url);
		super.onPageFinished(view, url);

		// When the list is empty it is seeded with the WebView's current URL instead of the url
		// argument; after that, url is added only if it differs from the last entry.
		if (!StringUtil.isNull(urlHistories)) {
			if (!StringUtil.equals(url, getLastHisotryUrl())) {
				urlHistories.add(url);
			}
		} else {
			urlHistories.add(browser_webview.getUrl());
		}
		// Network image loading is turned back on once the page is finished, whatever the settings
		// held before.
		view.getSettings().setBlockNetworkImage(false);
		// The hide waits 500 ms and can still be cancelled by a new onPageStarted.
		hideProgress();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		showErrorTips();
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// The default WebViewClient handling cancels the load; the error overlay then lets the
		// user tap to retry.
		super.onReceivedSslError(view, handler, error);
		showErrorTips();
	}

	/**
	 * Passes load progress to updateProgress; the other overrides only log or defer to the default
	 * behaviour.
	 */
	private class MyWebChoromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			Logger.w("WebChromeClient.onProgressChanged: " + view
					+ " newProgress: " + newProgress);
			super.onProgressChanged(view, newProgress);
			updateProgress(newProgress);
		}

		@Override
		public void onCloseWindow(WebView window) {
			super.onCloseWindow(window);

		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			super.onShowCustomView(view, callback);
			System.err
					.println("onShowCustomView: " + view + " callback: "
							+ callback);
		}

		@Override
		public void onHideCustomView() {
			super.onHideCustomView();
			System.err.println("onHideCustomView: ");
		}

		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog,
				boolean isUserGesture, Message resultMsg) {

			return super.onCreateWindow(view, isDialog, isUserGesture,
					resultMsg);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {

			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {

			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {

			return super.onJsConfirm(view, url, message, result);
		}

		@Override
		public void onReceivedIcon(WebView view, Bitmap icon) {

			super.onReceivedIcon(view, icon);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	}

	/**
	 * Runs arg as script in the current page through a javascript: URL; the WebView must exist.
	 */
	public void callJavaScript(String arg) {
		browser_webview.loadUrl("javascript:" + arg);
	}

	
	/**
	 * Does nothing until the WebView exists.
	 */
	public void setTBListener(CustomerWebView.TBListener mTBListener){
		if(browser_webview!=null){
			browser_webview.setTBListener(mTBListener, 0); 
		}
	}
	
	public void clickOnAndroid(){
		System.err.println("测试调用java");
	}
	
	public void toast(String text) {
		Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	}
	
	public void longtoast(String text) {
		Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
	}
	
	public String getLoadingPicInfo(){
		return "image_bg_loading.png";
	}
	
	public void onPageFinished(){
		Logger.d("[JsInterface][onPageFinished]");
	}
	
	public void scrollTo(int y) {
		
		Toast.makeText(mContext, "loadVideoCover " + Integer.toString(y), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Drops the first four characters ("tel:"), URL-decodes the rest as UTF-8 and trims it.
	 * Returns null if decoding throws.
	 */
	private String getPhoneNumber(String url) {
		String phone = null;
		try {
			phone = StringUtil.trim(URLDecoder.decode(url.substring(4), "utf-8"));
		} catch (Exception e) {
		}

		return phone;
	}

	public void onResume() {
		// Guarded by firstLoaded because the WebView may not exist before the first load or after
		// a release.
		if(firstLoaded){
			browser_webview.resumeTimers();
		}
	}

	public void onPause() {
		if(firstLoaded){
			browser_webview.pauseTimers();
		}
	}

	/**
	 * A WebView taken from the layout but never loaded is still detached and destroyed, without
	 * pausing the process-wide timers.
	 */
	public void onDestroy() {
		if(firstLoaded){
			releaseBrowserView();
		} else if (browser_webview != null) {
			((ViewGroup) browser_webview.getParent()).removeView(browser_webview);
			browser_webview.destroy();
			browser_webview = null;
		}
	}

	/**
	 * Removing a pending hide stops a hide scheduled by the previous page's finish from hiding the
	 * overlay of this load. The show message uses zero delay, so it runs on the handler's next
	 * pass.
	 */
	public void showProgress() {

		hideErrorTips();
		Logger.w("showProgress: " + browser_loading_layout);

		messageHandler.removeMessages(MessageHandler.MESSAGE_HIDE_PROGRESS);
		messageHandler.sendEmptyMessageDelayed(
				MessageHandler.MESSAGE_SHOW_PROGRESS, 0);
	}

	/**
	 * Progress only reaches the overlay when it is a ProgressBar; other overlay views ignore it.
	 */
	public void updateProgress(int progress) {
		if (browser_loading_layout instanceof ProgressBar) {
			((ProgressBar) browser_loading_layout).setProgress(progress);
		}
	}

	/**
	 * Any pending hide is replaced, so repeated calls push it back. For example, a finish at 0 ms
	 * followed by a start at 200 ms removes the hide, and the overlay stays visible.
	 */
	public void hideProgress() {
		Logger.w("hideProgress: " + browser_loading_layout);
		messageHandler.removeMessages(MessageHandler.MESSAGE_HIDE_PROGRESS);
		messageHandler.sendEmptyMessageDelayed(
				MessageHandler.MESSAGE_HIDE_PROGRESS, 500);
	}

	public void showErrorTips() {
		// The loading overlay is hidden first so it does not sit over the error overlay.
		hideProgress();
		if (browser_error_layout != null
				&& browser_error_layout.getVisibility() != View.VISIBLE) {
			browser_error_layout.setVisibility(View.VISIBLE);
		}
	}

	public void hideErrorTips() {
		if (browser_error_layout != null
				&& browser_error_layout.getVisibility() != View.GONE) {
			browser_error_layout.setVisibility(View.GONE);
		}
	}
}
