/*
 * ViewPager whose swipe paging can be switched off with setSlide(false). While off, it neither
 * intercepts nor handles touches, so child views receive them.
 */
package com.android.gztelecom.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 封装的ViewPager
 */
public class WrapperViewPager extends ViewPager {

	private boolean isSlide = true;

	public WrapperViewPager(Context context) {
		super(context);
	}

	public WrapperViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSlide(boolean isSlide) {
		this.isSlide = isSlide;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && !isSlide) {
			return isSlide;
		}
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException ille) {
			ille.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isSlide) {
			return false;
		}
		return super.onTouchEvent(ev);
	}

}
