/*
 * Callbacks that receive the ResponseInfo of an upload on success or on failure.
 */
package com.android.base.uploadfile;

public interface UploadListener {
	public void uploadSuccess(ResponseInfo responseInfo);
	public void uploadFailure(ResponseInfo responseInfo);
}
