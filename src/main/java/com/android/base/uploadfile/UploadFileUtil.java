/*
 * Uploads one local file as a multipart form part named "file" with type application/octet-stream,
 * sends optional string parameters with it, and reports the outcome as a boolean.
 */
package com.android.base.uploadfile;

import com.android.base.util.Logger;
import com.android.base.util.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传文件操作工具
 */
public class UploadFileUtil {
	private static final String LOG_TAG = UploadFileUtil.class.getName();

	/**
	 * 上传文件
	 * 
	 * @param requestUrl
	 *            上传文件的URL
	 * @param uploadParamsMap
	 *            上传文件所携带的参数
	 */
	public static boolean uploadFile(String filePathName, String requestUrl, Map<String, String> uploadParamsMap) {
		Logger.debug(LOG_TAG, "upload start");
		try {
			// A null parameter map is swapped for an empty one, so SocketHttpRequester.post never
			// receives null from here.
			uploadParamsMap = uploadParamsMap == null ? new HashMap<String, String>() : uploadParamsMap;
			if (StringUtil.isEmpty(filePathName) || StringUtil.isEmpty(requestUrl)) {
				Logger.e(LOG_TAG, new StringBuilder("上传文件路径[").append(filePathName).append("]或文件上传地址[").append(requestUrl)
						.append("]为空.").toString());
				return false;
			}
			File uploadFile = new File(filePathName);
			FormFile formfile = new FormFile(uploadFile.getName(), uploadFile, "file", "application/octet-stream");
			// The boolean from SocketHttpRequester.post is returned as is. Any exception thrown in
			// the try block is logged and turned into false.
			boolean flag = SocketHttpRequester.post(requestUrl, uploadParamsMap, formfile);
			if (flag) {
				Logger.debug(LOG_TAG, "upload success");
			}
			return flag;
		} catch (Exception e) {
			Logger.e(LOG_TAG, new StringBuilder("upload file[").append(filePathName).append("] to [").append(requestUrl)
					.append("] error!").toString(), e);
			e.printStackTrace();
			Logger.debug(LOG_TAG, "upload end");
			return false;
		}
	}
}
