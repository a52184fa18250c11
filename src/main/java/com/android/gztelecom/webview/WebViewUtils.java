/*
 * Static helpers that route links from inside and outside web views. Web addresses open
 * InteractionWebViewActivity, and other schemes go to a newly built schema handler with a
 * WebAction. Cookies can be wiped from both the WebView store and the java.net default handler.
 * parserUrl is the shared dispatcher that shouldStartActivity also uses.
 */
package com.android.gztelecom.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.android.base.webview.protocol.SchemaProtocolHandler;
import com.android.gztelecom.InteractionWebViewActivity;
import com.android.gztelecom.TelecomApplication;
import com.android.gztelecom.webview.api.WebAction;
import com.youku.base.util.StringUtil;

import java.net.CookieHandler;

public class WebViewUtils {

    public static void launchInteractionWebView(Context activity, String url,
            Bundle extras) {

        // Puts the url under KEY_EXTRA_URL in the caller's bundle, creating a bundle when none is
        // given.
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putString("KEY_EXTRA_URL", url);
        Intent intent = new Intent(activity, InteractionWebViewActivity.class);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(activity instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtras(extras);

        activity.startActivity(intent);
    }

    public static void clearAllCookies() {
        try {
            // CookieSyncManager must be created before getInstance can be called on it.
            CookieSyncManager
                    .createInstance(TelecomApplication
                            .getInstance());
            CookieManager cm = CookieManager.getInstance();
            // When the WebView store has no cookies, nothing is cleared, including the java.net
            // store. Any exception is swallowed.
            if (cm.hasCookies()) {
                CookieSyncManager.getInstance().startSync();
                cm.removeSessionCookie();
                cm.removeAllCookie();
                cm.removeExpiredCookie();
                CookieSyncManager.getInstance().sync();
                clearDefaultCookie();
                Thread.sleep(150L);
            }
        } catch (Exception e) {
        }
    }

    private static void clearDefaultCookie() {
        CookieHandler cookieHandler = CookieHandler.getDefault();
        if (cookieHandler instanceof java.net.CookieManager) {
            ((java.net.CookieManager) cookieHandler).getCookieStore()
                    .removeAll();
        }
    }

    /**
     * Returns false for http, https and file URLs so the web view loads them itself. Any other URL
     * is dispatched through parserUrl and returns true, even when dispatching throws.
     */
    public static boolean shouldStartActivity(Context activity, String url) {
        boolean isIntercept = false;
        String urlLowerCase = url.toLowerCase();
        if (urlLowerCase.startsWith("http")
                || urlLowerCase.startsWith("https")
                || urlLowerCase.startsWith("file")) {

        } else {
            try {
                parserUrl((Activity) activity, url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            isIntercept = true;
        }
        return isIntercept;
    }

    public static void invokeSchemeJump(Context activity, String url) {
        SchemaProtocolHandler iProtocolHandler = new GZTelecomSchemaProtocolHandler();
        WebAction action = new WebAction(activity);
        iProtocolHandler.registerAction(action);
        // URLs the schema handler does not support are ignored, and invoke is given no web view.
        if (iProtocolHandler.isSupport(url)) {
            iProtocolHandler.invoke(null, url);
        }
    }

    public static void jumpHttpUrl(Context activity, String url) {
        InteractionWebViewActivity.launch(activity, url, null, null,
                true, null);
    }

    public static void parserUrl(Context activity, String link) {
        // An empty link does nothing. Links that StringUtil sees as HTTP open the in-app browser,
        // and everything else is treated as a schema jump.
        if (StringUtil.isEmpty(link))
            return;
        if (StringUtil.startWithHTTPProtocol(link)) {
            jumpHttpUrl(activity, link);
        } else {
            invokeSchemeJump(activity, link);
        }
    }

}
