// Stand-in for ExoPlayer r1 (com.google.android.exoplayer.upstream.HttpDataSource): only its HTTP failure type.
package com.google.android.exoplayer.upstream;

import java.io.IOException;

public interface HttpDataSource {
	class HttpDataSourceException extends IOException {
		public HttpDataSourceException(String message) {
			super(message);
		}

		public HttpDataSourceException(IOException cause) {
			super(cause);
		}
	}
}
