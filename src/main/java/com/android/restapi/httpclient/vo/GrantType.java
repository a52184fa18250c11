/*
 * Lists the OAuth2 grant types a credential may declare; only client credentials exist.
 */
package com.android.restapi.httpclient.vo;

/**
 * OAuth2 授权方式
 */
public enum GrantType {
	CLIENT_CREDENTIALS
}
