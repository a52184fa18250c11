package com.android.base.uploadfile;

import com.android.base.util.FileUtils;
import com.android.base.util.Logger;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.Map;

/**
 * 直接在 Socket 上写 multipart/form-data 的 POST 请求（适合大文件：文件边读边发）
 */
public class SocketHttpRequester {

	private static final String TAG = "SocketHttpRequester";
	private static final String BOUNDARY = "---------------------------7da2137580612";
	private static final int TIMEOUT = 20 * 1000;

	/**
	 * 只支持 http。响应状态 2xx 时返回 true。
	 */
	public static boolean post(String path, Map<String, String> params, FormFile file) throws IOException {
		URL url = new URL(path);
		if (!"http".equalsIgnoreCase(url.getProtocol())) {
			throw new IOException("Only http is supported: " + path);
		}

		StringBuilder text = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				text.append("--").append(BOUNDARY).append("\r\n")
						.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"\r\n\r\n")
						.append(entry.getValue()).append("\r\n");
			}
		}
		byte[] textPart = text.toString().getBytes("UTF-8");
		byte[] fileHead = ("--" + BOUNDARY + "\r\n"
				+ "Content-Disposition: form-data; name=\"" + file.getParameterName() + "\"; filename=\"" + file.getFileName() + "\"\r\n"
				+ "Content-Type: " + file.getContentType() + "\r\n\r\n").getBytes("UTF-8");
		byte[] end = ("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8");
		long length = textPart.length + fileHead.length + file.getFile().length() + end.length;

		int port = url.getPort() == -1 ? 80 : url.getPort();
		String target = url.getFile().length() == 0 ? "/" : url.getFile();
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(url.getHost(), port), TIMEOUT);
			socket.setSoTimeout(TIMEOUT);
			OutputStream out = socket.getOutputStream();
			String header = "POST " + target + " HTTP/1.1\r\n"
					+ "Host: " + url.getHost() + (url.getPort() == -1 ? "" : ":" + port) + "\r\n"
					+ "Accept: */*\r\n"
					+ "Content-Type: multipart/form-data; boundary=" + BOUNDARY + "\r\n"
					+ "Content-Length: " + length + "\r\n"
					+ "Connection: close\r\n\r\n";
			out.write(header.getBytes("UTF-8"));
			out.write(textPart);
			out.write(fileHead);
			InputStream in = new FileInputStream(file.getFile());
			try {
				FileUtils.copy(in, out);
			} finally {
				in.close();
			}
			out.write(end);
			out.flush();

			BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			String status = reader.readLine();
			Logger.d(TAG, "response " + status);
			// 状态行形如 "HTTP/1.1 200 OK"
			String[] parts = status == null ? new String[0] : status.split(" ");
			return parts.length > 1 && parts[1].startsWith("2");
		} finally {
			socket.close();
		}
	}
}
