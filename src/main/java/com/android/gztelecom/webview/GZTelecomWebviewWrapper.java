/*
 * Base web view wrapper for the app. Each instance sets an app-specific user agent and registers a
 * JS bridge handler and a schema handler, and loadUrl attaches the session token for the app's own
 * hosts. Both constructors cast the context to Activity, so the view must be created from an
 * Activity.
 */
package com.android.gztelecom.webview;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.android.base.util.PreferencesUtil;
import com.android.base.webview.interaction.interfaces.jsbridge.ApiBridge;
import com.android.base.webview.interaction.views.WebViewWrapper;
import com.android.base.webview.protocol.SchemaProtocolHandler;
import com.android.gztelecom.server.ApiServiceManager;
import com.android.gztelecom.webview.api.JsBridgeSNS;
import com.android.gztelecom.webview.api.WebAction;
import com.android.restapi.httpclient.api.RestApiCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GZTelecomWebviewWrapper extends WebViewWrapper {

    public GZTelecomWebviewWrapper(Context context) {
        super(context);
        initContext((Activity) context);
    }

    public GZTelecomWebviewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext((Activity) context);
    }

    private void initContext(Activity context) {
        setUserAgent(
                com.android.base.webview.interaction.utils.WebViewUtils.getInteractionUserAgent(context, " gztelecom/"));
        // The bridge handler exposes ApiBridge and JsBridgeSNS to page scripts. The schema handler
        // routes its URLs to a WebAction bound to the same activity.
        GZTelecomJSBProtocolHandler jsbProtocolHandler = new GZTelecomJSBProtocolHandler(
                this);
        jsbProtocolHandler.registerInterface(new ApiBridge());
        jsbProtocolHandler.registerInterface(new JsBridgeSNS(context));
        addProtocols(jsbProtocolHandler);
        SchemaProtocolHandler iProtocolHandler = new GZTelecomSchemaProtocolHandler();
        WebAction action = new WebAction(context);
        iProtocolHandler.registerAction(action);
        addProtocols(iProtocolHandler);
    }

    @Override
    public void loadUrl(String url) {
        try {
            // The token is read from preferences on every load, so a change in the stored token
            // takes effect on the next page.
            String sessionToken = PreferencesUtil.getString(getContext(), "SHARED_KEY_SESSION_TOKEN");
            Map<String,String> cookieMap = new HashMap<>();
            // The session token goes only to the app's own server, never to other hosts.
            String host = Uri.parse(url).getHost();
            // A URL whose host matches the API base host or the food index host gets the header. A
            // URL on any other host, or one with no host, gets an empty map.
            if (host != null && (host.equals(Uri.parse(ApiServiceManager.getApiBaseUrl()).getHost()) || host.equals(Uri.parse(RestApiCommon.getFoodIndexUrl()).getHost())))
                cookieMap.put("Session-Token",sessionToken);
            // Each direct load starts a fresh history list before the page is requested.
            urlHistories = new ArrayList<>();
            mWebView.loadUrl(url, cookieMap);
            firstLoaded = true;
        } catch (Exception e) {
            // Any failure, such as a null url, is printed, and the page is not loaded.
            e.printStackTrace();
        }
    }
}
