package com.android.base.uploadfile;

/**
 * 上传的响应：HTTP 状态码和响应正文
 */
public class ResponseInfo {

	private final int statusCode;
	private final String content;

	public ResponseInfo(int statusCode, String content) {
		this.statusCode = statusCode;
		this.content = content;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getContent() {
		return content;
	}
}
