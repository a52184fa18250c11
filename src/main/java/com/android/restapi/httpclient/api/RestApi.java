package com.android.restapi.httpclient.api;

import com.android.base.util.FileUtils;
import com.android.base.util.Logger;
import com.android.restapi.comm.APIConfig;
import com.android.restapi.httpclient.vo.Credentail;
import com.android.restapi.httpclient.vo.Token;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;

/**
 * REST 接口基类：拼接口地址，带上会话令牌（Session-Token 头）发送 JSON 请求，返回响应正文。
 * 系统属性 api.server（如 http://127.0.0.1:8088）设置时，地址都建在它上面；否则用 APIConfig。
 */
public abstract class RestApi {

	private static final String TAG = "RestApi";
	private static final String CHARSET = "UTF-8";
	private static final int TIMEOUT = 20 * 1000;

	protected static final JsonNodeFactory factory = JsonNodeFactory.instance;
	private static final ObjectMapper mapper = new ObjectMapper();

	public static ObjectNode createEmptyObjectNode() {
		return factory.objectNode();
	}

	/**
	 * 接口地址。path 是以 "/" 开头的相对路径，可带查询串；完整的 http(s) 地址原样使用。
	 * 地址不合法时抛出 IllegalArgumentException（非受检异常，可用于常量初始化）。
	 */
	public static URL getURL(String path) {
		if (path == null) {
			path = "";
		}
		try {
			if (path.startsWith("http://") || path.startsWith("https://")) {
				return new URL(path);
			}
			String server = System.getProperty("api.server");
			if (server != null && server.trim().length() > 0) {
				server = server.trim();
				if (server.endsWith("/")) {
					server = server.substring(0, server.length() - 1);
				}
				return new URL(server + (path.length() == 0 || path.startsWith("/") ? path : "/" + path));
			}
			return new URL(APIConfig.API_HTTP_SCHEMA, APIConfig.API_SERVER_HOST, APIConfig.API_SERVER_PORT, path);
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException("Bad API path: " + path, e);
		}
	}

	protected static String requestHttpMethod(URL url, Credentail credentail, String method) throws IOException {
		return requestHttpMethod(url, credentail, null, method);
	}

	/**
	 * GET 不带正文；其它方法把 params 作为 JSON 正文发送（params 为 null 时正文为空）。
	 * 返回 2xx 的响应正文，其它状态返回 null。
	 */
	protected static String requestHttpMethod(URL url, Credentail credentail, ObjectNode params, String method) throws IOException {
		HttpURLConnection conn = openConnection(url, credentail);
		try {
			conn.setRequestMethod(method);
			if (!"GET".equalsIgnoreCase(method)) {
				byte[] body = params == null ? new byte[0] : mapper.writeValueAsBytes(params);
				conn.setRequestProperty("Content-Type", "application/json; charset=" + CHARSET);
				writeBody(conn, body);
			}
			return readBody(conn);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * multipart/form-data 上传一个文件，字段名 fileField；params 作为请求头发送。
	 */
	protected static ObjectNode uploadImage(URL url, File file, String fileField, Credentail credentail,
			List<NameValuePair> params) throws IOException {
		String boundary = "----RestApi" + UUID.randomUUID().toString().replace("-", "");
		String contentType = URLConnection.guessContentTypeFromName(file.getName());
		if (contentType == null) {
			contentType = "application/octet-stream";
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--" + boundary + "\r\n"
				+ "Content-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + file.getName() + "\"\r\n"
				+ "Content-Type: " + contentType + "\r\n\r\n").getBytes(CHARSET));
		body.write(readFile(file));
		body.write(("\r\n--" + boundary + "--\r\n").getBytes(CHARSET));

		HttpURLConnection conn = openConnection(url, credentail);
		try {
			conn.setRequestMethod("POST");
			addHeaders(conn, params);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			writeBody(conn, body.toByteArray());
			return toObjectNode(readBody(conn));
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 以文件原始字节作为 POST 正文上传，headers 作为请求头（如 Content-Type）。
	 */
	protected static ObjectNode uploadStream(URL url, File file, Credentail credentail, List<NameValuePair> headers)
			throws IOException {
		HttpURLConnection conn = openConnection(url, credentail);
		try {
			conn.setRequestMethod("POST");
			addHeaders(conn, headers);
			writeBody(conn, readFile(file));
			return toObjectNode(readBody(conn));
		} finally {
			conn.disconnect();
		}
	}

	private static HttpURLConnection openConnection(URL url, Credentail credentail) throws IOException {
		Logger.d(TAG, "request " + url);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setUseCaches(false);
		conn.setRequestProperty("Accept", "application/json");
		conn.setRequestProperty("Accept-Charset", CHARSET);
		Token token = credentail == null ? null : credentail.getToken();
		if (token != null && token.getAccessToken() != null && token.getAccessToken().length() > 0) {
			conn.setRequestProperty("Session-Token", token.getAccessToken());
		}
		return conn;
	}

	private static void addHeaders(HttpURLConnection conn, List<NameValuePair> headers) {
		if (headers != null) {
			for (NameValuePair pair : headers) {
				conn.setRequestProperty(pair.getName(), pair.getValue());
			}
		}
	}

	private static void writeBody(HttpURLConnection conn, byte[] body) throws IOException {
		conn.setDoOutput(true);
		conn.setFixedLengthStreamingMode(body.length);
		OutputStream out = conn.getOutputStream();
		try {
			out.write(body);
		} finally {
			out.close();
		}
	}

	private static String readBody(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		if (code < 200 || code >= 300) {
			Logger.w(TAG, "HTTP " + code + " from " + conn.getURL());
			return null;
		}
		InputStream in = conn.getInputStream();
		try {
			return new String(FileUtils.readBytes(in), CHARSET);
		} finally {
			in.close();
		}
	}

	private static ObjectNode toObjectNode(String body) throws IOException {
		if (body == null || body.length() == 0) {
			return null;
		}
		JsonNode node = mapper.readTree(body);
		return node instanceof ObjectNode ? (ObjectNode) node : null;
	}

	private static byte[] readFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			return FileUtils.readBytes(in);
		} finally {
			in.close();
		}
	}
}
