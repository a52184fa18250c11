/*
 * Checks that a local proxy relays a video from the API server to a player connection, saves it in
 * a cache file, and later answers a byte range from that cache. The test first reads the video
 * directly as the reference. A listener thread then wraps each accepted socket in a Proxy built on
 * one CacheFile and on an HttpParser aimed at the video's host. A full GET through the listener
 * must match the reference. The range request comes only after the cache file reaches its final
 * length, because that answer is read from the cache.
 */
package com.android.base.proxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.android.gztelecom.ServerTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.util.Arrays;

public class ProxyTest extends ServerTest {

	@Test
	public void aVideoIsFetchedThroughTheProxyCachedAndRangesAreAnsweredFromTheCache() throws Exception {
		URI video = URI.create(System.getProperty("api.server") + "/video/7.mp4");
		byte[] expected;
		// This direct read is the byte-for-byte reference that both downloads through the proxy
		// are compared against.
		try (InputStream in = video.toURL().openStream()) {
			expected = in.readAllBytes();
		}
		File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "proxy/7.mp4");
		// Port 0 lets the system pick a free port, with a backlog of 5, on
		// ProxyConfig.LOCAL_IP_ADDRESS; the chosen port is also passed to each HttpParser.
		ServerSocket local = new ServerSocket(0, 5, InetAddress.getByName(ProxyConfig.LOCAL_IP_ADDRESS));
		int port = local.getLocalPort();
		// the host's part: each player connection gets a Proxy on the video's cache file
		Thread host = new Thread(() -> {
			try {
				// The loop ends only when accept throws, which happens once local.close() in the
				// outer finally closes the socket; the empty catch absorbs that.
				while (true) {
					Socket player = local.accept();
					new Thread(() -> {
						Proxy proxy = null;
						try {
							proxy = new Proxy(player, new CacheFile(video.toString(), cache),
									new HttpParser(video.getHost(), video.getPort(), ProxyConfig.LOCAL_IP_ADDRESS, port));
							proxy.run();
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// The null check covers a constructor that throws, and the finally
							// releases a proxy whose run failed.
							if (proxy != null)
								proxy.close();
						}
					}).start();
				}
			} catch (Exception closed) {
			}
		});
		host.start();
		try {
			HttpURLConnection whole = (HttpURLConnection) new URL("http://127.0.0.1:" + port + video.getPath()).openConnection();
			assertEquals(200, whole.getResponseCode());
			try (InputStream in = whole.getInputStream()) {
				assertArrayEquals(expected, in.readAllBytes());
			}
			// The client can finish reading while the cache file is still growing, so this polls
			// every 20 ms for up to 5 seconds.
			long end = System.currentTimeMillis() + 5000;
			while (cache.length() < ProxyConfig.FLOAT_BYTE_SIZE + expected.length && System.currentTimeMillis() < end)
				Thread.sleep(20);
			// The cache holds ProxyConfig.FLOAT_BYTE_SIZE bytes besides the video, so a 1000-byte
			// video gives 1000 + FLOAT_BYTE_SIZE.
			assertEquals(ProxyConfig.FLOAT_BYTE_SIZE + expected.length, cache.length());

			// the stand-in answers no ranges: a 206 can only come from the cache
			HttpURLConnection part = (HttpURLConnection) new URL("http://127.0.0.1:" + port + video.getPath()).openConnection();
			part.setRequestProperty("Range", "bytes=100-");
			assertEquals(206, part.getResponseCode());
			// The end index is inclusive: for a 1000-byte video the header reads "bytes
			// 100-999/1000".
			assertEquals("bytes 100-" + (expected.length - 1) + "/" + expected.length, part.getHeaderField("Content-Range"));
			try (InputStream in = part.getInputStream()) {
				assertArrayEquals(Arrays.copyOfRange(expected, 100, expected.length), in.readAllBytes());
			}
		} finally {
			local.close();
		}
	}
}
