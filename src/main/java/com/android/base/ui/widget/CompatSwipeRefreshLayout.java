package com.android.base.ui.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * SwipeRefreshLayout whose scrollable content may be nested below its direct child: the pull
 * starts only when no visible descendant can still scroll up.
 */
public class CompatSwipeRefreshLayout extends SwipeRefreshLayout {

	public CompatSwipeRefreshLayout(Context context) {
		super(context);
	}

	public CompatSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canChildScrollUp() {
		for (int i = 0; i < getChildCount(); i++) {
			if (canScrollUp(getChildAt(i))) {
				return true;
			}
		}
		return false;
	}

	private static boolean canScrollUp(View view) {
		if (view.getVisibility() != VISIBLE) {
			return false;
		}
		if (view.canScrollVertically(-1)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (canScrollUp(group.getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}
}
