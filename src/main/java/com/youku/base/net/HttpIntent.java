/*
 * Immutable request target whose method is always either GET or POST.
 */
package com.youku.base.net;

/**
 * 一次请求的描述：地址和方法（GET 或 POST）
 */
public class HttpIntent {

	public static final String GET = "GET";
	public static final String POST = "POST";

	private final String url;
	private final String method;

	public HttpIntent(String url) {
		this(url, GET);
	}

	public HttpIntent(String url, String method) {
		this.url = url;
		// Any value other than POST, compared case-insensitively, becomes GET, null included;
		// "post" is stored as POST.
		this.method = POST.equalsIgnoreCase(method) ? POST : GET;
	}

	public String getUrl() {
		return url;
	}

	public String getMethod() {
		return method;
	}
}
