/*
 * Checks AppGuideView in both its picture and layout forms, then SingleGuideView. Each guide
 * shows, closes once the user goes past its last page, and stores "OK" in preferences, after which
 * another AppGuideView declines to show. The guides' dialogs are found as the latest AlertDialog,
 * and the looper is idled before their views are looked up.
 */
package com.android.base.ui.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;

import com.android.base.ui.R;
import com.android.base.util.PreferencesUtil;
import com.android.gztelecom.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class GuideViewTest extends ServerTest {

	@Test
	public void theGuideShowsOnceAndATapOnTheLastPictureClosesIt() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Integer[] pictures = { R.drawable.page_prompt_on, R.drawable.page_prompt_off };
		AppGuideView guide = new AppGuideView(activity, pictures);
		boolean[] closed = new boolean[1];
		guide.setCloseListener(() -> closed[0] = true);
		assertTrue(guide.showAppGuideView(true));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = find(dialog.getWindow().getDecorView(), ViewPager.class);
		// The pager holds one page more than there are pictures: 2 pictures give 3 pages.
		assertEquals(pictures.length + 1, pager.getAdapter().getCount());
		guide.showNextGuide();
		// After advancing to the second picture, a click on the pager's first child closes the
		// dialog and runs the close listener.
		pager.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertTrue(closed[0]);
		assertEquals("OK", PreferencesUtil.getString(activity, "app_first_use_sign_key", ""));
		assertFalse(new AppGuideView(activity, pictures).showAppGuideView(true));

		// the layout form: the layouts' pages, then past the last one it closes
		int[] layouts = { R.layout.guide_item_layout0, R.layout.guide_item_layout1 };
		AppGuideView laidOut = new AppGuideView(activity, layouts);
		assertTrue(laidOut.showAppGuideView(false));
		AlertDialog pagesDialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pages = find(pagesDialog.getWindow().getDecorView(), ViewPager.class);
		assertEquals(layouts.length + 1, pages.getAdapter().getCount());
		// Text from the guide layouts is found inside the pager.
		assertTrue(find(pages, "新闻资讯") != null);
		laidOut.showNextGuide();
		// Two advances from the first of two layouts go past the last one, which closes the
		// dialog.
		laidOut.showNextGuide();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(pagesDialog.isShowing());

		// the single guide: one picture after another, in portrait while it shows
		SingleGuideView single = new SingleGuideView(activity, pictures);
		single.showAppGuideView(false);
		// The activity is held in portrait while the single guide shows, and returns to
		// unspecified when it closes.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		// The guide counts as shown only after 20 ms of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		assertTrue(single.isAppGuideShow());
		single.showImageView.performClick();
		assertTrue(single.isAppGuideShow());
		// The first click moved to the second picture; this one goes past the last, closing the
		// guide.
		single.showImageView.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(single.isAppGuideShow());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
		// SingleGuideView stores its flag in the default shared preferences under its own key
		// constant.
		assertEquals("OK", PreferenceManager.getDefaultSharedPreferences(activity).getString(SingleGuideView.APP_FIRST_USE_SIGN_KEY, ""));
	}
}
