package com.android.gztelecom.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Option list that slides up from the bottom of the screen: an optional title, one row per item
 * and a closing row. A row tap reports the item's index; the closing row reports items.length.
 */
public class MMAlert {

	public interface OnAlertSelectId {
		void onClick(int whichButton);
	}

	public static Dialog showAlert(Context context, String title, String[] items, String exit,
			final OnAlertSelectId alertDo) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.parseColor("#EEEEEE"));

		if (!TextUtils.isEmpty(title)) {
			TextView titleView = createRow(context, title, Color.GRAY);
			layout.addView(titleView);
		}
		int count = items != null ? items.length : 0;
		for (int i = 0; i <= count; i++) {
			final int which = i;
			TextView row = createRow(context, i < count ? items[i] : (TextUtils.isEmpty(exit) ? "取消" : exit),
					Color.parseColor("#333333"));
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (alertDo != null) {
						alertDo.onClick(which);
					}
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// A wider gap sets the closing row apart, a hairline separates the items.
			params.topMargin = i == count ? dp(context, 6) : (i > 0 || !TextUtils.isEmpty(title) ? 1 : 0);
			row.setBackgroundColor(Color.WHITE);
			layout.addView(row, params);
		}

		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams attributes = window.getAttributes();
			attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
			window.setAttributes(attributes);
		}
		dialog.show();
		return dialog;
	}

	private static TextView createRow(Context context, String text, int color) {
		TextView row = new TextView(context);
		row.setText(text);
		row.setTextColor(color);
		row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		row.setGravity(Gravity.CENTER);
		row.setMinHeight(dp(context, 48));
		return row;
	}

	private static int dp(Context context, int value) {
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
