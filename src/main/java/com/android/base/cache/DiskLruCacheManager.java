/*
 * Stores each string as a file in a directory under the app cache, named by the MD5 hash of its
 * key, and uses file modification times as the recency order. Reads touch the file's time. Writes
 * go through a temporary file and then trim the directory, deleting the least recently modified
 * files until the total fits. Both public methods are synchronized, so one instance serializes its
 * own reads and writes.
 */
package com.android.base.cache;

import android.content.Context;

import com.android.base.security.MD5;
import com.android.base.util.FileUtils;
import com.android.base.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 按 key 在磁盘上缓存字符串（UTF-8），一个 key 一个文件。总大小超过上限时先删最久未用的。
 */
public class DiskLruCacheManager {

	private static final String TAG = "DiskLruCacheManager";
	private static final String CACHE_DIR = "string_cache";
	/**
	 * 20 MiB, that is 20,971,520 bytes.
	 */
	private static final long MAX_SIZE = 20 * 1024 * 1024;

	private final File directory;

	public DiskLruCacheManager(Context context) {
		directory = new File(context.getCacheDir(), CACHE_DIR);
		if (!directory.exists()) {
			directory.mkdirs();
		}
	}

	/**
	 * 没有缓存或读取失败时返回 null
	 */
	public synchronized String readStringfromCache(String key) {
		if (key == null) {
			return null;
		}
		File file = fileFor(key);
		if (!file.exists()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				String value = new String(FileUtils.readBytes(in), "UTF-8");
				// Touching the modification time marks this entry as recently used, so trimToSize
				// deletes it later than untouched files.
				file.setLastModified(System.currentTimeMillis());
				return value;
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Logger.e(TAG, "read " + key, e);
			return null;
		}
	}

	/**
	 * 注意参数顺序：值在前，key 在后。value 为 null 时删除该 key。
	 */
	public synchronized void writeStringToCache(String value, String key) {
		if (key == null) {
			return;
		}
		File file = fileFor(key);
		if (value == null) {
			file.delete();
			return;
		}
		if (!directory.exists()) {
			directory.mkdirs();
		}
		// Writing to a side file and then renaming it means a failed write never leaves a
		// half-written file under the real name.
		File temp = new File(directory, file.getName() + ".tmp");
		try {
			OutputStream out = new FileOutputStream(temp);
			try {
				out.write(value.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			file.delete();
			if (!temp.renameTo(file)) {
				temp.delete();
				Logger.w(TAG, "cannot store " + key);
				return;
			}
		} catch (IOException e) {
			temp.delete();
			Logger.e(TAG, "write " + key, e);
			return;
		}
		trimToSize();
	}

	private File fileFor(String key) {
		return new File(directory, MD5.hash(key));
	}

	private void trimToSize() {
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		long size = 0;
		for (File f : files) {
			size += f.length();
		}
		if (size <= MAX_SIZE) {
			return;
		}
		// Sorted with the oldest modification time first, so the loop below deletes the least
		// recently used files; e.g. with 21 MiB in total, files go from the oldest until the
		// running size is 20 MiB or less.
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		for (int i = 0; i < files.length && size > MAX_SIZE; i++) {
			size -= files[i].length();
			files[i].delete();
		}
	}
}
