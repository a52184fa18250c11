/*
 * Drives NDFlingGalleryLayout with synthetic swipes. It checks paging through an adapter,
 * background page building when the adapter supplies a handler, and a nested gallery taking a
 * swipe before its parent does. Pages is a minimal adapter that labels each page with a TextView
 * and records the position passed to endSetCurrentPosition. current reads the current element's
 * label. swipe sends a down, five moves and an up, then advances the main looper so the settle
 * finishes before anything is asserted.
 */
package com.android.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.gztelecom.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class NDFlingGalleryLayoutTest extends ServerTest {

	static class Pages extends NDFlingAdapter {
		final int count;
		final NDFlingHandler handler;
		/**
		 * Stays -1 until the gallery reports a position; the handler case waits for it to become
		 * 0.
		 */
		int ended = -1;

		Pages(int count, NDFlingHandler handler) {
			this.count = count;
			this.handler = handler;
		}

		public int getCount() {
			return count;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			TextView text = new TextView(parent.getContext());
			text.setText("page " + position);
			return text;
		}

		public NDFlingHandler getHandler() {
			return handler;
		}

		public void endSetCurrentPosition(NDElementLayout elementView, int currentPosition) {
			ended = currentPosition;
		}
	}

	@Test
	public void swipesMoveThroughTheAdapterPagesAndANestedGalleryFirst() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		NDFlingGalleryLayout gallery = new NDFlingGalleryLayout(activity);
		activity.setContentView(gallery, new ViewGroup.LayoutParams(480, 800));
		gallery.setAdapter(new Pages(3, null));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("page 0", current(gallery));
		// Moving from x 400 to x 100 drags leftward, which advances to the next page; 100 to 400
		// goes back.
		swipe(gallery, 400, 100);
		assertEquals(1, gallery.getCurrentAdapterIndex());
		assertEquals("page 1", current(gallery));
		// From page 1, the first backward swipe reaches page 0 and the second leaves it there.
		swipe(gallery, 100, 400);
		swipe(gallery, 100, 400); // nothing before the first page
		assertEquals("page 0", current(gallery));

		// with a handler the pages are built in the background and attached on the main thread
		Pages async = new Pages(2, new NDFlingHandler());
		gallery.setAdapter(async);
		// ended is set only from the gallery's callback, so this returns after the
		// background-built page 0 has been attached.
		waitFor(() -> async.ended == 0);
		assertEquals("page 0", current(gallery));

		// a nested gallery takes the swipe while it can still move that way
		NDNestingAdapter outer = new NDNestingAdapter() {
			public int getCount() {
				return 2;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				NDFlingGalleryLayout inner = new NDFlingGalleryLayout(parent.getContext());
				inner.setAdapter(new Pages(2, null));
				return inner;
			}
		};
		gallery.setAdapter(outer);
		shadowOf(Looper.getMainLooper()).idle();
		NDElementLayout page = gallery.elementViews[gallery.currentViewIndex];
		// The inner gallery sits on the first of its two pages: called with false, interceptTouch
		// reports that it takes the gesture; called with true, that it does not.
		assertTrue(outer.interceptTouch(0, page, false));
		assertFalse(outer.interceptTouch(0, page, true));
		// The first swipe moves the inner gallery from page 0 to 1 while the outer one stays at 0;
		// the next swipe finds the inner gallery on its last page, so the outer one moves.
		swipe(gallery, 400, 100);
		assertEquals(0, gallery.getCurrentAdapterIndex());
		assertEquals(1, NDFlingAdapter.findFlingGalleryLayout(page).getCurrentAdapterIndex());
		swipe(gallery, 400, 100);
		assertEquals(1, gallery.getCurrentAdapterIndex());
	}

	private static String current(NDFlingGalleryLayout gallery) {
		NDElementLayout page = gallery.elementViews[gallery.currentViewIndex];
		// The element's last child is read as the page's label TextView.
		return ((TextView) page.getChildAt(page.getChildCount() - 1)).getText().toString();
	}

	private static void swipe(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		for (int i = 1; i <= 5; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, 300, 0));
		// Half a second of looper time lets the posted settle steps run before the position is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}
}
