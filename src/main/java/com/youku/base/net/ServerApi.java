/*
 * Network entry point whose request call hands the work to a new HttpRequestManager.
 */
package com.youku.base.net;

import java.util.Map;

public class ServerApi {
    
	HttpRequestManager mRequestManager = null;
	
	public void send(BasePacket packet, INetCallBack callBack) {
		
	}
	
	public void request(HttpIntent intent, Map<String, String> params, IHttpRequest.IHttpRequestCallBack callBack) {
		// Each call replaces the field, so it keeps only the latest request's manager.
		mRequestManager = new HttpRequestManager();
		mRequestManager.request(intent, params, callBack);
	}
	
}
