package com.android.base.ui.widget;

import android.content.Context;
import android.widget.Scroller;

/**
 * Scroller put into a ViewPager to set how long its page changes take. Until setScrollDuration is
 * called, the pager's own durations are kept.
 */
public class ViewPagerScroller extends Scroller {

	private int mScrollDuration = -1;

	public ViewPagerScroller(Context context) {
		super(context);
	}

	public void setScrollDuration(int duration) {
		this.mScrollDuration = duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, mScrollDuration >= 0 ? mScrollDuration : duration);
	}
}
