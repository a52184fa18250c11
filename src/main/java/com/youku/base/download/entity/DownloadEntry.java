/*
 * Serializable pair of a download URL and the local file path.
 */
package com.youku.base.download.entity;

import java.io.Serializable;

/**
 * 一个下载任务：下载地址和保存路径
 */
public class DownloadEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	public String url;
	public String savePath;
}
