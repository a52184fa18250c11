package com.android.base.webview.interaction;

import org.json.JSONException;
import org.json.JSONObject;

public class Response {

	public static final String RESPONSE_MESSAGE_SUCCESS = "ok";
	public static final String RESPONSE_MESSAGE_FAILED = "Sorry, execute failed";
	public static final String RESPONSE_MESSAGE_CANCEL = "User operation canceled";
	public static final String RESPONSE_MESSAGE_UNDEFINED = "Sorry, the function is not found";
	public static final String RESPONSE_MESSAGE_UNAUTHORIZED = "No permission to execute this function";

	public static final int RESPONSE_CODE_SUCCESS = 0;
	public static final int RESPONSE_CODE_FAILED = 1;
	public static final int RESPONSE_CODE_CANCEL = 2;
	public static final int RESPONSE_CODE_UNDEFINED = 3;
	public static final int RESPONSE_CODE_UNAUTHORIZED = 4;

	private static final String RESPONSE_STATUS = "errno";
	private static final String RESPONSE_MESSAGE = "errmsg";
	private static final String RESPONSE_DATA_STR = "data";

	
	private static final String RESPONSE_ID_STR = "responseId";
	private String responseId;
	private String responseData;
	
	private String errorMsg;
	private int errorNo;
	
	
	public Response() {
	}

	public Response(String responseId, int status, String message, String responseData) {
		this.responseId = responseId;
		this.errorNo = status;
		this.errorMsg = message;
		this.responseData = responseData;
	}

	/**
	 * Get the value of responseId
	 * @return the responseId
	 */
	public String getResponseId() {
		return responseId;
	}

	/**
	 * Set the value of responseId
	 * @param responseId the responseId to set
	 */
	public void setResponseId(String responseId) {
		this.responseId = responseId;
	}

	/**
	 * Get the value of data
	 * @return the data
	 */
	public String getResponseData() {
		return responseData;
	}

	/**
	 * Set the value of data
	 * @param responseData the data to set
	 */
	public void setResponseData(String responseData) {
		this.responseData = responseData;
	}

	/**
	 * Get the value of message
	 * @return the message
	 */
	public String getErrorMsg() {
		return errorMsg;
	}

	/**
	 * Set the value of message
	 * @param errorMsg the message to set
	 */
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	/**
	 * Get the value of status
	 * @return the status
	 */
	public int getErrorNo() {
		return errorNo;
	}

	/**
	 * Set the value of status
	 * @param errorNo the status to set
	 */
	public void setErrorNo(int errorNo) {
		this.errorNo = errorNo;
	}

	public String toJson(){
		String returnStr = null;
		JSONObject json = new JSONObject();
		try {
			json.put(RESPONSE_STATUS, errorNo);
			json.put(RESPONSE_MESSAGE, errorMsg);
			json.put(RESPONSE_DATA_STR, getResponseData());
			json.put(RESPONSE_ID_STR, getResponseId());
			returnStr = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return returnStr;
	}
}
