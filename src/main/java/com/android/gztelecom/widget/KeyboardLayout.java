package com.android.gztelecom.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * Layout that reports the soft keyboard coming and going. The keyboard counts as shown while it
 * covers more than a quarter of the window's root view.
 */
public class KeyboardLayout extends RelativeLayout {

	public static final int KEYBOARD_STATE_SHOW = -3;
	public static final int KEYBOARD_STATE_HIDE = -2;

	private OnKybdsChangeListener onKybdsChangeListener;
	private boolean hasKeyboard;
	private final Rect visibleFrame = new Rect();

	private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			View root = getRootView();
			int rootHeight = root.getHeight();
			if (rootHeight <= 0) {
				return;
			}
			root.getWindowVisibleDisplayFrame(visibleFrame);
			boolean shown = rootHeight - visibleFrame.bottom > rootHeight / 4;
			if (shown != hasKeyboard) {
				hasKeyboard = shown;
				if (onKybdsChangeListener != null) {
					onKybdsChangeListener.onKeyBoardStateChange(shown ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
				}
			}
		}
	};

	public KeyboardLayout(Context context) {
		super(context);
	}

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnkbdStateListener(OnKybdsChangeListener listener) {
		onKybdsChangeListener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
		super.onDetachedFromWindow();
	}

	public interface OnKybdsChangeListener {
		/**
		 * state: -3 keyboard shown, -2 keyboard hidden.
		 */
		void onKeyBoardStateChange(int state);
	}
}
