package com.android.base.webview.interaction.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;

import com.android.base.util.Logger;

/**
 * Answers a page's file input: opens a chooser for the accepted type (with the camera, camcorder
 * or recorder offered when the page asks to capture) and hands the picked files back to the web
 * view's callback. Every request gets an answer, null when cancelled or replaced.
 */
public class UploadController {

	private static final String TAG = "UploadController";

	private final Activity activity;
	private final int requestCode;
	private final String chooserTitle;
	private ValueCallback<Uri> singleCallback;
	private ValueCallback<Uri[]> multiCallback;
	private Uri captureUri;

	public UploadController(Activity activity, int requestCode, String chooserTitle) {
		this.activity = activity;
		this.requestCode = requestCode;
		this.chooserTitle = chooserTitle;
	}

	/** Ends any open request with no file. */
	public void reset() {
		deliver(null);
		captureUri = null;
	}

	public void openFileChooser(ValueCallback<Uri> callback, UploadHandler.Params params) {
		reset();
		singleCallback = callback;
		startChooser(params);
	}

	public void openFileChooser(ValueCallback<Uri[]> callback, UploadHandler.ChooserParams params) {
		reset();
		multiCallback = callback;
		startChooser(params);
	}

	private void startChooser(UploadHandler.Params params) {
		Intent content = new Intent(Intent.ACTION_GET_CONTENT);
		content.addCategory(Intent.CATEGORY_OPENABLE);
		content.setType(params.getMimeType());
		if (params.isMultiple()) {
			content.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		}
		Intent chooser = Intent.createChooser(content, chooserTitle);
		Intent capture = params.capture ? createCaptureIntent(params.getMimeType()) : null;
		if (capture != null) {
			chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{capture});
		}
		try {
			activity.startActivityForResult(chooser, requestCode);
		} catch (ActivityNotFoundException e) {
			Logger.w(TAG, "no file chooser: " + e);
			reset();
		}
	}

	private Intent createCaptureIntent(String mimeType) {
		if (mimeType.startsWith("image/")) {
			try {
				// The photo is written to a new media store entry, so no file provider is needed.
				captureUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
			} catch (RuntimeException e) {
				Logger.w(TAG, "no place for a photo: " + e);
				captureUri = null;
			}
			if (captureUri == null) {
				return null;
			}
			return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
		} else if (mimeType.startsWith("video/")) {
			return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		} else if (mimeType.startsWith("audio/")) {
			return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
		}
		return null;
	}

	/**
	 * Takes the chooser's result; results for other request codes are ignored.
	 */
	public void onResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != this.requestCode) {
			return;
		}
		Uri[] results = null;
		if (resultCode == Activity.RESULT_OK) {
			ClipData clipData = data == null ? null : data.getClipData();
			if (clipData != null && clipData.getItemCount() > 0) {
				results = new Uri[clipData.getItemCount()];
				for (int i = 0; i < results.length; i++) {
					results[i] = clipData.getItemAt(i).getUri();
				}
			} else if (data != null && data.getData() != null) {
				results = new Uri[]{data.getData()};
			} else if (captureUri != null) {
				results = new Uri[]{captureUri};
			}
		}
		if (captureUri != null && (results == null || !captureUri.equals(results[0]))) {
			// The empty entry made for a photo that was not taken is removed.
			try {
				activity.getContentResolver().delete(captureUri, null, null);
			} catch (RuntimeException e) {
				Logger.w(TAG, "cannot remove unused photo entry: " + e);
			}
		}
		captureUri = null;
		deliver(results);
	}

	private void deliver(Uri[] results) {
		ValueCallback<Uri> single = singleCallback;
		ValueCallback<Uri[]> multi = multiCallback;
		singleCallback = null;
		multiCallback = null;
		if (multi != null) {
			multi.onReceiveValue(results);
		}
		if (single != null) {
			single.onReceiveValue(results == null ? null : results[0]);
		}
	}
}
