/*
 * Builds, signs and sends HTTP requests through a shared Apache DefaultHttpClient passed in at
 * construction, usually the one made by createHttpClient. The create methods turn name/value pairs
 * into GET query strings or POST form bodies. They pass the pairs through stripNulls, which drops
 * null values and adds a key pair and a sign computed by Signatures from the remaining pairs and
 * the static key. The execute methods run a request through the shared client and return the body
 * as a string, pass it to a listener, or run it through a parser. A separate static helper posts a
 * form with its own short-lived client.
 */
package com.android.base.requestservice.net;

import android.text.TextUtils;
import android.util.Log;

import com.android.base.requestservice.json.BaseParser;
import com.android.base.requestservice.json.RData;
import com.android.base.requestservice.signatures.Signatures;
import com.android.base.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Each instance wraps one client, but key is static, so every instance signs with the same key.
 */
public abstract class SuperHttp implements BaseHttp {
	/**
	 * The client used by every executeHttpRequest path; it is final, so it is never replaced after
	 * construction.
	 */
	private final DefaultHttpClient mHttpClient;
	/**
	 * Milliseconds; createHttpParams uses it for the connect, socket and pool timeouts, and it is
	 * divided by 1000 to seed c_timeout.
	 */
	private static final int TIMEOUT = 20000;
	/**
	 * Seconds, default 20; only createHttpURLConnectionPost reads it, multiplying by 1000 for the
	 * connect timeout.
	 */
	private int c_timeout = TIMEOUT / 1000;
	/**
	 * Signing key shared by all instances; stripNulls sends it as the key parameter and uses it to
	 * compute sign. With the list variants, a null or empty key means no key or sign is added.
	 */
	public static String key = null;

	public SuperHttp(DefaultHttpClient httpClient) {
		mHttpClient = httpClient;
	}
	
	/**
	 * Takes seconds, not milliseconds: setTimeout(5) gives a 5000 ms connect timeout in
	 * createHttpURLConnectionPost and leaves the Apache client timeouts unchanged.
	 */
	public void setTimeout(int time){
		c_timeout = time;
	}

	/**
	 * 创建Http Get请求，参数是NameValuePair列表，自动做Encode处理，不需要另外处理了。
	 * 
	 * @param path
	 *            api地址
	 * @param params
	 *            参数可以用new BasicNameValuePair(key, value)
	 * @return
	 */
	public HttpGet createHttpGet(String path, NameValuePair... params) {
		String paramString = null;
		if (params != null && params.length > 0) {
			// Null-valued pairs are dropped and sign and key are appended before UTF-8 encoding,
			// so a=1,b=null becomes a=1&sign=<sig>&key=<key>.
			paramString = URLEncodedUtils.format(stripNulls(params), HTTP.UTF_8);
		}
		// The question mark is only added when there is an encoded string, so an empty or absent
		// params array yields the bare path.
		HttpGet get = new HttpGet(path + (TextUtils.isEmpty(paramString) ? "" : "?" + paramString));
		get.addHeader("Content-Type", "application/json");
		return get;
	}

	/**
	 * 创建Http Get请求，参数是NameValuePair列表，自动做Encode处理，不需要另外处理了。
	 * 
	 * @param path
	 *            api地址
	 * @param params
	 *            参数可以用new BasicNameValuePair(key, value)
	 * @return
	 */
	public HttpGet createHttpGet(String path, List<NameValuePair> params) {
		String paramString = null;
		if (params != null && params.size() > 0) {
			// Uses the static key through stripNulls(List); when key is empty and every value is
			// null, the string is empty and no query is appended.
			paramString = URLEncodedUtils.format(stripNulls(params), HTTP.UTF_8);
		}
		HttpGet get = new HttpGet(path + (TextUtils.isEmpty(paramString) ? "" : "?" + paramString));
		get.addHeader("Content-Type", "application/json");
		return get;
	}

	/**
	 * 创建Http Post请求，参数是NameValuePair列表，自动做Encode处理，不需要另外处理了。
	 * 
	 * @param path
	 *            api地址
	 * @param params
	 *            参数可以用new BasicNameValuePair(key, value)
	 * @return
	 */
	public HttpPost createHttpPost(String path, NameValuePair... params) {
		HttpPost post = new HttpPost(path);
		try {
			post.addHeader("Content-Type", "application/json");
			// The varargs stripNulls appends sign and key once at least one value is non-null;
			// with none, the body is an empty form.
			post.setEntity(new UrlEncodedFormEntity(stripNulls(params), HTTP.UTF_8));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return post;
	}

	/**
	 * 创建Http Post请求，参数是NameValuePair列表，自动做Encode处理，不需要另外处理了。
	 * 
	 * @param path
	 *            api地址
	 * @param params
	 *            参数可以用new BasicNameValuePair(key, value)
	 * @return
	 */
	public HttpPost createHttpPost(String path, List<NameValuePair> params) {
		HttpPost post = new HttpPost(path);
		try {
			post.addHeader("Content-Type", "application/json");
			// A null or empty list leaves the request without a body, so no key or sign is sent
			// either.
			if (params != null && params.size() > 0) {
				post.setEntity(new UrlEncodedFormEntity(stripNulls(params, key), HTTP.UTF_8));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return post;
	}

	/**
	 * 创建一个带文件的POST请求
	 * @param urlStr
	 * @param split 分隔符
	 * @return
	 * @throws IOException
	 */
	public HttpURLConnection createHttpURLConnectionPost(URL urlStr, String split) throws IOException {
		// Only configures the connection; the caller must write the multipart body using split as
		// the boundary and then read the response.
		HttpURLConnection httpConn = (HttpURLConnection) urlStr.openConnection();
		  httpConn.setDoInput(true);
	        httpConn.setDoOutput(true);
	        httpConn.setUseCaches(false);
	        // c_timeout is in seconds; no read timeout is set here.
	        httpConn.setConnectTimeout(c_timeout * 1000);
	        httpConn.setRequestMethod("POST");
	        httpConn.setRequestProperty("Connection", "Keep-Alive");
	        httpConn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + split);
        return httpConn;
	}

	/**
	 * 发送Post请求，参数是NameValuePair列表，自动做Encode处理，不需要另外处理了。
	 * 
	 * @param path
	 *            api地址
	 * @param params
	 *            参数可以用new BasicNameValuePair(key, value)
	 * @return
	 * @throws IOException
	 */
	public String doHttpPost(String path, NameValuePair... params) throws IOException {
		HttpPost post = createHttpPost(path, params);
		HttpResponse response = executeHttpRequest(post);
		switch (response.getStatusLine().getStatusCode()) {
		case HttpStatus.SC_OK:
			// The body is decoded as UTF-8 only on 200; any other status returns null.
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		default:
			if (response.getEntity() != null)
				response.getEntity().consumeContent();
			return null;
		}
	}

	public String doHttpGet(String path, NameValuePair... params) throws IOException {
		HttpGet get = createHttpGet(path, params);
		HttpResponse response = executeHttpRequest(get);
		switch (response.getStatusLine().getStatusCode()) {
		case HttpStatus.SC_OK:
			// No charset is passed, so decoding follows the charset the response declares instead
			// of the forced UTF-8 used by doHttpPost.
			return EntityUtils.toString(response.getEntity());
		default:
			if (response.getEntity() != null)
				response.getEntity().consumeContent();
			return null;
		}
	}

	/**
	 * 发送HttpRequest请求。
	 * 
	 * @param request
	 * @return 返回请求的Response
	 * @throws IOException
	 */
	public HttpResponse executeHttpRequest(HttpRequestBase request) throws IOException {
		try {
			if (RequestManager.DEBUG) {
				Logger.w("request.url: " + request.getRequestLine());
				Logger.w("request.parms: " + request.getParams());
				Logger.w("request.method: " + request.getMethod());
				Header[] all = request.getAllHeaders();
				if (all != null) {
					for (int i = 0; i < all.length; i++) {
						Logger.w("request.header: " + all[i].getName() + " : " + all[i].getValue());
					}
				}
				Logger.w("request.version: " + request.getProtocolVersion());
			}
			// Drops pooled connections whose keep-alive has expired, because stale checking is
			// turned off in createHttpParams.
			mHttpClient.getConnectionManager().closeExpiredConnections();
			return mHttpClient.execute(request);
		}catch(IOException e){
			e.printStackTrace();
			// Aborting releases the connection held by the failed request before the exception is
			// rethrown to the caller.
			request.abort();
			throw e;
		}
	}

	/**
	 * 发送HttpRequest请求,并监听返回值。
	 * 
	 * @param request
	 * @param responseListener
	 */
	public void executeHttpRequest(HttpRequestBase request, RequestManager.HttpResponseListener responseListener) {
		InputStream in = null;
		ByteArrayOutputStream baos = null;
		try {
			long time = System.currentTimeMillis();
			HttpResponse response = executeHttpRequest(request);
			int code = response.getStatusLine().getStatusCode();
			// The body is read for every status so it can be handed to the listener either way.
			String result = EntityUtils.toString(response.getEntity(), "UTF-8");
			if (code == 200) {
				if (responseListener != null)
					responseListener.httpResponseSucess(result);
			} else {
				if (responseListener != null) {
					// Non-200 statuses are reported as failures carrying the HTTP code and the raw
					// body as the message; for example, a 500 gives code 500 and the server's
					// error text.
					RData rdata = new RData("-100");
					rdata.setCode(code);
					// the entity has already been read into result
					rdata.setMessage(result);
					responseListener.httpResponseFail(rdata);
				}
			}
			// debug
			if (RequestManager.DEBUG) {
				Header[] headers = response.getAllHeaders();
				Logger.w("response.statusCode: " + code);
				for (int i = 0; i < headers.length; i++) {
					Logger.w("response.header: " + headers[i].getName() + " : " + headers[i].getValue());
				}
				Logger.w("response.body: " + result);
				Logger.w("request.cast: " + (System.currentTimeMillis() - time));
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (responseListener != null) {
				RData rdata = new RData("-100");
				rdata.setMessage(e.getMessage());
				responseListener.httpResponseFail(rdata);
			}
		} finally {
			try {
				if (in != null)
					in.close();
				if (baos != null)
					baos.close();
			} catch (Exception e2) {
			}
		}
	}

	/**
	 * 执行一个Http请求。
	 * 
	 * @param request
	 *            HttpRequest
	 * @param parser
	 *            可以由子类定义
	 * @return
	 */
	public Object executeHttpRequest(HttpRequestBase request, BaseParser<? extends Object> parser) {
		Object out = null;
		InputStream in = null;
		ByteArrayOutputStream baos = null;
		try {
			long time = System.currentTimeMillis();
			HttpResponse response = executeHttpRequest(request);
			Header[] headers = request.getAllHeaders();
			int code = response.getStatusLine().getStatusCode();
			String result = EntityUtils.toString(response.getEntity(), "UTF-8");
			// The raw string becomes the result when the status is 200 and no parser is given.
			out = result;
			// debug
			if (Logger.DEBUG) {
				Logger.w("response.statusCode: " + code);
				for (int i = 0; i < headers.length; i++) {
					Logger.w("response.header: " + headers[i].getName() + " : " + headers[i].getValue());
				}
				Logger.w("response.body: " + result);
				Logger.w("request.cast: " + (System.currentTimeMillis() - time));
			}
			// Only a 200 response is parsed; other statuses and IOExceptions both yield null, so
			// the return value cannot tell them apart.
			if (code == 200) {
				if (parser != null)
					out = parser.parse(result);
			} else {
				out = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
				if (baos != null)
					baos.close();
			} catch (Exception e2) {
			}
		}
		return out;
	}

	/**
	 * Returns null in this class; subclasses can override it.
	 */
	public Object doHttpRequest(HttpRequestBase requestBase, BaseParser<? extends Object> parser) {
		return null;
	}

	/**
	 * Signs the non-null pairs in the order given: a=1, b=null, c=2 builds "a=1&c=2", which
	 * Signatures.signature signs with key, giving [a=1, c=2, sign, key]. If every value is null,
	 * nothing is added and the list is empty.
	 */
	private List<NameValuePair> stripNulls(NameValuePair... nameValuePairs) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < nameValuePairs.length; i++) {
			NameValuePair n = nameValuePairs[i];
			if (n.getValue() != null) {
				list.add(n);
				sb.append(n.getName() + "=");
				sb.append(n.getValue() + "&");
			}
		}
		if (sb.length() > 0) {
			String t_str = sb.toString();
			// Strips the trailing ampersand added after the last pair.
			String signature = t_str.substring(0, t_str.length() - 1);
			String sign = Signatures.signature(signature, key);
			list.add(new BasicNameValuePair("sign", sign));
			list.add(new BasicNameValuePair("key", key));
		}
		return list;
	}

	private List<NameValuePair> stripNulls(List<NameValuePair> nameValuePairs) {
		return stripNulls(nameValuePairs, key);
	}

	/**
	 * Copies each non-null pair, puts the key pair first and the sign last: key K with a=1 yields
	 * [key=K, a=1, sign]. The signed string covers only the caller's pairs, not the key pair, and
	 * a null or empty key leaves the pairs unsigned.
	 */
	private List<NameValuePair> stripNulls(List<NameValuePair> nameValuePairs, String key) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		StringBuilder sb = new StringBuilder();
		int len = nameValuePairs.size();
		for (int i = 0; i < len; i++) {
			NameValuePair n = nameValuePairs.get(i);
			if (n.getValue() != null) {
				list.add(new BasicNameValuePair(n.getName(), n.getValue()));
				sb.append(n.getName() + "=");
				sb.append(n.getValue() + "&");
			}
		}
		if (!TextUtils.isEmpty(key)) {
			list.add(0, new BasicNameValuePair("key", key));
			if (sb.length() > 0) {
				String t_str = sb.toString();
				String signature = t_str.substring(0, t_str.length() - 1);
				String sign = Signatures.signature(signature, key);
				list.add(new BasicNameValuePair("sign", sign));
			} else if (sb.length() == 0) {
				String sign = Signatures.signature("", key);
				list.add(new BasicNameValuePair("sign", sign));
			}
		}
		return list;
	}

	/**
	 * 初始化Http
	 */
	public static final DefaultHttpClient createHttpClient() {
		try {
			// An empty keystore loaded from no stream; it is handed to the parent factory, while
			// SSLSocketFactoryEx builds its sockets from its own context.
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);

			SSLSocketFactory sf = new SSLSocketFactoryEx(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			// Plain sockets serve http on port 80, and the custom factory serves https on port
			// 443.
			schemeRegistry.register(new Scheme("https", sf, 443));
			HttpParams httpParams = createHttpParams();
			// The thread-safe manager pools connections, so one client can serve requests from
			// several threads.
			ClientConnectionManager manager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
			return new DefaultHttpClient(manager, httpParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any setup failure is printed and null is returned, so callers must check the result
		// before passing it to the constructor.
		return null;
	}

	/**
	 * Creates sockets from its own TLS SSLContext instead of the one the parent builds from the
	 * truststore.
	 */
	private static class SSLSocketFactoryEx extends SSLSocketFactory {
		/**
		 * Initialized after super(truststore) returns and before the constructor body runs, so it
		 * is ready for init.
		 */
		SSLContext sslContext = SSLContext.getInstance("TLS");

		public SSLSocketFactoryEx(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException,
				UnrecoverableKeyException {
			super(truststore);

			// use the platform's default trust managers
			sslContext.init(null, null, null);
		}
		/**
		 * Wraps an already connected socket in TLS for the host, then checks the host name with
		 * this factory's verifier, which createHttpClient sets to browser-compatible; a mismatch
		 * makes verify throw an IOException.
		 */
		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
			Socket sslSocket = sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
			getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
			return sslSocket;
		}
		/**
		 * Returns an unconnected socket from the same TLS context for the connection manager to
		 * connect.
		 */
		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}
	}

	/**
	 * 初始化HttpParams
	 */
	private static final HttpParams createHttpParams() {
		HttpParams httpParams = new BasicHttpParams();
		// Turned off to skip probing pooled connections before reuse; executeHttpRequest calls
		// closeExpiredConnections before each request.
		HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		// Default content charset in the client's protocol parameters; the request builders pass
		// UTF-8 explicitly.
		HttpProtocolParams.setContentCharset(httpParams, "ISO-8859-1");
		// POST bodies are sent with Expect: 100-continue, so the client waits for the server's
		// go-ahead before sending the body.
		HttpProtocolParams.setUseExpectContinue(httpParams, true);

		// Also limits how long a request waits for a pooled connection to 20000 ms.
		ConnManagerParams.setTimeout(httpParams, TIMEOUT);
		return httpParams;
	}
	/**
	 * 发送post请求并传递参数
	 * @param path 请求路径
	 * @param params 传递的参数
	 * @param enc 编码
	 * @return
	 * @throws Exception
	 */
		public static boolean sendHttpClientPOSTRequest(String path, Map<String,
		String> params, String enc) throws Exception{
		    // Builds its own form without stripNulls, so no key or sign is added and null values
		    // are kept.
		    List<NameValuePair> param = new ArrayList<NameValuePair>();
		    if (params!=null && !params.isEmpty()) {
		        for (Map.Entry<String, String> entry : params.entrySet()) {
		            param.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		        }
		    }
		    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(param, enc);
		    HttpPost post = new HttpPost(path);
		    post.setEntity(entity);
		    // A fresh default client for each call, separate from mHttpClient and from the
		    // timeouts in createHttpParams; the finally block shuts it down on every path,
		    // including when execute throws.
		    DefaultHttpClient client = new DefaultHttpClient();
		    try {
		        HttpResponse response = client.execute(post);
		        // Only status 200 counts as success; any other status is logged and returns false,
		        // while transport errors propagate as exceptions.
		        if (response.getStatusLine().getStatusCode()==200) {
		            return true;
		        }
		        else
				    Log.e("123", response.getStatusLine() + "");
		        return false;
		    } finally {
		        client.getConnectionManager().shutdown();
		    }
		}
}
