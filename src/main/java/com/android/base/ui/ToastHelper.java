/*
 * Shows a short toast centred on screen, using an inflated custom layout in place of the default
 * toast view.
 */
package com.android.base.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Short tips shown in the middle of the screen with the custom_toast layout.
 */
public class ToastHelper {

	public static void showCenterTips(Context context, String tips) {
		if (context == null) {
			return;
		}
		// makeText supplies the duration; its default view is then replaced, so the text must also
		// be set on the layout's show_message view.
		Toast toast = Toast.makeText(context, tips, Toast.LENGTH_SHORT);
		View toastRoot = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
		TextView message = (TextView) toastRoot.findViewById(R.id.show_message);
		message.setText(tips);
		toast.setView(toastRoot);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
