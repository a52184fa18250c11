/*
 * Relays one media request from a player socket, answering from a CacheFile where it can and
 * fetching the rest from the origin server over a second socket. run reads the player's request
 * header, streams any cached bytes after a constructed response header, then asks the server for
 * what the cache lacks and forwards each server chunk to the player while also appending it to the
 * cache. One buffer is shared by every read, and close releases both sockets and the cache file.
 */
package com.android.base.proxy;

import com.android.base.util.Logger;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Arrays;

/** 简单的代理 */
public class Proxy {
	public final String TAG = "com.local.proxy";
	/**
	 * Single scratch buffer of CACHE_BUFFER_SIZE (65536 bytes) reused for player, cache and server
	 * reads, so each read overwrites the previous data.
	 */
	private byte[] mBuffer = null;
	private Socket mSckPlayer = null;
	private Socket mSckServer = null;
	private CacheFile mCacheFile = null;
	private HttpParser mHttpParser = null;

	public Proxy(Socket sckPlayer, CacheFile cacheFile, HttpParser httpParser) {
		mBuffer = new byte[ProxyConfig.CACHE_BUFFER_SIZE];
		mSckPlayer = sckPlayer;
		mCacheFile = cacheFile;
		mHttpParser = httpParser;
	}

	/**
	 * Any exception is caught and ignored; fields are nulled only if every close succeeds.
	 */
	public void close() {
		try {
			if (mSckPlayer != null) {
				mSckPlayer.close();
			}
			if (mSckServer != null) {
				mSckServer.close();
			}
			if (mCacheFile != null) {
				mCacheFile.close();
			}
			mSckPlayer = null;
			mSckServer = null;
			mCacheFile = null;
			mHttpParser = null;
			mBuffer = null;
		} catch (Exception e) {
		}
	}

	/**
	 * Returns without a reply if the player or the server closes before sending a parsable header.
	 */
	public void run() throws Exception {
		HttpParser.ProxyRequest proxyRequest = null;
		HttpParser.ProxyResponse proxyResponse = null;
		int readByteCount = 0, sendCacheLength = 0;
		byte[] requestHeader = null;
		String requestHttpHeader = "";
		String responseHttpHeader = "";

		// Each chunk is handed to the parser on its own; the loop ends at the first chunk that
		// yields a request header.
		while (true) {
			readByteCount = mSckPlayer.getInputStream().read(mBuffer);
			if (readByteCount == -1) {
				return;
			}
			if ((requestHeader = mHttpParser.getRequestHeader(mBuffer,
					readByteCount)) != null) {
				break;
			}
			// Zeroes the bytes just read before the buffer is reused for the next read.
			Arrays.fill(mBuffer, 0, readByteCount, (byte) 0);// 清空
		}

		Logger.d(TAG + "播放器-From VideoView控件-请求", "***********VideoView请求头:已获取("
						+ requestHeader.length + "字节)***********");
		Logger.d(TAG + "播放器-From VideoView控件-请求", new String(requestHeader));
		proxyRequest = mHttpParser.getProxyRequest(requestHeader);
		Logger.d(TAG + "缓存文件信息", "长度：" + mCacheFile.getFileSize() + ";缓存长度："
				+ mCacheFile.getCacheLength() + ";请求Range:" + proxyRequest.Range);

		// With an empty cache, or a Range start past the cached bytes, nothing is served locally
		// and sendCacheLength records the start offset that the server fetch continues from.
		if (0 == mCacheFile.getCacheLength()
				|| proxyRequest.Range > mCacheFile.getCacheLength()) {
			sendCacheLength = proxyRequest.Range;
		} else {
			responseHttpHeader = mHttpParser.getResponseHeader(
					mCacheFile.getFileSize(), proxyRequest.Range);
			Logger.d(TAG, "****************************************\r\n");
			Logger.d(TAG + "To VideoView控件-响应(构造)", responseHttpHeader);
			mSckPlayer.getOutputStream().write(responseHttpHeader.getBytes());
			proxyRequest.hasResponseHeader = true;

			Logger.d(TAG, "****************************************\r\n");

			// Positions the cache reader at the requested offset so that sendCacheLength tracks
			// absolute file position, not bytes written.
			if (proxyRequest.Range != 0) {
				// 当前发送长度
				mCacheFile.getStreamReader().skip(proxyRequest.Range);
				sendCacheLength += proxyRequest.Range;
			}
			Logger.d(TAG, "--缓存数据:开始发送--");
			// Example: cache length 400, Range 100; after skipping 100, if the reader yields 300
			// bytes, sendCacheLength ends at 400.
			while ((readByteCount = mCacheFile.read(mBuffer, 0, mBuffer.length)) != -1) {
				mSckPlayer.getOutputStream().write(mBuffer, 0, readByteCount);
				mSckPlayer.getOutputStream().flush();
				sendCacheLength += readByteCount;
			}
			Logger.d(TAG, "--缓存数据:发送完成--");

			mCacheFile.closeStreamReader();
		}

		// The server is contacted unless the cached bytes already reached the known file size; a
		// zero count always goes to the server.
		if (sendCacheLength == 0 
				|| sendCacheLength != mCacheFile.getFileSize()) {

			// Host and port come from the cache file's URI, defaulting to port 80 when the URI
			// gives none.
			SocketAddress mServerAddress = new InetSocketAddress(
					mCacheFile.parserURI().getHost(), mCacheFile.parserURI().getPort() == -1
							? ProxyConfig.HTTP_PORT : mCacheFile.parserURI().getPort());
			mSckServer = new Socket();
			mSckServer.setKeepAlive(true);
			mSckServer.setReceiveBufferSize(ProxyConfig.SOCKET_BUFFER_SIZE);
			mSckServer.setSendBufferSize(ProxyConfig.SOCKET_BUFFER_SIZE);

			Logger.d(TAG, "连接服务器:" + mCacheFile.parserURI().getHost());
			mSckServer.connect(mServerAddress, ProxyConfig.SOCKET_CONNECT_TIMEOUT);
			Logger.d(TAG, "连接服务器:成功");

			// An empty cache forwards the player's header unchanged; otherwise the Range is
			// rewritten to start at sendCacheLength, e.g. 400 in the example above.
			if (0 == mCacheFile.getCacheLength()) {
				Logger.d(TAG, "===文件未缓存,需要到服务器下载===");
				Logger.d(TAG, "****************************************\r\n");
				// 开始使用合适的请求头向服务器下载
				mSckServer.getOutputStream().write(proxyRequest.HttpHeader.getBytes());
				Logger.d(TAG + "服务器－To SERVER-请求", new String(proxyRequest.HttpHeader.getBytes()));
				Logger.d(TAG, "****************************************\r\n");

			} else {

				Logger.d(TAG, "缓存文件未完整，文件总长度:" + mCacheFile.getFileSize()
						+ ";发送缓存长度:" + sendCacheLength + ";还需要长度:"
						+ (mCacheFile.getFileSize() - sendCacheLength));
				Logger.d(TAG, "****************************************\r\n");
				requestHttpHeader = mHttpParser.modifyRequestRange(
						proxyRequest.HttpHeader, sendCacheLength);
				mSckServer.getOutputStream().write(requestHttpHeader.getBytes());
				Logger.d(TAG + "服务器－To SERVER-请求", new String(requestHttpHeader.getBytes()));
				Logger.d(TAG, "****************************************\r\n");
			}

			// A chunk counts as the response only once the parser finds its header; that chunk
			// stays in mBuffer for the forwarding below.
			while (true) {
				readByteCount = mSckServer.getInputStream().read(mBuffer);
				if (readByteCount == -1) {
					return;
				}
				if ((proxyResponse = mHttpParser.getProxyResponse(mBuffer,
						readByteCount)).HttpHeader != null) {
					break;
				}
				Arrays.fill(mBuffer, 0, readByteCount, (byte) 0);// 清空
			}

			Logger.d(TAG + "服务器－From SERVER-响应",
					new String(proxyResponse.HttpHeader));
			Logger.d(TAG, "****************************************\r\n");

			// The total size is recorded from the first response when the cache lacks it.
			if (!mCacheFile.existsFileSize()) {
				mCacheFile.writeFileSize(proxyResponse.Duration);
			}
			Logger.d(TAG, "****************************************\r\n");
			// If the player has not yet received a constructed header, the whole first chunk,
			// server header included, goes to it; otherwise only the body is forwarded.
			if (!proxyRequest.hasResponseHeader) {
				// 直接把所有数据都发往播放器
				mSckPlayer.getOutputStream().write(mBuffer, 0, readByteCount);
			} else {
				// 把网络的响应正文发往播放器
				if (proxyResponse.HttpBody != null
						&& proxyResponse.HttpBody.length > 0) {
					mSckPlayer.getOutputStream().write(proxyResponse.HttpBody);

				}
			}

			if (proxyResponse.HttpBody != null
					&& proxyResponse.HttpBody.length > 0) {
				// Data is cached only when the request began within the cached bytes, so a later
				// start does not leave a gap in the file.
				if (proxyRequest.Range <= mCacheFile.getCacheLength()) {
					mCacheFile.write(proxyResponse.HttpBody, 0,
							proxyResponse.HttpBody.length);
				} else {
					Logger.d(TAG, "请求范围：" + proxyRequest.Range
							+ ";缓存长度：" + mCacheFile.getCacheLength()
							+ ";不缓存数据");
				}
				sendCacheLength += proxyResponse.HttpBody.length;
			}
			// 发送剩下的数据
			Logger.d(TAG, "--------读取网络数据:开始--------");
			while (true) {
				readByteCount = mSckServer.getInputStream().read(mBuffer);
				if (readByteCount == -1) {
					break;
				}
				mSckPlayer.getOutputStream().write(mBuffer, 0, readByteCount);
				if (proxyRequest.Range <= mCacheFile.getCacheLength()) {
					mCacheFile.write(mBuffer, 0, readByteCount);
				} else {
					Logger.d(TAG, "请求范围：" + proxyRequest.Range
							+ ";缓存长度：" + mCacheFile.getCacheLength()
							+ ";不缓存数据");
				}
				sendCacheLength += readByteCount;
				// 已发送到文件末尾则结束
				if (sendCacheLength >= mCacheFile.getFileSize()) {
					Logger.d(
							TAG,
							"--缓存数据:下载成功，文件大小："
									+ mCacheFile.getFileLength() + "(字节)"
									+ ",视频长度：" + mCacheFile.getFileSize()
									+ "(字节)" + ",已发送:" + sendCacheLength
									+ " (字节)" + "--");
					Logger.d(TAG, "从while中跳出");
					break;
				}
			}
			Logger.d(TAG, "--------读取网络数据:结束--------");
			Logger.d(TAG, "--播放数据处理完成,已发送:" + sendCacheLength + " 字节--"
					+ ";readByteCount=" + readByteCount);
			Logger.d(TAG, "****************************************\r\n");

		} else {
			Logger.d(TAG, "--缓存数据:文件已缓存，文件大小："
					+ mCacheFile.getFileLength() + "(字节)"
					+ ",视频长度：" + mCacheFile.getFileSize() + "(字节)"
					+ ",已发送:" + sendCacheLength + " (字节)--");
			Logger.d(TAG, "****************************************\r\n");
		}
	}
}
