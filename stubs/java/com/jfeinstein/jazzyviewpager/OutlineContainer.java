// Stand-in for JazzyViewPager's OutlineContainer (com.jfeinstein.jazzyviewpager): the FrameLayout a page is wrapped in.
package com.jfeinstein.jazzyviewpager;

import android.content.Context;
import android.widget.FrameLayout;

public class OutlineContainer extends FrameLayout {
	public OutlineContainer(Context context) {
		super(context);
	}
}
