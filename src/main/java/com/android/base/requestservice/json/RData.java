/*
 * Failure result whose code is parsed from text and whose message is set afterwards.
 */
package com.android.base.requestservice.json;

/**
 * 请求失败时交给监听者的结果：状态码和消息
 */
public class RData {

	private int code;
	private String message;

	public RData(String code) {
		try {
			this.code = Integer.parseInt(code);
		} catch (NumberFormatException e) {
			// Any non-numeric text, null included, becomes -100.
			this.code = -100;
		}
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
