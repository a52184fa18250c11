/*
 * Lays out four cards in one row from CoordinateCalculator, binds them to a
 * CardItemAnimatorController, and checks what happens when a card takes focus. The CardLayout
 * scrolls so the card is fully visible, and the ScaleLayer frame moves over the card with a border
 * around it. Enter presses the frame on key down and clicks the card on key up. The calculator's
 * geometry is static and is set first, because both the cards' layout params and the controller's
 * scroll arithmetic read from it.
 */
package com.android.base.ui.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.base.ui.entity.GridItemCoordinate;
import com.android.base.ui.widget.CardLayout;
import com.android.base.ui.widget.CoordinateCalculator;
import com.android.base.ui.widget.ScaleLayer;
import com.android.gztelecom.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

public class CardItemAnimatorControllerTest extends ServerTest {

	/**
	 * A holder with no content and a null custom layout, used only so generateView yields the card
	 * views.
	 */
	static class Card extends AGridViewHolder {
		Card(Activity activity) {
			super(activity);
		}

		public void fillInContent(GridItemCoordinate gridItemCoordinate) {
		}

		public void onClick(View view) {
		}

		public void onFocusChange(boolean on_off) {
		}

		public void onResume() {
		}

		public void onPause() {
		}

		public void onStop() {
		}

		public void recycle() {
		}

		protected View loadCustomLayout(ViewGroup container, GridItemCoordinate item) {
			return null;
		}
	}

	@Test
	public void theFrameFliesToTheFocusedCardAndTheCardsScrollItIntoView() {
		// four 100 x 80 cells over a 460 px long axis, 10 px at both ends: columns at 10, 123, 236, 349
		Map<String, Integer> geometry = new HashMap<String, Integer>();
		for (String key : new String[] { "longAxisStartPadding", "longAxisEndPadding", "shortAxisStartPadding", "shortAxisEndPadding" })
			geometry.put(key, 10);
		geometry.put("cellWidth", 100);
		geometry.put("cellHeight", 80);
		geometry.put("longAxisCells", 4);
		geometry.put("shortAxisCells", 1);
		geometry.put("itemHoriPadding", 0);
		geometry.put("itemVerticalPadding", 0);
		CoordinateCalculator.setCardLayoutParameterMap(geometry, 460, 100);
		assertEquals(349, (int) CoordinateCalculator.getCellsXValue(3));
		// x 300 lies between column 2's start at 236 and column 3's at 349, so it maps to column
		// 2.
		assertEquals(2, (int) CoordinateCalculator.getCellsX(300));

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(activity);
		CardLayout cards = new CardLayout(activity);
		ScaleLayer frame = new ScaleLayer(activity);
		// The cards' view is 320 px wide, narrower than the last card's right edge plus end
		// padding (349 + 100 + 10 = 459), so that card needs a scroll.
		root.addView(cards, new FrameLayout.LayoutParams(320, 200));
		root.addView(frame, new FrameLayout.LayoutParams(50, 50));
		activity.setContentView(root);
		CardItemAnimatorController controller = new CardItemAnimatorController(activity, cards, frame);
		View[] views = new View[4];
		boolean[] clicked = new boolean[1];
		for (int i = 0; i < 4; i++) {
			views[i] = new Card(activity).generateView(i, new GridItemCoordinate(i, 0, 1, 1));
			cards.addView(views[i], new CardLayout.LayoutParams(CoordinateCalculator.getCellsXValue(i), CoordinateCalculator.getCellsYValue(0), 100, 80));
			views[i].setOnFocusChangeListener(controller);
			views[i].setOnKeyListener(controller);
		}
		views[3].setOnClickListener(v -> clicked[0] = true);
		// The layout pass has to run before focus, or the controller would compute from unplaced
		// views.
		shadowOf(Looper.getMainLooper()).idle();

		views[3].requestFocus();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		int border = 20; // the holder's 20 dip scale border, at density 1
		// The scroll puts the last card's right edge plus the 10 px end padding at the view's
		// right edge: 459 - 320 = 139.
		assertEquals(349 + 100 + 10 - 320, cards.getScrollX());
		// Frame x is the card's x, less the scroll and the border: 349 - 139 - 20 = 190; its width
		// is 100 + 2 * 20 = 140.
		assertEquals(349 - cards.getScrollX() - border, frame.getX(), 0.5f);
		assertEquals(100 + 2 * border, frame.getLayoutParams().width);
		assertEquals(View.VISIBLE, frame.getVisibility());
		// Focus alone leaves the frame unactivated; only the key down below presses it.
		assertFalse(frame.isActivated());

		// Key down is consumed and presses the frame; the matching key up then performs the card's
		// click, which sets clicked.
		assertTrue(controller.onKey(views[3], KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
		assertTrue(frame.isPressed());
		controller.onKey(views[3], KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertTrue(clicked[0]);

		views[0].requestFocus();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// Card 0 fits without scrolling, so the scroll returns to 0 and the frame sits at 10 - 20
		// = -10.
		assertEquals(0, cards.getScrollX());
		assertEquals(10 - border, frame.getX(), 0.5f);
	}
}
