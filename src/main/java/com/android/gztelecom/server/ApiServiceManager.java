/*
 * Builds one shared OkHttp client and Retrofit instance for the news API, and hands out an
 * IndexDataSource wrapping the generated RestApiCommon. Call init first: it records the app cache
 * directory and any extra interceptors in static fields, and the private constructor reads both
 * when getInstance creates the single instance. Requests pass through the caller's interceptors,
 * then header injection, then the offline cache rewrite, and responses fetched from the network
 * get a default Cache-Control. A static map of device and version fields is copied into every
 * request body by the data sources.
 */
package com.android.gztelecom.server;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.android.gztelecom.TelecomApplication;
import com.youku.base.util.Device;
import com.youku.base.util.NetUtil;
import com.youku.base.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 接口管理类，负责提供和配置网络接口相关的服务
 */
public class ApiServiceManager {

    /**
     * Base URL in use; the api.server system property overrides it in the constructor, and
     * Retrofit reads it only there, so a later setAipState changes only the Referer header.
     */
    private static String API_BASE_URL = "http://newsapi.example:8088";
    private static String VERSION_NAME = "1.0";

    public static long TIME_DISTANCE = 0;

    private static final String API_BASE_OFFICAL = "http://newsapi.example:8088";
    private static final String API_BASE_PRE = "http://newsapi.example:8088";
    private static final String API_BASE_DEV = "http://newsapi.example:8088";
    private static Retrofit.Builder builder;
    private static String cacheDirPath;
    private static OkHttpClient httpClient;
    /**
     * app统一请求头 user-agent
     */
    private static String USER_AGENT = "wanju";
    private static final int API_PLATFORM = 2;//platform
    private static final int TIMEOUT_CONNECT = 20;
    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes of disk for the HTTP cache.
     */
    private static final int DISK_CACHE_SIZE = 50 * 1024 * 1024;
    //弱网缓存一个礼拜
    private static final int TIMEOUT_DISCONNECT = 604800;
    /**
     * Shared form fields merged into every request body; getStaticFormMap hands out copies.
     */
    private static Map<String, Object> staticFormMap = new HashMap<>();
    private static List<Interceptor> interceptorList;

    private IndexDataSource dataSourceIndex;
    private static ApiServiceManager APISERVICE;

    public static void setAipState(String aipState)
    {
        // Any value other than test or test2, null included, selects the official URL; equals is
        // called on the literal, so null does not throw.
        if("test".equals(aipState))
        {
            API_BASE_URL = API_BASE_DEV;
        } else if("test2".equals(aipState))
        {
            API_BASE_URL = API_BASE_PRE;
        }
        else
        {
            API_BASE_URL = API_BASE_OFFICAL;
        }
    }

    public static void init(Application application){
        init(application, new Interceptor[0]);
    }

    /**
     * Interceptors are only collected here and the client is built once, so interceptors added
     * after the instance exists never reach it; cacheDirPath keeps the first application's path.
     */
    public static void init(Application application, Interceptor... interceptors) {
        if (cacheDirPath == null) {
            cacheDirPath = application.getCacheDir().getAbsolutePath();
        }
        if (interceptors != null && interceptors.length > 0) {
            for (Interceptor in : interceptors) {
                if (in != null) {
                    addInterceptor(in);
                }
            }
        }
        getInstance();
    }

    public static ApiServiceManager getInstance() {
        // Lazy creation under a lock on the VERSION_NAME string, so concurrent first calls still
        // build one instance.
        synchronized (VERSION_NAME) {
            if (APISERVICE == null) {
                APISERVICE = new ApiServiceManager();
            }
        }
        return APISERVICE;
    }

    private ApiServiceManager() {
        if (!TextUtils.isEmpty(System.getProperty("api.server"))) {
            API_BASE_URL = System.getProperty("api.server");
        }
        initStaticFormMap();
        USER_AGENT = "Wanju;1.2.5;Android;" + Build.VERSION.RELEASE + ";" + Build.MODEL;

        /**
         * http协议缓存配置
         */
        File httpCacheDirectory = new File(cacheDirPath, "http");
        Cache cache = new Cache(httpCacheDirectory, DISK_CACHE_SIZE);

        /**
         *  okHttp构建器
         */
        OkHttpClient.Builder builderOkHttp = new OkHttpClient.Builder().cache(cache);
        if(!StringUtil.isNull(interceptorList)) {
            for (Interceptor interceptor : interceptorList) {
                builderOkHttp.addInterceptor(interceptor);
            }
        }
        // requestInterceptor is an instance field whose initializer has already run before this
        // constructor body; application interceptors run in the order added, so caller
        // interceptors see the request before these headers exist.
        builderOkHttp.addInterceptor(requestInterceptor);
        httpClient = builderOkHttp
                /*普通设置*/
                .connectTimeout(TIMEOUT_CONNECT, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_CONNECT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_CONNECT, TimeUnit.SECONDS)
                        /*拦截器配置*/
                .addNetworkInterceptor(REWRITE_RESPONSE_INTERCEPTOR)
                .addInterceptor(REWRITE_RESPONSE_INTERCEPTOR_OFFLINE)
                .cache(cache)
                .build();

        /**
         * api初始化
         */
        builder = new Retrofit.Builder();
        Retrofit retrofit = builder
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(API_BASE_URL)
                .client(httpClient)
                .build();

        dataSourceIndex = new IndexDataSource(retrofit.create(RestApiCommon.class));

    }

    /**
     * 请求头注入
     */
    private Interceptor requestInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            Request.Builder requestBuilder = originalRequest.newBuilder()
                    .addHeader("User-Agent", USER_AGENT)
                    .addHeader("Connection", "keep-alive")
                    .addHeader("Accept", "*/*")
                    .addHeader("Referer", API_BASE_URL);
            // The token is read on each request, so one set after startup applies to later calls;
            // an empty token sends no header.
            String g_sessionToken= TelecomApplication.getInstance().getSessionToken();
            if (!TextUtils.isEmpty(g_sessionToken))
            {
                requestBuilder.addHeader("Session-Token",g_sessionToken);
            }

            Request request = requestBuilder.build();

            Response response = chain.proceed(request);
            return response;
        }
    };


    /*--------------------拦截器--------------------*/

    /**
     * 在线阶段拦截器，响应未带 Cache-Control 时补充缓存策略
     */
    public static final Interceptor REWRITE_RESPONSE_INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Response originalResponse = chain.proceed(chain.request());
            String cacheControl = originalResponse.header("Cache-Control");
            // Only responses lacking Cache-Control get one; max-age reuses TIMEOUT_CONNECT, so
            // they stay fresh for 20 seconds.
            if (cacheControl == null) {
                return originalResponse.newBuilder()
                        .header("Cache-Control", "public, max-age=" + TIMEOUT_CONNECT)
                        .build();
            }
            return originalResponse;
        }
    };


    /**
     * 拦截器离线阶段 无网络时读取缓存
     */
    public static final Interceptor REWRITE_RESPONSE_INTERCEPTOR_OFFLINE = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // only-if-cached makes OkHttp answer from cache, accepting entries up to seven days
            // stale; with nothing usable cached it returns a 504 instead of using the network.
            if (!NetUtil.hasInternet()) {
                request = request.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + TIMEOUT_DISCONNECT)
                        .build();
            }
            return chain.proceed(request);
        }
    };

    public static void addInterceptor(Interceptor interceptor) {
        if (interceptorList == null) {
            interceptorList = new ArrayList<>();
        }
        interceptorList.add(interceptor);
    }

    public void initStaticFormMap() {
        if (staticFormMap == null)
            staticFormMap = new HashMap<>();

        // Clearing first drops keys added through setStaticFormMap; version_code 125 and v 1.2.5
        // match the version inside USER_AGENT.
        staticFormMap.clear();
        staticFormMap.put("pf", API_PLATFORM);
        staticFormMap.put("version_code", 125);
        staticFormMap.put("v", "1.2.5");
        staticFormMap.put("os", "Android");
        staticFormMap.put("release", Build.VERSION.RELEASE);
        staticFormMap.put("model", Build.MODEL);
        // mac is URL-encoded and becomes an empty string when absent, while imei goes in
        // unchanged; operator and network are added only when non-empty.
        staticFormMap.put("mac", URLEncoder(Device.mac));
        staticFormMap.put("imei", Device.imei);
        //        宽带运营商
        if (!TextUtils.isEmpty(Device.operator)) {
            staticFormMap.put("operator", Device.operator);
        }
        //        网络类型
        if (!TextUtils.isEmpty(Device.network)) {
            staticFormMap.put("network", Device.network);
        }


    }



    public static String URLEncoder(String params) {
        // Returns an empty string, never null, for null or empty input and when encoding throws.
        String result = "";
        if (null != params && params.length() != 0) {
            try {
                result = java.net.URLEncoder.encode(params, "UTF-8");
            } catch (UnsupportedEncodingException | NullPointerException e) {
            }
        }
        return result;
    }

    public static String URLDecoder(String params) {
        String result = "";
        if (null != params && params.length() != 0) {
            try {
                result = java.net.URLDecoder.decode(params, "UTF-8");
            } catch (UnsupportedEncodingException | NullPointerException e) {
            }
        }
        return result;
    }

    /**
     * 获取staticFormMap的一个副本
     */
    public static Map<String, Object> getStaticFormMap() {
        // A fresh HashMap each call, so callers can add paging fields without changing the shared
        // map.
        Map<String, Object> map = new HashMap<>();
        if (staticFormMap != null && staticFormMap.size() > 0) {
            map.putAll(staticFormMap);
        }
        return map;
    }

    public void setStaticFormMap(String key, String value) {
        // An empty key or value is ignored; stored values last until initStaticFormMap clears the
        // map.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            staticFormMap.put(key, value);
        }
    }


    public void removeStaticFormMap(String key) {
        if (staticFormMap.containsKey(key)) {
            staticFormMap.remove(key);
        }
    }



    /*--------------------Getters and Setters--------------------*/

    public static String getApiBaseUrl() {
        return API_BASE_URL;
    }

    public IndexDataSource getDataSourceIndex() {
        return dataSourceIndex;
    }

    public void setDataSourceIndex(IndexDataSource dataSourceIndex) {
        this.dataSourceIndex = dataSourceIndex;
    }


}
