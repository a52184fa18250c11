/*
 * Checks ClippedImageView as a row of page dots. The measured width follows the count and padding.
 * Only the dot for the current index is drawn lit, and new pictures show on the next draw. A new
 * count requests a layout, and touches beyond the ignore zone are refused. The test ends with a
 * CustomToast whose message appears in show_message.
 */
package com.android.base.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.base.ui.R;
import com.android.gztelecom.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ClippedImageViewTest extends ServerTest {

	@Test
	public void dotsAreMeasuredAndDrawnAndTouchesOutsideTheZoneAreIgnored() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ClippedImageView dots = new ClippedImageView(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.countSize, "3").addAttribute(R.attr.horizontalPadding, "7px").addAttribute(R.attr.ignoreZone, "30px").build());
		int dot = activity.getResources().getDrawable(R.drawable.page_prompt_on).getIntrinsicWidth();
		dots.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
		// Each dot takes its drawable's width plus the 7 px padding, so 3 dots of width w measure
		// 3 * (w + 7).
		assertEquals(3 * (dot + 7), dots.getMeasuredWidth());
		dots.layout(0, 0, dots.getMeasuredWidth(), 20);
		dots.setCurrentIndex(17); // past the 15 shown dots it wraps: dot 2 is lit
		Canvas canvas = new Canvas(Bitmap.createBitmap(dots.getWidth(), 20, Bitmap.Config.ARGB_8888));
		dots.draw(canvas);
		String drawn = shadowOf(canvas).getDescription();
		// The lit dot is the third, drawn at x = 2 * (w + 7), and the first dot is not lit.
		assertTrue(drawn, drawn.contains("page_prompt_on at (" + 2 * (dot + 7) + ","));
		assertFalse(drawn, drawn.contains("page_prompt_on at (0,"));

		// other dot pictures and a new count show without anything else asking for a layout
		dots.setDrawableResource(R.drawable.page_prompt_on, R.drawable.page_prompt_off);
		dots.draw(canvas);
		drawn = shadowOf(canvas).getDescription();
		// The canvas description accumulates both draws, so only its last line, from the second
		// draw, is checked.
		assertTrue(drawn, drawn.substring(drawn.lastIndexOf('\n') + 1).contains("page_prompt_off at (" + 2 * (dot + 7) + ","));
		dots.layout(0, 0, dots.getMeasuredWidth(), 20);
		dots.setCountSize(4);
		// A new count changes the measured width, so the view has to ask for a layout.
		assertTrue(dots.isLayoutRequested());

		dots.setClickable(true);
		// With a 30 px ignore zone, a down at x 10 is handled and one at x 40 is refused.
		assertTrue(dots.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 5, 0)));
		assertFalse(dots.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 5, 0)));

		new CustomToast(activity).createToast("已保存");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已保存", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.show_message)).getText().toString());
	}
}
