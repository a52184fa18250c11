package com.android.gztelecom.recycleview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * LinearLayoutManager whose vertical scrolling can be switched off, e.g. while a video plays full
 * screen.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

	private boolean canScrollVertically = true;

	public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}

	public void setCanScrollVertically(boolean canScrollVertically) {
		this.canScrollVertically = canScrollVertically;
	}

	@Override
	public boolean canScrollVertically() {
		return canScrollVertically && super.canScrollVertically();
	}
}
