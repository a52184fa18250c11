/*
 * A credential that wraps a token supplied by the caller, reports the client-credentials grant
 * type and returns no URL.
 */
package com.android.restapi.httpclient.vo;

import java.net.URL;

/**
 * 指定the client credentials grant（RFC6749-4.4）
 */
public class ClientSecretCredentail extends Credentail {

    @Override
    protected URL getUrl() {
        return null;
    }

    public ClientSecretCredentail(String token, long expiredAt) {
        // expiredAt is boxed into a Long, and the token-based calls in RestApiUsers pass 0 here.
        this.token = new Token(token, Long.valueOf(expiredAt));
    }

    @Override
    protected GrantType getGrantType() {
        return GrantType.CLIENT_CREDENTIALS;
    }

    @Override
    public Token getToken() {
        return token;
    }

}
