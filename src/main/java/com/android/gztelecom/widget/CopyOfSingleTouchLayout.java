/*
 * A LinearLayout that turns a single tap on itself into an OnSingleTouchListener callback. Its
 * touch events pass to a GestureDetector whose listener claims every down event, so the layout
 * keeps receiving the rest of the gesture and the detector can recognise the tap in onSingleTapUp.
 * Scrolls and flings fall through to the default handling.
 */
package com.android.gztelecom.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 单击手势的代理布局
 *
 */
public class CopyOfSingleTouchLayout extends LinearLayout {

	/**
	 * May be null, in which case a tap is still consumed but no callback runs.
	 */
	OnSingleTouchListener onSingleTouchListener;

	PointF downP = new PointF();

	private GestureDetector gestureDetector;

	private FlingGestureListener tGestureListener = new FlingGestureListener();
	
	public CopyOfSingleTouchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.gestureDetector = new GestureDetector(context, tGestureListener);
	}

	public CopyOfSingleTouchLayout(Context context) {
		super(context);
		this.gestureDetector = new GestureDetector(context, tGestureListener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only touches that no child consumed arrive here. The detector's return value decides
		// whether the layout consumes the event.
		return gestureDetector.onTouchEvent(ev);
	}

	private class FlingGestureListener extends
			GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true for the down event is what lets the later move and up events of the
			// same gesture reach this view.
			return true;
		}

		/**
		 * 手指在触摸屏上滑动时的触发，同onTouch MotionEvent.ACTION_MOVE 伴随一次 MotionEvent.ACTION_DOWN，多次
		 * MotionEvent.ACTION_MOVE，一次 MotionEvent.ACTION_UP 触发一次
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Default handling, which does not consume the scroll.
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		/**
		 * 手指在触摸屏上的滑动的动作结束后的离开瞬间时的触发，同onTouch
		 * MotionEvent.ACTION_UP触发之前的一次或多次onScroll偶发性触发一次，且一次ACTION_DOWN一般有多次onScroll一次ACTION_UP）
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		/**
		 * 单击时的触发
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if(onSingleTouchListener != null) {
				// The callback receives the layout itself, not the child under the finger.
				onSingleTouchListener.onSingleTouch(CopyOfSingleTouchLayout.this);
			}
			
			return super.onSingleTapUp(e);
		}
	}
	
	public OnSingleTouchListener getOnSingleTouchListener() {
		return onSingleTouchListener;
	}

	public void setOnSingleTouchListener(
			OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	public interface OnSingleTouchListener {
		public void onSingleTouch(View v);
	}

}
