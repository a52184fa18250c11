/*
 * A WebView subclass that enables JavaScript, hides scrollbars and keeps an ordered list of
 * protocol handlers. A URL is offered to the handlers in registration order, and only the first
 * one whose isSupport accepts it runs. Page-finish events go to every handler.
 */
package com.android.base.webview.interaction;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.base.webview.CustomerWebView;
import com.android.base.webview.protocol.IProtocolHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息传递管理器,建立webView和Native的消息传递桥梁
 */
@SuppressLint("SetJavaScriptEnabled")
public class BridgeWebView extends CustomerWebView {

	private final String TAG = BridgeWebView.class.getSimpleName();

	/**
	 * Registration order decides which handler wins in invokeProtocols. The list allows
	 * duplicates, and removing a handler drops only its first occurrence.
	 */
	private List<IProtocolHandler> extendProtocols = new ArrayList<IProtocolHandler>();

	public BridgeWebView(Context context) {
		super(context);
		init();
	}

	public BridgeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		//不需要显示水平滚动条和垂直滚动条
		setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);//使能JavaScript

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //api 19
            // Remote debugging of page content follows the app's debuggable flag, so it is on only
            // in debuggable builds.
            WebView.setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
	}

	/**
	 * 注册Native和JavaScript消息传递拦截器
	 * @param iProtocol 注册的拦截器
	 */
	public void registerProtocols(IProtocolHandler iProtocol){
		extendProtocols.add(iProtocol);
	}

	/**
	 * 注销Native和JavaScript消息传递拦截器
	 * @param iProtocol 注册的拦截器
	 */
	public void unRegisterProtocols(IProtocolHandler iProtocol){
		extendProtocols.remove(iProtocol);
	}

	/**
	 * 调用第一个支持该url的消息拦截器
	 * @return 拦截器的处理结果，没有支持的拦截器时返回false
	 */
	public boolean invokeProtocols(String url){
		for (IProtocolHandler protocolHandler:extendProtocols
		     ) {
			if (protocolHandler.isSupport(url)) {
				// The first matching handler's result is returned even when it is false, so later
				// handlers are never tried.
				return protocolHandler.invoke(this, url);
			}
		}
		return false;
	}

	public void onPageFinish(String url){
		for (IProtocolHandler protocolHandler:extendProtocols
		     ) {
			protocolHandler.onPageLoad(this, url);
		}
	}
}
