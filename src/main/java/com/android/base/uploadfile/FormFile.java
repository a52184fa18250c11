package com.android.base.uploadfile;

import java.io.File;

/**
 * 表单里上传的一个文件
 */
public class FormFile {

	private final String fileName;
	private final File file;
	private final String parameterName;
	private final String contentType;

	public FormFile(String fileName, File file, String parameterName, String contentType) {
		this.fileName = fileName;
		this.file = file;
		this.parameterName = parameterName;
		this.contentType = contentType == null ? "application/octet-stream" : contentType;
	}

	public String getFileName() {
		return fileName;
	}

	public File getFile() {
		return file;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getContentType() {
		return contentType;
	}
}
