/*
 * Header layer of a local caching proxy. Bytes from the player are accumulated until a full
 * request header appears. That header is then rewritten to target the remote server, with a Range
 * always present. Bytes from the server are accumulated the same way until a full response header
 * appears, and the total video length is read from it. Each instance keeps its own request and
 * response buffers, which carry partial headers across calls.
 */
package com.android.base.proxy;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析播放器与服务器之间的 HTTP 头：把发给本地代理的请求改成发给远端服务器，处理 Range，并能按缓存构造响应头。
 */
public class HttpParser {

	private static final String LATIN1 = "ISO-8859-1";
	private static final Pattern RANGE = Pattern.compile(ProxyConfig.RANGE_PARAMS + "(\\d+)-", Pattern.CASE_INSENSITIVE);
	private static final Pattern RANGE_LINE = Pattern.compile("Range: *bytes=[^\\r\\n]*\\r\\n", Pattern.CASE_INSENSITIVE);
	private static final Pattern CONTENT_RANGE = Pattern.compile("Content-Range: *bytes *\\d+-\\d+/(\\d+)", Pattern.CASE_INSENSITIVE);
	private static final Pattern CONTENT_LENGTH = Pattern.compile("Content-Length: *(\\d+)", Pattern.CASE_INSENSITIVE);

	public static class ProxyRequest {
		/** 改写后发往服务器的请求头 */
		public String HttpHeader;
		/** 请求的起始字节 */
		public int Range;
		/** 已经给播放器发过响应头 */
		public boolean hasResponseHeader;
	}

	public static class ProxyResponse {
		public byte[] HttpHeader;
		/** 与响应头同一次读到的正文开头 */
		public byte[] HttpBody;
		/** 视频总字节数 */
		public int Duration;
	}

	private final String remoteAddress;
	private final String localAddress;
	private final ByteArrayOutputStream requestBuffer = new ByteArrayOutputStream();
	private final ByteArrayOutputStream responseBuffer = new ByteArrayOutputStream();

	public HttpParser(String remoteHost, int remotePort, String localHost, int localPort) {
		// The port is left out when it is the default HTTP port or -1, the value URI.getPort
		// returns when no port is given, so the host alone replaces the local address.
		this.remoteAddress = remotePort == ProxyConfig.HTTP_PORT || remotePort == -1 ? remoteHost : remoteHost + ":" + remotePort;
		this.localAddress = localHost + ":" + localPort;
	}

	/**
	 * 累积播放器发来的数据，读到完整请求头时返回它（含结尾空行），否则返回 null
	 */
	public byte[] getRequestHeader(byte[] buffer, int length) {
		requestBuffer.write(buffer, 0, length);
		byte[] data = requestBuffer.toByteArray();
		int end = indexOfHeaderEnd(data);
		if (end < 0) {
			return null;
		}
		// The buffer is reset only once a header is complete, so a header split across several
		// reads is joined; bytes received after the header end in the same read are not kept.
		requestBuffer.reset();
		byte[] header = new byte[end];
		System.arraycopy(data, 0, header, 0, end);
		return header;
	}

	/**
	 * 把请求头里的本地代理地址换成服务器地址，读出 Range；没有 Range 时补上从 0 开始的 Range，让服务器报告总长度
	 */
	public ProxyRequest getProxyRequest(byte[] header) {
		ProxyRequest request = new ProxyRequest();
		// Latin-1 maps every byte to one char, so the header round-trips unchanged while each
		// occurrence of the local host:port text is replaced.
		String text = latin1(header).replace(localAddress, remoteAddress);
		Matcher m = RANGE.matcher(text);
		if (m.find()) {
			request.Range = Integer.parseInt(m.group(1));
		} else {
			// The new line goes after the first CRLF, between the request line and the first
			// header; Range stays 0.
			text = insertAfterRequestLine(text, ProxyConfig.RANGE_PARAMS_0 + "\r\n");
		}
		request.HttpHeader = text;
		return request;
	}

	/**
	 * 由缓存回答播放器时用的响应头：从 range 到文件末尾
	 */
	public String getResponseHeader(int fileSize, int range) {
		StringBuilder sb = new StringBuilder();
		// Example: fileSize 1000 and range 200 give a 206 with 200-999/1000 and Content-Length
		// 800; range 0 gives a 200 with Content-Length 1000 and no Content-Range.
		if (range == 0) {
			sb.append("HTTP/1.1 200 OK\r\n");
		} else {
			sb.append("HTTP/1.1 206 Partial Content\r\n");
			sb.append(ProxyConfig.CONTENT_RANGE_PARAMS).append(range).append('-').append(fileSize - 1)
					.append('/').append(fileSize).append("\r\n");
		}
		sb.append("Content-Type: video/mp4\r\n");
		sb.append("Accept-Ranges: bytes\r\n");
		sb.append("Content-Length: ").append(fileSize - range).append("\r\n");
		sb.append("Connection: close\r\n");
		sb.append("\r\n");
		return sb.toString();
	}

	/**
	 * 把请求头的 Range 改成从 range 开始
	 */
	public String modifyRequestRange(String header, int range) {
		String line = ProxyConfig.RANGE_PARAMS + range + "-\r\n";
		// Only a Range line ending in CRLF is replaced, case-insensitively; without one, the new
		// line is inserted after the request line as in getProxyRequest.
		Matcher m = RANGE_LINE.matcher(header);
		if (m.find()) {
			return header.substring(0, m.start()) + line + header.substring(m.end());
		}
		return insertAfterRequestLine(header, line);
	}

	/**
	 * 累积服务器发来的数据；读到完整响应头时 HttpHeader 非空，HttpBody 是同一批数据里头之后的部分
	 */
	public ProxyResponse getProxyResponse(byte[] buffer, int length) {
		ProxyResponse response = new ProxyResponse();
		responseBuffer.write(buffer, 0, length);
		byte[] data = responseBuffer.toByteArray();
		int end = indexOfHeaderEnd(data);
		if (end < 0) {
			// Until the header is complete, the response has a null header and body and a zero
			// Duration.
			return response;
		}
		responseBuffer.reset();
		response.HttpHeader = new byte[end];
		System.arraycopy(data, 0, response.HttpHeader, 0, end);
		response.HttpBody = new byte[data.length - end];
		System.arraycopy(data, end, response.HttpBody, 0, response.HttpBody.length);

		String text = latin1(response.HttpHeader);
		Matcher m = CONTENT_RANGE.matcher(text);
		// The total after the slash in Content-Range is preferred, because for a partial reply
		// Content-Length counts only the bytes sent; e.g. bytes 200-999/1000 gives 1000, while
		// Content-Length would be 800.
		if (m.find()) {
			response.Duration = Integer.parseInt(m.group(1));
		} else if ((m = CONTENT_LENGTH.matcher(text)).find()) {
			response.Duration = Integer.parseInt(m.group(1));
		}
		return response;
	}

	/** 头结束空行之后的位置，没有时为 -1 */
	private static int indexOfHeaderEnd(byte[] data) {
		// Because Latin-1 decoding gives one char per byte, the string index equals the byte
		// offset into data.
		int i = latin1(data).indexOf(ProxyConfig.HTTP_BODY_END);
		return i < 0 ? -1 : i + ProxyConfig.HTTP_BODY_END.length();
	}

	private static String insertAfterRequestLine(String header, String line) {
		int i = header.indexOf("\r\n");
		// A header with no CRLF is returned unchanged, so the line is not added.
		return i < 0 ? header : header.substring(0, i + 2) + line + header.substring(i + 2);
	}

	private static String latin1(byte[] data) {
		try {
			return new String(data, LATIN1);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
