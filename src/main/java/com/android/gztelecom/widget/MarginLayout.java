package com.android.gztelecom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * LinearLayout whose bottom margin is a property, so an ObjectAnimator on "bottomMargin" can
 * slide it in and out.
 */
public class MarginLayout extends LinearLayout {

	public MarginLayout(Context context) {
		super(context);
	}

	public MarginLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getBottomMargin() {
		ViewGroup.LayoutParams params = getLayoutParams();
		return params instanceof MarginLayoutParams ? ((MarginLayoutParams) params).bottomMargin : 0;
	}

	public void setBottomMargin(int bottomMargin) {
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params instanceof MarginLayoutParams) {
			((MarginLayoutParams) params).bottomMargin = bottomMargin;
			setLayoutParams(params);
		}
	}
}
