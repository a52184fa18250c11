package com.android.base.util;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 文件工具：下载、删除、保存图片
 */
public class FileUtils {

	private static final int TIMEOUT = 20 * 1000;

	/**
	 * 把输入流余下的内容全部写进输出流，两个流都不关闭。
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}

	/**
	 * 读出输入流余下的全部字节，不关闭它。
	 */
	public static byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		return out.toByteArray();
	}

	/**
	 * 把 URL 的内容写进文件（父目录不存在时创建）。先写临时文件，成功后再换上，失败时不留下残缺文件。
	 */
	public static void copyURLToFile(URL source, File destination) throws IOException {
		File parent = destination.getParentFile();
		if (parent != null && !parent.exists() && !parent.mkdirs()) {
			throw new IOException("Cannot create directory " + parent);
		}
		File temp = new File(destination.getPath() + ".tmp");
		URLConnection conn = source.openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		InputStream in = conn.getInputStream();
		OutputStream out = null;
		boolean done = false;
		try {
			out = new BufferedOutputStream(new FileOutputStream(temp));
			copy(in, out);
			out.close();
			done = true;
		} finally {
			in.close();
			if (out != null) {
				out.close();
			}
			if (!done) {
				temp.delete();
			}
		}
		if (destination.exists()) {
			destination.delete();
		}
		if (!temp.renameTo(destination)) {
			temp.delete();
			throw new IOException("Cannot write " + destination);
		}
	}

	/**
	 * 删除文件或整个目录；文件不存在或删不掉时抛出异常
	 */
	public static void forceDelete(File file) throws IOException {
		if (!file.exists()) {
			throw new FileNotFoundException("File does not exist: " + file);
		}
		File[] children = file.isDirectory() ? file.listFiles() : null;
		if (children != null) {
			for (File child : children) {
				forceDelete(child);
			}
		}
		if (!file.delete()) {
			throw new IOException("Unable to delete " + file);
		}
	}

	public static void writeBitmapToFile(Bitmap bitmap, String path) throws IOException {
		writeBitmapToFile(bitmap, path, 100);
	}

	/**
	 * 扩展名 png 存 PNG，webp 存 WEBP，其它存 JPEG
	 */
	public static void writeBitmapToFile(Bitmap bitmap, String path, int quality) throws IOException {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		String lower = path.toLowerCase();
		Bitmap.CompressFormat format = lower.endsWith(".png") ? Bitmap.CompressFormat.PNG
				: lower.endsWith(".webp") ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG;
		OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
		try {
			if (!bitmap.compress(format, quality, out)) {
				throw new IOException("Bitmap could not be written to " + path);
			}
		} finally {
			out.close();
		}
	}

	public static boolean isSDCardAvailable() {
		return SDCardUtil.isSDCardAvailable();
	}
}
