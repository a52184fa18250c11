package com.android.base.webview.interaction;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;

/**
 * Bridge web view whose HTML5 videos can go full screen through a VideoEnabledWebChromeClient.
 */
public class VideoEnableBridegWebView extends BridgeWebView {

	private VideoEnabledWebChromeClient videoEnabledWebChromeClient;

	public VideoEnableBridegWebView(Context context) {
		super(context);
	}

	public VideoEnableBridegWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setWebChromeClient(WebChromeClient client) {
		videoEnabledWebChromeClient = client instanceof VideoEnabledWebChromeClient ? (VideoEnabledWebChromeClient) client : null;
		super.setWebChromeClient(client);
	}

	/** True while a video of this page is shown full screen. */
	public boolean isVideoFullscreen() {
		return videoEnabledWebChromeClient != null && videoEnabledWebChromeClient.isVideoFullscreen();
	}
}
