/*
 * Generic response envelope with an error number, a message, a typed payload and a total count.
 */
package com.youku.libumeng.api.response;

public class ApiResponse<T> {
	
	public int errno;
	public String errmsg;
	public T rows;
	public int total;
	
	@Override
	public String toString() {		
		return super.toString()+ "[error="+errno + ", errmsg=" + errmsg +"]extends=";
	}

}
