/*
 * String constants for the four HTTP method names GET, POST, PUT and DELETE.
 */
package com.android.restapi.comm;

public interface HTTPMethod {

	public static final String METHOD_GET = "GET";
	public static final String METHOD_POST = "POST";
	public static final String METHOD_PUT = "PUT";
	public static final String METHOD_DELETE = "DELETE";
}
