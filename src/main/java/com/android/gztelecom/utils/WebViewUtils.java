/*
 * Static helpers around a WebView. initSettings configures WebSettings and builds the user agent.
 * getCookie parses a raw cookie string into a key/value map, and the setCookie overloads write
 * such a map back into the android.webkit CookieManager, optionally scoped to the URL's top
 * domain. The clearCookie overloads reuse that path: they read each URL's cookies, add an expiry
 * at the epoch to every value and write them back, so clearing relies on getCookie and setCookie
 * agreeing on format. getTopDomain and isIP feed both the domain scoping and
 * shouldOverrideUrlByAli.
 */
package com.android.gztelecom.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.base.util.Logger;
import com.android.base.util.StringUtil;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookiePolicy;
import java.net.URI;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description 用来处理webView的cookie的工具类，可以获取cookie,修改覆写cookie,清除cookie,也有获取h5地址的工具。
 */
public class WebViewUtils {
    public static final String TAG = "WEBVIEW";
    /**
     * Matched against the lowercased result of getTopDomain, which never has more than two labels
     * for a non-IP host, so each entry must be a lowercase two-label domain to ever match.
     */
    private static final String[] overrideUrls = new String[]{
            "taobao.com", "tmall.com", "tmall.hk"
    };

    /**
     * 获取URL地址的顶级域名
     *
     * @param url 地址
     * @return 地址的域名
     */
    private static String getTopDomain(String url) {
        // Keeps the last two dot-separated labels of the host. For m.shop.example.com, lastIndex
        // points at the dot before com, and the prefix m.shop.example has its last dot before
        // example, so the result is example.com. A host with no dot makes substring throw; the
        // exception is swallowed and the whole host is returned. A URL without a host yields an
        // empty string.
        String host = null;
        try {
            Uri parser = Uri.parse(url);
            host = parser.getHost();
            //如果是IP地址则不处理
            if (!isIP(host)) {
                int lastIndex = host.lastIndexOf('.');
                host = host.substring(host.substring(0, lastIndex).lastIndexOf('.') + 1);
            }
        } catch (Exception e) {
        }
        return host == null ? "" : host;
    }

    /**
     * 判断是否是IP地址，因为要设置顶级域名时，IP地址下设置则不生效。
     * @param host IP地址
     * @return true if host is an IP
     */
    @SuppressLint("WrongConstant")
    private static boolean isIP(String host) {
        String regex = "(([0-9]{1,3}\\.){3}[0-9]{1,3})";
        Pattern p = Pattern.compile(regex, 2);
        Matcher matcher = p.matcher(host);
        return matcher.find() && matcher.group().equals(host);
    }

    /**
     * 根据URL获取Cookie
     * @param url 页面地址
     * @return 返回Cookie
     */
    public static Map<String, String> getCookieFromURL(String url) {
        // An empty URL skips the CookieManager lookup and yields an empty map; otherwise the
        // cookie string CookieManager holds for that URL is parsed.
        return getCookie(TextUtils.isEmpty(url) ? "" : CookieManager.getInstance().getCookie(url));
    }

    /**
     * 根据Cookie字符串，转化成Map集合
     * @param cookie cookie的字符串
     * @return map集合
     */
    public static Map<String, String> getCookie(String cookie) {
        Map<String, String> result = new HashMap<>();
        if (!TextUtils.isEmpty(cookie)) {
            // Each match is a key running from the string start or a semicolon up to an equals
            // sign (group 1), and a value running up to the next semicolon or the end (group 3).
            // The string a=1; b=2 yields a->1 and b->2 after trimming, and a repeated key keeps
            // its last value.
            String regex = "((?<=(^|;)).*?(?=\\=))\\=((?<=(\\=)).*?(?=(;|$)))";
            Pattern pat = Pattern.compile(regex);
            Matcher mat = pat.matcher(cookie);
            while (mat.find()) {
                if (mat.groupCount() > 3) {
                    String Key = mat.group(1), Value = mat.group(3);
                    if (!TextUtils.isEmpty(Key) && Value != null) {
                        result.put(Key.trim(), Value.trim());
                    }
                }
            }
            Logger.e(TAG, "Cookie MAP: " + result);
        }
        return result;
    }

    /**
     * 将两个cookie进行合并
     */
    public static Map<String, String> mergeCookie(String src1, String src2) {
        // Entries from src2 overwrite those from src1 with the same key, so merging a=1;b=2 with
        // b=3 gives a=1 and b=3.
        Map<String, String> result1 = getCookie(src1);
        Map<String, String> result2 = getCookie(src2);
        result1.putAll(result2);
        return result1;
    }

    /**
     * 清除WebView的cookie
     */
    public static void clearCookie(final Context context, final WebView view) {
        // A null filter makes the three-argument overload clear every URL in the history as well
        // as the current page.
        clearCookie(context, view, null);
    }

    /**
     * 初始化WebSettings
     */
    @SuppressLint("WrongConstant")
    public static void initSettings(Context context, WebSettings settings) {
        try {
            settings.setJavaScriptEnabled(true);
        } catch (Exception e) {
        }
        // The user agent is built here with no custom part; see getInteractionUserAgent for its
        // shape.
        settings.setUserAgentString(getInteractionUserAgent(context , null));
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        // File URLs may be loaded, but from API 16 on their scripts may not read other file URLs
        // or other origins.
        if (Build.VERSION.SDK_INT >= 16) settings.setAllowFileAccessFromFileURLs(false);
        if (Build.VERSION.SDK_INT >= 16) settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setLightTouchEnabled(true);
        settings.setAppCacheEnabled(true); //缓存设置
        // When getCachePath returns null, the app cache keeps the WebView's default path and size.
        final String appCache = getCachePath(context);
        if (appCache != null) {
            settings.setAppCachePath(getCachePath(context));
            settings.setAppCacheMaxSize(20910080L);
        }
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        // Inspection of page contents is turned on only from API 19, and only when the app is
        // flagged debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    /**
     * 设置WebView的UserAgent，
     * @param context 默认WebView的UA
     * @param customAgent 自定义属性
     */
    public static String getInteractionUserAgent(Context context,String customAgent) {
        // Parts are appended without separators. With no custom part, versionName 2.1 and Android
        // release 9, the default agent is followed directly by 2.1 (Android 9; Bridge_SDK;).
        StringBuilder sb = new StringBuilder();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            sb.append(WebSettings.getDefaultUserAgent(context));
        } else {
            // Before API 17 there is no static default, so a WebView is created only to read its
            // agent string.
            sb.append(new WebView(context).getSettings().getUserAgentString());
        }
        if (!StringUtil.isNull(customAgent)) {
            sb.append(customAgent);
        }
        // If the package isn't found, the version is left out and the rest of the string is still
        // built.
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            sb.append(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }

        sb.append(" (Android ").append(Build.VERSION.RELEASE).append(";");
        sb.append(" Bridge_SDK;");
        sb.append(")");
        return sb.toString();
    }

    /**
     * 检测是否需要拦截URL
     * @param url 链接地址
     */
    public static boolean shouldOverrideUrlByAli(String url) {
        // True only when the host's last two labels, lowercased, equal an overrideUrls entry. An
        // IP host, a URL without a host, or m.example.com all give false.
        String domain = getTopDomain(url);
        if(TextUtils.isEmpty(domain)){
            return false;
        } else {
            return Arrays.asList(overrideUrls).contains(domain.toLowerCase());
        }
    }

    /**
     * 将URL中的参数拆成一个Map对象。
     * @param url 链接地址
     * @return map集合
     */
    public static Map<String, List<String>> splitQuery(String url) {
        // The LinkedHashMap keeps keys in first-seen order, and each key gathers all its values.
        // For example, a=1&a=2&b&c= gives a->[1, 2], b->[null] and c->[null]. A pair that starts
        // with = is kept whole as the key.
        final Map<String, List<String>> query_pairs = new LinkedHashMap<>();
        try{
            final URI uri = URI.create(url);
            final String query = uri.getQuery();
            if(query != null){
                final String[] pairs = query.split("&");
                for (String pair : pairs) {
                    final int idx = pair.indexOf("=");
                    final String key =  idx > 0 ?  pair.substring(0, idx) : pair;
                    if (!query_pairs.containsKey(key)) {
                        query_pairs.put(key, new LinkedList<String>());
                    }
                    final String s = idx > 0 && pair.length() > idx + 1 ? pair.substring(idx + 1) : null;
                    query_pairs.get(key).add(s);
                }
            }
        } catch(Throwable throwable){
            // A URL that URI.create rejects is logged here and yields an empty map.
            Logger.e(TAG, "splitQuery : " + throwable);
        }
        return query_pairs;
    }

    /**
     * 获取app缓存的目录
     * @param context 上下文对象
     */
    private static String getCachePath(Context context) {
        // Null when there is no external cache directory; otherwise the WebView/AppCache folder
        // beneath it is created if needed and its absolute path returned.
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            return null;
        }
        File appCacheDir = new File(cacheDir, "WebView/AppCache");
        appCacheDir.mkdirs();
        return appCacheDir.getAbsolutePath();
    }

    /**
     * 设置默认不接受cookie
     */
    public static void setDefaultNoneAcceptCookieManager() {
        // Replaces the process-wide java.net cookie handler with one that accepts no cookies. This
        // handler is separate from the android.webkit CookieManager used by the rest of this
        // class.
        CookieHandler cookieHandlerDefault = CookieHandler.getDefault();
        java.net.CookieManager noneCookieManager = new java.net.CookieManager(null, CookiePolicy.ACCEPT_NONE);
        CookieHandler.setDefault(noneCookieManager);
    }

    /**
     * 过滤清理webView上的url
     * @param context 上下文
     * @param webView webView对象
     * @param filter 过滤类
     */
    public static void clearCookie(final Context context, final WebView webView, final ClearCookieFilter filter) {
        // Works on a copy of the back-forward list, so the history is only read. Each history URL,
        // and then the current URL, is cleared when the filter is null or accepts it.
        final WebBackForwardList urlList = webView.copyBackForwardList();

        for (int i = 0; null != urlList && i < urlList.getSize(); i++) {
            WebHistoryItem item = urlList.getItemAtIndex(i);
            if (item != null) {
                String url = item.getUrl();
                if (url != null && (filter == null || filter.shouldClearUrl(url))) {
                    clearCookie(context, url);
                }
            }
        }
        final String url = webView.getUrl();
        if (url != null && (filter == null || filter.shouldClearUrl(url))) {
            clearCookie(context, url);
        }
    }

    /**
     * 析构cookie的过滤器
     */
    public interface ClearCookieFilter {
        boolean shouldClearUrl(String url);
    }

    /**
     * webView 清理cookie
     * @param context 上下文对象
     * @param url 页面地址
     */
    public static void clearCookie(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            // The cookies are read into two maps so one can be iterated while the other is
            // rewritten. Each value gets ;Expires= followed by the epoch in GMT, so a=1 is written
            // back as an already expired cookie.
            Map<String, String> cookie = getCookieFromURL(url);
            Map<String, String> newCookie = getCookieFromURL(url);
            for (Map.Entry<String, String> entry : cookie.entrySet()) {
                newCookie.put(entry.getKey(), entry.getValue() + ";Expires=" + new Date(0).toGMTString());
            }
            cookie.clear();
            // Written twice, once as a host-only cookie and once with the top-domain attribute,
            // because same-named cookies stored under the host and under the domain are separate
            // entries and each must expire.
            setCookie(context, url, newCookie, false);
            setCookie(context, url, newCookie);
        }
    }

    /**
     * The overloads without a flag default to scoping cookies to the top domain; the string forms
     * go through getCookie first.
     */
    public static void setCookie(Context context, String url, String cookie) {
        setCookie(context, url, cookie, true);
    }

    public static void setCookie(Context context, String url, Map<String, String> cookie) {
        setCookie(context, url, cookie, true);
    }

    public static void setCookie(Context context, String url, String cookie, boolean isSetToDomain) {
        setCookie(context, url, getCookie(cookie), isSetToDomain);
    }

    public static void setCookie(Context context, String url, Map<String, String> cookie, boolean isSetToDomain) {
        if (!TextUtils.isEmpty(url)) {
            String extendParams = "";
            if (isSetToDomain) {
                String topDomain = getTopDomain(url);
                if (!TextUtils.isEmpty(topDomain)) {
                    extendParams = ";domain=" + (isIP(topDomain) ? "" : ".") + topDomain + ";path=/;";
                    Logger.e(TAG, "have got url domain for cookie: " + extendParams);
                }
            }

            // CookieSyncManager needs an instance before getInstance is called below; sync runs
            // only when at least one cookie was written.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            if (cookie != null && !cookie.isEmpty()) {
                for (Map.Entry<String, String> entry : cookie.entrySet()) {
                    // A map entry's string form is key=value, so each line written is key=value
                    // plus the domain and path attributes.
                    cookieManager.setCookie(url, entry + extendParams);
                }
                CookieSyncManager.getInstance().sync();
            }
        }
    }

    /**
     * 清空原始的CookieHandler
     */
    private static void clearDefaultCookie() {
        // Only a java.net.CookieManager has a store to empty; any other default handler, or none,
        // is left as it is.
        CookieHandler cookieHandler = CookieHandler.getDefault();
        if (cookieHandler instanceof java.net.CookieManager) {
            ((java.net.CookieManager) cookieHandler).getCookieStore().removeAll();
        }
    }
}
