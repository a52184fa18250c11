/*
 * Abstract credential: subclasses supply where a token comes from, the grant type, and the token
 * itself.
 */
package com.android.restapi.httpclient.vo;

import java.net.URL;

/**
 * 访问凭证：持有令牌，并说明令牌从哪里、以何种授权方式取得
 */
public abstract class Credentail {

	protected Token token;

	/** 取令牌的地址；null 表示令牌已由调用方给出，不再获取或刷新 */
	protected abstract URL getUrl();

	protected abstract GrantType getGrantType();

	public abstract Token getToken();
}
