/*
 * Handles the "/webview" method of the "page.wj" action. It reads the webURLString parameter from
 * the Request and opens that URL in a new InteractionWebViewActivity, using the Context given at
 * construction.
 */
package com.android.gztelecom.webview.api;

import android.content.Context;

import com.android.base.webview.interaction.interfaces.Action;
import com.android.base.webview.interaction.interfaces.InterfaceMethod;
import com.android.base.webview.interaction.interfaces.InterfaceName;
import com.android.base.webview.interaction.interfaces.Request;
import com.android.gztelecom.InteractionWebViewActivity;
import com.youku.base.util.StringUtil;

/**
 * webView.action
 *
 */
@InterfaceName(WebAction.ACTION_NAME)
public class WebAction implements Action {

	public static final String ACTION_NAME = "page.wj";
	
	/** 是否需要登录 */
	@SuppressWarnings("unused")
	private static final String REF_LOGIN 		= "needLogin";
	
	private Context mContext;
	
	public WebAction(Context activity) {
		mContext = activity;
	}
	
	/**
	 * 在新的WebView中打开URL
	 * @param request
	 */
	@InterfaceMethod("/webview")
	public void openWithNewWebview(Request request) {
		String url = request.getParam("webURLString");
		// An empty or missing URL is ignored: no Activity starts and nothing is reported back.
		if(!StringUtil.isNull(url)) {
			InteractionWebViewActivity.launch(mContext, url);
		}
	}
	
}
