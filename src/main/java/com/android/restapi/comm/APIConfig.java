/*
 * Constants naming the API server's host, port and HTTP scheme.
 */
package com.android.restapi.comm;

public interface APIConfig {

	public static final String API_SERVER_HOST = "api-server.example";
	public static final int API_SERVER_PORT = 8088;
	
	public static final String API_HTTP_SCHEMA = "http";
}
