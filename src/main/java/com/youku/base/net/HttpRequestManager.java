/*
 * request starts a new thread for each call. The thread runs execute over HttpURLConnection and
 * posts the outcome to the main looper. On success the body goes into dataString just before
 * onSuccess, so getDataString holds the latest successful body. cancel bumps a generation counter
 * and disconnects the live connection, and each posted result checks the generation it captured,
 * so results begun before a cancel are dropped.
 */
package com.youku.base.net;

import android.os.Handler;
import android.os.Looper;

import com.android.base.util.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 在后台线程发出请求，在主线程回调：成功时交回自己（用 getDataString 取正文），失败时只给出错误说明。
 * 参数按表单编码：GET 拼在地址后，POST 放在正文里。
 */
public class HttpRequestManager implements IHttpRequest {

	private static final int TIMEOUT = 20 * 1000;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean cancelled;
	/**
	 * Incremented only by cancel; each request captures its value when it starts.
	 */
	private final AtomicInteger generation = new AtomicInteger();
	private volatile HttpURLConnection connection;
	private String cookie;
	private String dataString;

	@Override
	public void request(final HttpIntent intent, final Map<String, String> params, final IHttpRequestCallBack callback) {
		// Cleared so the manager works again after a cancel; the generation check still drops
		// requests started before that cancel.
		cancelled = false;
		final int id = generation.get();
		new Thread("HttpRequestManager") {
			@Override
			public void run() {
				String error = null;
				String body = null;
				try {
					body = execute(intent, params);
				} catch (IOException e) {
					// An IOException can have a null message, so toString is used and onFailed
					// always gets some text.
					error = e.getMessage() == null ? e.toString() : e.getMessage();
				}
				final String failure = error;
				final String data = body;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (cancelled || id != generation.get() || callback == null) {
							return;
						}
						if (failure == null) {
							// Set on the main thread immediately before the callback, so the
							// callback reads this request's body.
							dataString = data;
							callback.onSuccess(HttpRequestManager.this);
						} else {
							callback.onFailed(failure);
						}
					}
				});
			}
		}.start();
	}

	private String execute(HttpIntent intent, Map<String, String> params) throws IOException {
		String query = encode(params);
		boolean post = HttpIntent.POST.equals(intent.getMethod());
		String url = intent.getUrl();
		if (!post && query.length() > 0) {
			// Uses "&" when the URL already has a query: "a?x=1" plus "y=2" gives "a?x=1&y=2".
			url += (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		connection = conn;
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(intent.getMethod());
			if (cookie != null) {
				conn.setRequestProperty("Cookie", cookie);
			}
			if (post) {
				byte[] body = query.getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				// Fixed-length mode sends the Content-Length of the encoded bytes and streams the
				// body without buffering it.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = conn.getResponseCode();
			// A non-2xx status reaches onFailed as "HTTP <code>", and its response body is not
			// read.
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			try {
				return new String(FileUtils.readBytes(in), "UTF-8");
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
			// Cleared so a cancel that comes after completion finds nothing to disconnect.
			connection = null;
		}
	}

	private static String encode(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// A null value is sent as empty: key "q" with null gives "q=".
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	@Override
	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	@Override
	public String getDataString() {
		return dataString;
	}

	/**
	 * 断开进行中的连接，之后不再回调
	 */
	@Override
	public void cancel() {
		cancelled = true;
		// Makes every posted result's captured id stale, even one whose thread finishes later.
		generation.incrementAndGet();
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
	}

	/**
	 * 不做转换，原样返回
	 */
	@Override
	public <T> T parse(T response) {
		return response;
	}
}
