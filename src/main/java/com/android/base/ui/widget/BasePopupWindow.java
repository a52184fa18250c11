package com.android.base.ui.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Popup with a transparent background that closes on a touch outside it.
 */
public abstract class BasePopupWindow extends PopupWindow {

	public BasePopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
		// A background is needed for outside touches to reach the popup and dismiss it.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
	}
}
