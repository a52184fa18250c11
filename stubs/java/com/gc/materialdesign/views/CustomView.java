// Stand-in for MaterialDesignLibrary's CustomView (com.gc.materialdesign.views): base of the library's views.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.gc.materialdesign.utils.Utils;

/**
 * Subclasses set their default minimum size (in dp) in onInitDefaultValues(), which the constructor
 * calls, and call setAttributes(attrs) from their own constructor. Drawing through onDraw is on.
 */
public class CustomView extends RelativeLayout {
	protected int	minWidth, minHeight;
	protected int	backgroundColor, beforeBackground;

	public CustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		onInitDefaultValues();
	}

	protected void onInitDefaultValues() {
	}

	/** Applies the minimum size in dp. */
	protected void setAttributes(AttributeSet attrs) {
		setMinimumWidth(Utils.dpToPx(minWidth, getResources()));
		setMinimumHeight(Utils.dpToPx(minHeight, getResources()));
	}
}
