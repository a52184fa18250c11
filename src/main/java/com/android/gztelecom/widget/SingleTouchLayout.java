/*
 * LinearLayout that reports the start of every touch: on each ACTION_DOWN it records the point in
 * downP and calls the registered listener, then passes the event on to LinearLayout's normal
 * handling.
 */
package com.android.gztelecom.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 是否为点击事件
 */
public class SingleTouchLayout extends LinearLayout {

	PointF downP = new PointF();

	public SingleTouchLayout(Context context) {
		super(context);
	}

	public SingleTouchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downP.x = event.getX();
			downP.y = event.getY();
			if (onSingleTouchListener != null) {
				// Fires on press, before any move or lift, so the callback sees every gesture that
				// starts on this layout.
				onSingleTouchListener.onSingleTouch(this);
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

		} else if (event.getAction() == MotionEvent.ACTION_UP) {

		}
		// The listener cannot consume the event; the return value is whatever LinearLayout
		// decides.
		return super.onTouchEvent(event);
	}

	OnSingleTouchListener onSingleTouchListener;

	public OnSingleTouchListener getOnSingleTouchListener() {
		return onSingleTouchListener;
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	public static interface OnSingleTouchListener {
		public void onSingleTouch(View v);
	}

}
