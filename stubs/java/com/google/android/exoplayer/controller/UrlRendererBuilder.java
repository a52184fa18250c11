// Part of the ExoPlayer r1 demo stand-in (controller): the work the three renderer builders share.
// It reads the head of the source off the main thread and hands what the subclass finds in it
// (length, picture size) to the player on the main thread.
package com.google.android.exoplayer.controller;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer.upstream.HttpDataSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

abstract class UrlRendererBuilder implements ExoPlayerImpl.RendererBuilder {
	static final int HEAD_BYTES = 256 * 1024;

	/** What a source's head tells: its length in ms (or UNKNOWN_TIME) and picture size (or 0). */
	static class Media {
		long durationMs = ExoPlayerImpl.UNKNOWN_TIME;
		int width;
		int height;
	}

	protected final Context context;
	protected final String userAgent;
	protected final String url;
	private volatile boolean canceled;
	private long bytesLoaded;

	UrlRendererBuilder(Context context, String userAgent, String url) {
		this.context = context;
		this.userAgent = userAgent;
		this.url = url;
	}

	abstract Media load() throws Exception;

	@Override
	public void buildRenderers(final ExoPlayerImpl player) {
		canceled = false;
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread("renderer-builder") {
			@Override
			public void run() {
				final long start = SystemClock.elapsedRealtime();
				Media media = null;
				Exception error = null;
				try {
					media = load();
				} catch (Exception e) {
					error = e;
				}
				final Media result = media;
				final Exception failure = error;
				final long elapsed = SystemClock.elapsedRealtime() - start;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (canceled) {
							return;
						}
						if (failure != null) {
							player.onRenderersError(url, failure);
						} else {
							player.onRenderers(url, result.durationMs, result.width, result.height, bytesLoaded, elapsed);
						}
					}
				});
			}
		}.start();
	}

	@Override
	public void cancel() {
		canceled = true;
	}

	/** The first HEAD_BYTES of a source: over HTTP, or through the content resolver otherwise. */
	byte[] fetch(String address) throws IOException {
		Uri uri = Uri.parse(address);
		String scheme = uri.getScheme();
		InputStream in;
		HttpURLConnection conn = null;
		if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
			try {
				conn = (HttpURLConnection) new URL(address).openConnection();
				conn.setConnectTimeout(8000);
				conn.setReadTimeout(8000);
				conn.setRequestProperty("User-Agent", userAgent);
				conn.setRequestProperty("Range", "bytes=0-" + (HEAD_BYTES - 1));
				int code = conn.getResponseCode();
				if (code >= 400) {
					conn.disconnect();
					throw new HttpDataSource.HttpDataSourceException("Response code: " + code);
				}
				in = conn.getInputStream();
			} catch (HttpDataSource.HttpDataSourceException e) {
				throw e;
			} catch (IOException e) {
				throw new HttpDataSource.HttpDataSourceException(e);
			}
		} else {
			in = scheme == null ? new java.io.FileInputStream(address) : context.getContentResolver().openInputStream(uri);
			if (in == null) {
				throw new IOException("cannot open " + address);
			}
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; out.size() < HEAD_BYTES && (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			bytesLoaded += out.size();
			return out.toByteArray();
		} finally {
			in.close();
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
