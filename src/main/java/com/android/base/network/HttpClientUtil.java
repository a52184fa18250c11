/*
 * Builds a URL from a service path plus URL-encoded query parameters, sends it as an HTTP POST
 * with a fresh client, and returns the response body as one string. One shared instance is created
 * on first use by getHttpClientUtil; getData uses none of the instance's fields.
 */
package com.android.base.network;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 网络操作实现类
 * <br>
 *
 */
public class HttpClientUtil {	
	
	/**
	 * 类的实例
	 */
	public static HttpClientUtil hcu = null;

	/**
	 * 基本地址
	 */
	public String baseurl = "";
	
	/**
	 * 数据变量 
	 */
	public Map dataMap = null;

	/**
	 * 获取HttpClientUtil的实例方法
	 * 
	 * @return HttpClientUtil
	 */
	public static HttpClientUtil getHttpClientUtil() {
		// Lazily creates the shared instance; dataMap is set only here, so callers going through
		// getHttpClientUtil see a non-null map.
		if (hcu == null) {
			hcu = new HttpClientUtil();
			hcu.dataMap = new HashMap();
		}
		return hcu;
	}

	/**
	 * 将参数拼接到地址后以POST方式请求，返回响应内容
	 */
	public String getData(String servicePath,Map<String,String> params) {
		String result = "";
		// A new client for each call; its connection manager is shut down in the finally block
		// whether or not the request succeeds.
		HttpClient httpclient = new DefaultHttpClient();
		try {
			StringBuilder parmsBuilder = new StringBuilder("?");
			Random random = new Random();
			URLEncoder.encode(Integer.toString(random
					.nextInt()));
			// params must be non-null; an empty map gives a URL with no query string.
			for (Map.Entry<String, String> b : params.entrySet()) {
				parmsBuilder.append(URLEncoder.encode(String.valueOf(b.getKey()), "UTF-8"))
						.append("=")
						.append(URLEncoder.encode(String.valueOf(b.getValue()), "UTF-8"))
						.append("&");
			}
			// Drops the trailing "&", or the lone "?" when params is empty. For example, {a=1,
			// b=2} builds "?a=1&b=2&", which becomes "?a=1&b=2". Keys and values are appended
			// URL-encoded as UTF-8, in the map's iteration order.
			parmsBuilder.deleteCharAt(parmsBuilder.length() - 1);
			String url = servicePath + parmsBuilder.toString();
			Log.e("url:", url);
			HttpPost httppost = new HttpPost(url);
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream resStream = entity.getContent();
				// The reader uses the platform default charset, and readLine strips line breaks,
				// so a multi-line body comes back joined into one line.
				BufferedReader br = new BufferedReader(new InputStreamReader(
						resStream));
				StringBuffer resBuffer = new StringBuffer();
				String resTemp = "";
				while ((resTemp = br.readLine()) != null) {
					resBuffer.append(resTemp);
				}
				result = resBuffer.toString();
			}
			httppost.abort();
			return result;

		} catch (ClientProtocolException e) {
			// On a protocol or I/O failure the trace is printed and the empty string is returned.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}

}
