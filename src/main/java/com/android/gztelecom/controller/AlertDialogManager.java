/*
 * Asks the user to confirm before dialing a phone number. The dialog shows the number in a
 * centered text view, with a cancel button and a call button that launches an ACTION_DIAL intent
 * through the host activity. An empty number returns without showing anything.
 */
package com.android.gztelecom.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.android.base.ui.BaseFragmentActivity;
import com.android.gztelecom.BaseToolsActivity;
import com.android.gztelecom.R;

public class AlertDialogManager {

	public static void showCallPhoneDialog(final Context mContext, String phone) {
		if (TextUtils.isEmpty(phone)) {
			return;
		}
		// ACTION_DIAL opens the dialer with the number filled in. It does not place the call.
		final Intent telIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));

		final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
		int phone_space = mContext.getResources().getDimensionPixelSize(R.dimen.phone_space);
		TextView messageText = new TextView(mContext);
		messageText.setText("呼叫此用户: " + phone);
		messageText.setGravity(Gravity.CENTER);
		// The top padding is twice the others: a phone_space of 10px gives 10, 20, 10 and 10.
		messageText.setPadding(phone_space, phone_space * 2, phone_space, phone_space);
		messageText.setTextSize(20);
		alertDialog.setView(messageText);

		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "呼叫", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Only these two activity types launch the intent. With any other context, the
				// button just closes the dialog without dialing.
				if (mContext instanceof BaseFragmentActivity)
					((BaseFragmentActivity) mContext).startActivityWithOutAnim(telIntent);
				else if (mContext instanceof BaseToolsActivity)
					((BaseToolsActivity) mContext).startActivityWithOutAnim(telIntent);
				dialog.cancel();
			}
		});

		alertDialog.show();
	}

}
