/*
 * Concrete HTTP client over a shared DefaultHttpClient. Both doHttpRequest forms hand the request
 * straight to executeHttpRequest, which either returns the parser's result or reports to a
 * listener.
 */
package com.android.base.requestservice.net;

import com.android.base.requestservice.json.BaseParser;

import java.io.IOException;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;

public class CommonHttp extends SuperHttp {

	public CommonHttp(DefaultHttpClient mHttpClient) {
		super(mHttpClient);
	}

	/**
	 * This form declares no IOException, so callers holding a CommonHttp need no try block.
	 */
	@Override
	public Object doHttpRequest(HttpRequestBase httpRequestBase,
			BaseParser<? extends Object> parser) {
		return executeHttpRequest(httpRequestBase, parser);
	}

	@Override
	public void doHttpRequest(HttpRequestBase httpRequestBase,
			RequestManager.HttpResponseListener httpListener) throws IOException {
		executeHttpRequest(httpRequestBase, httpListener);
	}
}
