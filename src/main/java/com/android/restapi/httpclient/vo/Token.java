/*
 * Immutable pair of an access token string and its expiry time; only the token string has a
 * getter.
 */
package com.android.restapi.httpclient.vo;

/**
 * 访问令牌
 */
public class Token {

	private final String accessToken;
	/** 过期时间（毫秒），0 表示未知 */
	private final Long expiredAt;

	public Token(String accessToken, Long expiredAt) {
		this.accessToken = accessToken;
		this.expiredAt = expiredAt;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
