/*
 * Holds one process-wide client for a remote API and issues GET and POST requests through it.
 * initInstance must run before getInstance; otherwise getInstance throws UninitException.
 * Listener-based calls start a new thread and report through HttpResponseListener. Parser-based
 * calls block and return the parsed object, and they also prepend device-token pairs once an
 * encryption key is set. Relative paths are joined to the api.server system property when it is
 * set, or else to URL_BASE.
 */
package com.android.base.requestservice.net;

import android.content.Context;

import com.android.base.requestservice.json.BaseParser;
import com.android.base.requestservice.json.RData;
import com.android.base.requestservice.util.DeviceTokenUtil;
import com.android.base.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;

public class RequestManager {

    /**
     * Prefix used by fullUrl. It is overwritten on every initInstance(Context, String) call, even
     * when the instance already exists.
     */
    public static String URL_BASE = "http://service.example";
    /**
     * The singleton. It is created by whichever initInstance overload runs first and is never
     * replaced.
     */
    protected static RequestManager downloadManger;

    /**
     * Replaced on every initInstance call, so the latest context wins. It is read when
     * device-token pairs are built.
     */
    protected static Context mContext = null;
    /**
     * Shared by every request, and also used as the monitor that guards singleton creation.
     */
    protected static final DefaultHttpClient mHttpClient = SuperHttp.createHttpClient();
    public static boolean DEBUG = true;
    public static final String METHOD_POST = "POST";
    public static final String METHOD_GET = "GET";
    private SuperHttp mHttpApi;

    public static RequestManager initInstance(Context context) {
        synchronized (mHttpClient) {
            mContext = context;

            // A repeat call keeps the existing instance but has already swapped in the new context
            // above.
            if (downloadManger == null) {
                downloadManger = new RequestManager(context);
            }
        }

        return downloadManger;
    }

    public static void initInstance(Context context, String base_url) {
        synchronized (mHttpClient) {
            mContext = context;

            if (downloadManger == null) {
                downloadManger = new RequestManager(context, base_url);
            }
            // Outside the null check, so a later call with another URL redirects all later
            // relative requests.
            RequestManager.URL_BASE = base_url;
        }

    }

    /**
     * 该方法必须同initInstance（Context） 或者 initInstance（Context，String base url）配合使用
     *
     * @throws UninitException 如果上面方法没有调用 会抛出异常
     */
    public static RequestManager getInstance() throws UninitException {

        if (downloadManger == null) {
            throw new UninitException("初始化函数initInstance(Context context)" + " 未调用");
        }

        return downloadManger;
    }

    private RequestManager(Context context) {

        mContext = context;
        mHttpApi = new CommonHttp(mHttpClient);

    }

    private RequestManager(Context context, String base_url) {

        mContext = context;
        mHttpApi = new CommonHttp(mHttpClient);
        RequestManager.URL_BASE = base_url;

    }

    /**
     * A non-null key switches requestHttp to the branch that adds device-token pairs.
     */
    public static void setEnscryptKey(String key) {
        SuperHttp.key = key;
    }

    public interface HttpResponseListener {

        void httpResponseSucess(String data);

        void httpResponseFail(RData data);
    }

    public void requestPostHttp(final String sufUrl,
                                final HttpResponseListener httpListener) {
        requestPostHttp(sufUrl, null, httpListener);
    }

    public void requestPostHttp(final String sufUrl,
                                final List<NameValuePair> valuePairs, final HttpResponseListener httpListener) {
        // Returns at once and starts a fresh thread for each call. The catch only prints the trace
        // and never calls the listener. Unlike requestHttp, this path adds no device-token pairs
        // even when a key is set.
        new Thread() {
            public void run() {
                try {
                    HttpPost httpPost = mHttpApi.createHttpPost(fullUrl(sufUrl),
                            valuePairs);
                    mHttpApi.doHttpRequest(httpPost, httpListener);

                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }
        }.start();
    }

    public void requestGetHttp(final String sufUrl,
                               final HttpResponseListener httpListener) {
        requestGetHttp(sufUrl, null, httpListener);
    }

    public void requestGetHttp(final String sufUrl,
                               final List<NameValuePair> valuePairs, final HttpResponseListener httpListener) {
        // Runs on its own thread in the same way as the POST form, with the same catch and the
        // same lack of device-token pairs.
        new Thread() {
            public void run() {
                try {
                    HttpGet httpGet = mHttpApi.createHttpGet(fullUrl(sufUrl),
                            valuePairs);
                    mHttpApi.doHttpRequest(httpGet, httpListener);

                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Synchronous: the request runs on the caller's thread, and the parser's result is returned.
     */
    public Object requestGetHttp(final String sufUrl, BaseParser jsonParser) {
        return requestGetHttp(sufUrl, null, jsonParser);
    }

    public Object requestGetHttp(final String sufUrl,
                                 final List<NameValuePair> valuePairs, BaseParser jsonParser) {
        return requestHttp(valuePairs, sufUrl, METHOD_GET, jsonParser);
    }

    public Object requestPostHttp(final String sufUrl, BaseParser jsonParser) {
        return requestPostHttp(sufUrl, null, jsonParser);
    }

    public Object requestPostHttp(final String sufUrl,
                                  final List<NameValuePair> valuePairs, BaseParser jsonParser) {
        return requestHttp(valuePairs, sufUrl, METHOD_POST, jsonParser);
    }

    /**
     * Any method other than exactly "GET", including null or "get", is sent as POST.
     */
    public Object requestHttp(final List<NameValuePair> valuePairs,
                              final String sufUrl, String method, BaseParser jsonParser) {

        if (SuperHttp.key != null) {

            List<NameValuePair> nameValuePairs = valuePairs == null ? null : new ArrayList<NameValuePair>(valuePairs);

            // A null caller list becomes an empty list, so the token pairs can still be added.
            // With caller pairs [a=1], the request carries the token pairs followed by a=1.
            if (nameValuePairs == null) {
                nameValuePairs = new ArrayList<NameValuePair>();
            }

            // With a key set, device-token pairs go before the caller's pairs, in a copy, so the
            // caller's list is left as it was.
            nameValuePairs.addAll(0, DeviceTokenUtil.getNameValues(mContext));

            if (METHOD_GET.equals(method)) {

                HttpGet httpGet = mHttpApi.createHttpGet(fullUrl(sufUrl),
                        nameValuePairs);
                return mHttpApi.doHttpRequest(httpGet, jsonParser);
            } else {
                HttpPost httpPost = mHttpApi.createHttpPost(fullUrl(sufUrl),
                        nameValuePairs);
                return mHttpApi.doHttpRequest(httpPost, jsonParser);
            }

        }

        // Without a key, the caller's list is passed on unchanged, even when it is null.
        if (METHOD_GET.equals(method)) {

            HttpGet httpGet = mHttpApi.createHttpGet(fullUrl(sufUrl),
                    valuePairs);
            return mHttpApi.doHttpRequest(httpGet, jsonParser);
        } else {
            HttpPost httpPost = mHttpApi.createHttpPost(fullUrl(sufUrl),
                    valuePairs);
            return mHttpApi.doHttpRequest(httpPost, jsonParser);
        }

    }

    private String fullUrl(String url) {
        return StringUtil.toLowerCase(url).indexOf("http") != 0 ? System.getProperty("api.server", URL_BASE)
                + url : url;
    }
}
