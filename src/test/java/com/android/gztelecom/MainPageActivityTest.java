/*
 * Drives the main page under Robolectric against the test server after signing in through the
 * shared helpers. One test switches the bottom tabs by tap and by swipe. It also checks that
 * tapping the home tab again reloads its channels, and that two back presses close the app. The
 * other test has the server offer newer versions and checks the update dialog: cancelling an
 * optional update keeps the page open, and cancelling a forced one closes it.
 */
package com.android.gztelecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.gztelecom.db.Channel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class MainPageActivityTest extends ServerTest {

	@Test
	public void tabsSwitchByTabAndSwipeReselectRefreshesAndBackTwiceLeaves() throws Exception {
		signIn("18900000001");
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		settle();
		assertNull(ShadowDialog.getLatestDialog()); // the server offers the app's own version
		ViewGroup tabs = main.findViewById(R.id.index_navigation_layout);
		ViewPager pager = main.findViewById(R.id.index_vpager_layout);
		TextView title = main.findViewById(R.id.common_head_textview_title);

		// The current list is kept so the wait below can spot a reload by identity. The wait ends
		// only once the field holds a different list object, not when the old one changes.
		List<Channel> shown = TelecomApplication.indexCategories;
		tabs.getChildAt(0).performClick();
		waitFor(() -> TelecomApplication.indexCategories != shown); // home reloaded from the server

		tabs.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertEquals("我的信息", title.getText().toString());
		// Swiping through the pager, rather than tapping, must still move the tab highlight and
		// the title. The wait covers the smooth scroll.
		pager.setCurrentItem(3, true);
		waitFor(() -> tabs.getChildAt(3).isSelected());
		assertFalse(tabs.getChildAt(2).isSelected());
		assertEquals("我", title.getText().toString());

		// The first back press only shows a toast and leaves the screen open. The second finishes
		// the activity and kills the process, which ShadowProcess records instead of performing.
		main.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void aNewerVersionOffersTheUpdateAndCancellingAForcedOneClosesTheMainPage() throws Exception {
		signIn("18900000001");
		try {
			// This is an optional offer (false). The finally block restores the offer that the
			// other tests expect, because the server is shared across tests.
			server.offerUpdate(126, false);
			MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
			waitFor(() -> ShadowDialog.getLatestDialog() != null);
			Dialog offer = ShadowDialog.getLatestDialog();
			offer.findViewById(com.dou361.update.R.id.jjdxm_update_id_cancel).performClick();
			assertFalse(main.isFinishing());

			server.offerUpdate(127, true);
			MainPageActivity forced = Robolectric.buildActivity(MainPageActivity.class).setup().get();
			// The forced screen's dialog is told apart from the first by identity, since
			// ShadowDialog reports the latest dialog across both activities.
			waitFor(() -> ShadowDialog.getLatestDialog() != offer);
			ShadowDialog.getLatestDialog().findViewById(com.dou361.update.R.id.jjdxm_update_id_cancel).performClick();
			assertTrue(forced.isFinishing());
		} finally {
			server.offerUpdate(125, false);
		}
	}

	/** Lets the background work run for a second, long enough for the local server to answer. */
	private static void settle() {
		// This waits on the wall clock rather than on a condition. Each pass of waitFor idles the
		// looper, so one real second lets the background requests come back.
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
	}
}
