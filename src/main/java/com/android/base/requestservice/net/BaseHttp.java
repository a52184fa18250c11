/*
 * Declares the HTTP operations the request layer relies on: building GET and POST requests from a
 * URL plus name-value pairs, running a built request, and opening a POST connection with a string
 * body. Callers first build a request with a create method, then pass it to one of the two
 * doHttpRequest forms.
 */
package com.android.base.requestservice.net;

import com.android.base.requestservice.json.BaseParser;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

public interface BaseHttp {

	public abstract String doHttpPost(String url, NameValuePair... valuePairs)
			throws IOException;

	public abstract String doHttpGet(String url, NameValuePair... valuePairs)
			throws IOException;

	/**
	 * Returns whatever the given parser produces, typed as Object, so callers must cast the
	 * result.
	 */
	public abstract Object doHttpRequest(HttpRequestBase httpRequestBase,
			BaseParser<? extends Object> parser) throws IOException;

	public abstract HttpPost createHttpPost(String URL,
			List<NameValuePair> valuePairs);

	public abstract HttpPost createHttpPost(String URL,
			NameValuePair... valuePairs);

	public abstract HttpGet createHttpGet(String URL,
			List<NameValuePair> valuePairs);

	public abstract HttpGet createHttpGet(String URL,
			NameValuePair... valuePairs);

	/**
	 * Reports the outcome through the listener instead of returning it.
	 */
	public abstract void doHttpRequest(HttpRequestBase httpRequestBase,
			RequestManager.HttpResponseListener httpListener) throws IOException;

	public abstract HttpURLConnection createHttpURLConnectionPost(URL url,
			String content) throws IOException;

}
