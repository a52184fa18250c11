package com.android.base.webview.interaction.utils;

import android.webkit.WebChromeClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns what a page's file input asks for (accept types, capture, multiple) into the params an
 * UploadController opens its chooser with.
 */
public class UploadHandler {

	/**
	 * A single-file request, as the old openFileChooser callbacks make it.
	 */
	public static class Params {
		public final String[] acceptTypes;
		public final boolean capture;

		Params(String[] acceptTypes, boolean capture) {
			List<String> types = new ArrayList<String>();
			if (acceptTypes != null) {
				for (String type : acceptTypes) {
					if (type != null && type.trim().length() > 0) {
						types.add(type.trim());
					}
				}
			}
			this.acceptTypes = types.toArray(new String[types.size()]);
			this.capture = capture;
		}

		public boolean isMultiple() {
			return false;
		}

		/** The first accept type, or any type when none is given. */
		public String getMimeType() {
			return acceptTypes.length > 0 ? acceptTypes[0] : "*/*";
		}
	}

	/**
	 * A request from onShowFileChooser, which may allow several files.
	 */
	public static class ChooserParams extends Params {
		private final boolean multiple;

		ChooserParams(String[] acceptTypes, boolean capture, boolean multiple) {
			super(acceptTypes, capture);
			this.multiple = multiple;
		}

		@Override
		public boolean isMultiple() {
			return multiple;
		}
	}

	public static Params generateParams(String acceptType) {
		return generateParams(acceptType, null);
	}

	/**
	 * @param capture the input's capture hint ("camera", "camcorder", "microphone", "*"); empty or
	 *                "filesystem" means picking an existing file
	 */
	public static Params generateParams(String acceptType, String capture) {
		String[] types = acceptType == null ? null : acceptType.split(",");
		boolean wantsCapture = capture != null && capture.length() > 0 && !"filesystem".equals(capture);
		return new Params(types, wantsCapture);
	}

	public static ChooserParams generateParams(WebChromeClient.FileChooserParams params) {
		if (params == null) {
			return new ChooserParams(null, false, false);
		}
		return new ChooserParams(params.getAcceptTypes(), params.isCaptureEnabled(),
				params.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE);
	}
}
