package com.android.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Focusable root of one card in a CardLayout; its content may be drawn scaled beyond its bounds.
 */
public class HomeScreenAppLayout extends FrameLayout {

	public HomeScreenAppLayout(Context context) {
		super(context);
		init();
	}

	public HomeScreenAppLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setFocusable(true);
		setClipChildren(false);
	}
}
