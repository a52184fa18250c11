package com.android.base.webview.interaction;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.base.webview.interaction.interfaces.WebViewProxy;

/**
 * Chrome client that shows an HTML5 video full screen: the page's video view is put into the full
 * view layout over a hidden web view, and the host is told through ToggledFullscreenCallback.
 * Without a full view layout, full screen is refused and the video plays inline.
 */
public class VideoEnabledWebChromeClient extends BridgeWebChromeClient {

	public interface ToggledFullscreenCallback {
		void toggledFullscreen(boolean fullscreen);
	}

	private final VideoEnableBridegWebView webView;
	private final RelativeLayout fullViewLayout;
	private View videoView;
	private CustomViewCallback videoViewCallback;
	private boolean isVideoFullscreen;
	private ToggledFullscreenCallback toggledFullscreenCallback;

	public VideoEnabledWebChromeClient(WebViewProxy wrapper, VideoEnableBridegWebView webView, RelativeLayout fullViewLayout) {
		super(wrapper);
		this.webView = webView;
		this.fullViewLayout = fullViewLayout;
	}

	public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
		this.toggledFullscreenCallback = callback;
	}

	public boolean isVideoFullscreen() {
		return isVideoFullscreen;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		if (fullViewLayout == null || isVideoFullscreen) {
			callback.onCustomViewHidden();
			return;
		}
		videoView = view;
		videoViewCallback = callback;
		isVideoFullscreen = true;
		fullViewLayout.addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		fullViewLayout.setVisibility(View.VISIBLE);
		if (webView != null) {
			webView.setVisibility(View.INVISIBLE);
		}
		if (toggledFullscreenCallback != null) {
			toggledFullscreenCallback.toggledFullscreen(true);
		}
	}

	@Override
	public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
		onShowCustomView(view, callback);
	}

	@Override
	public void onHideCustomView() {
		if (!isVideoFullscreen) {
			return;
		}
		isVideoFullscreen = false;
		fullViewLayout.removeView(videoView);
		fullViewLayout.setVisibility(View.GONE);
		if (webView != null) {
			webView.setVisibility(View.VISIBLE);
		}
		if (videoViewCallback != null) {
			videoViewCallback.onCustomViewHidden();
		}
		videoView = null;
		videoViewCallback = null;
		if (toggledFullscreenCallback != null) {
			toggledFullscreenCallback.toggledFullscreen(false);
		}
	}
}
