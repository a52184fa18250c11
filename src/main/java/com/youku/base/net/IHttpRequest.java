/*
 * Contract for an HTTP request that is sent with parameters and a callback, and can be given a
 * cookie, cancelled and parsed.
 */
package com.youku.base.net;

import java.util.Map;

public interface IHttpRequest {
    
	public void request(HttpIntent intent,Map<String,String> params,IHttpRequestCallBack callback);
	
	public void setCookie(String cookie);
	
	public String getDataString();
	
	public void cancel();

	public <T> T parse(T response);

	static interface IHttpRequestCallBack {
		/**
		 * Success hands back the HttpRequestManager itself rather than a response body.
		 */
		public void onSuccess(HttpRequestManager response);
		
		public void onFailed(String errorStr);
	}
	
}
