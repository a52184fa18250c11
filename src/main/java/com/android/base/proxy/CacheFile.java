/*
 * Wraps one random-access file per video URL. A fixed-size header holds the total video length as
 * a long, and bytes after it hold the cached start of the video. Writes append at the end of the
 * file, while reads go through a separate, lazily opened stream placed past the header, so reads
 * and writes keep independent positions.
 */
package com.android.base.proxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URI;

/**
 * 一个视频地址的本地缓存文件。文件头 FLOAT_BYTE_SIZE 个字节存整个视频的字节数（long），其后是从头开始
 * 连续缓存的视频数据。
 */
public class CacheFile {

	private final String url;
	private final File file;
	private final RandomAccessFile raf;
	private InputStream reader;

	public CacheFile(String url, File file) throws IOException {
		this.url = url;
		this.file = file;
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		raf = new RandomAccessFile(file, "rw");
		if (raf.length() < ProxyConfig.FLOAT_BYTE_SIZE) {
			// A file shorter than the header is truncated and given a zero total length, which
			// existsFileSize then reports as false.
			raf.setLength(0);
			raf.writeLong(0);
		}
	}

	/** 已缓存的视频字节数 */
	public int getCacheLength() throws IOException {
		// The header bytes are subtracted, and max keeps a file shorter than the header from
		// reporting a negative length.
		return (int) Math.max(0, raf.length() - ProxyConfig.FLOAT_BYTE_SIZE);
	}

	/** 记录的视频总字节数，未记录时为 0 */
	public int getFileSize() throws IOException {
		raf.seek(0);
		return (int) raf.readLong();
	}

	/** 缓存文件本身的字节数（含文件头） */
	public long getFileLength() throws IOException {
		return raf.length();
	}

	public boolean existsFileSize() throws IOException {
		return getFileSize() > 0;
	}

	public void writeFileSize(int size) throws IOException {
		raf.seek(0);
		raf.writeLong(size);
	}

	/** 从缓存数据开头读的流，closeStreamReader 之前重复调用得到同一个流 */
	public InputStream getStreamReader() throws IOException {
		if (reader == null) {
			reader = new FileInputStream(file);
			long skip = ProxyConfig.FLOAT_BYTE_SIZE;
			// skip may move fewer bytes than asked, so the loop repeats until the header is passed
			// or the stream stops advancing.
			while (skip > 0) {
				long n = reader.skip(skip);
				if (n <= 0) {
					break;
				}
				skip -= n;
			}
		}
		return reader;
	}

	public void closeStreamReader() throws IOException {
		if (reader != null) {
			reader.close();
			reader = null;
		}
	}

	/** 到缓存末尾返回 -1 */
	public int read(byte[] buffer, int offset, int length) throws IOException {
		return getStreamReader().read(buffer, offset, length);
	}

	/** 追加到已缓存数据之后 */
	public void write(byte[] buffer, int offset, int length) throws IOException {
		raf.seek(raf.length());
		raf.write(buffer, offset, length);
	}

	public URI parserURI() {
		return URI.create(url);
	}

	public void close() throws IOException {
		closeStreamReader();
		raf.close();
	}
}
