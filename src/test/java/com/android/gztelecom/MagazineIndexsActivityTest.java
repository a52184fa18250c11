/*
 * Reads the newest magazine issue in MagazineIndexsActivity_ with real gestures: swipes and taps
 * go through dispatchTouchEvent, and settle runs frames so the ViewPager finishes scrolling. On an
 * article page, the reply, praise and favourite actions are checked against the server's totals.
 * Sharing, the font size, the back cover and drags past either end follow. DeviceEdgeEffect is a
 * shadow for the whole class, so pulls past the ends still reach the pager; the last-page toast
 * and the closing check at the end depend on this.
 */
package com.android.gztelecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EdgeEffect;
import android.widget.TextView;

import com.android.gztelecom.db.Magazine;
import com.android.gztelecom.json.ResultMagazine;
import com.android.gztelecom.webview.GZTelecomWebViewMagazine;
import com.android.restapi.httpclient.api.RestApiInteractive;
import com.android.restapi.httpclient.api.RestApiMagazine;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.time.Duration;

@Config(shadows = MagazineIndexsActivityTest.DeviceEdgeEffect.class)
public class MagazineIndexsActivityTest extends ServerTest {

	/** The host turns a pager's edge pulls off from SDK 31 on; a device keeps them, as this does. */
	@Implements(EdgeEffect.class)
	public static class DeviceEdgeEffect {
		/**
		 * Robolectric injects the EdgeEffect instance that this shadow belongs to.
		 */
		@RealObject
		EdgeEffect real;

		@Implementation(minSdk = 31)
		protected int getCurrentEdgeEffectBehavior() {
			return reflector(EdgeEffectReflector.class, real).getCurrentEdgeEffectBehavior();
		}
	}

	@ForType(EdgeEffect.class)
	interface EdgeEffectReflector {
		@Direct
		int getCurrentEdgeEffectBehavior();
	}

	@Test
	public void turnsPagesAndActsOnThePageShown() throws Exception {
		String token = signIn("18900000002");
		// The newest issue, as MagazineActivity passes it: cover, index, 夏至 (3011), 亚运保障 (3012), back cover.
		Magazine magazine = new Gson().fromJson(RestApiMagazine.getMagazineList(token, 1, null), ResultMagazine.class).rows.get(0);
		MagazineIndexsActivity reader = Robolectric.buildActivity(MagazineIndexsActivity_.class,
				new Intent().putExtra(MagazineIndexsActivity.EXTRA_PARAMS_MAGAZINE_ARTICLE, magazine)).setup().get();
		ViewPager pager = reader.findViewById(R.id.magazine_vpager_layout);
		MagazineIndexsActivity.BrowserAdapter pages = (MagazineIndexsActivity.BrowserAdapter) pager.getAdapter();
		// Pages arrive after the reader starts, so the count of five is awaited before the cover
		// is read.
		waitFor(() -> pages.getCount() == 5);
		assertEquals("广州电信 2024年第2期", ((TextView) pages.getCurrentView().findViewById(R.id.magazine_cover_title_year)).getText().toString());

		swipeToNext(pager);
		assertEquals(1, pager.getCurrentItem());
		// Tapping an entry on the index page jumps to that article at position 3. The check waits
		// until the scroll has settled.
		find(pages.getCurrentView(), "亚运保障").performClick();
		settle(pager);
		assertEquals(3, pager.getCurrentItem());
		GZTelecomWebViewMagazine page = (GZTelecomWebViewMagazine) pages.getCurrentView();
		assertTrue(shadowOf(page.getWebView()).getLastLoadedUrl().endsWith("/page/magazine/3012.html"));

		((TextView) reader.findViewById(R.id.browser_edittext_reply)).setText("写得好");
		assertTrue(reader.findViewById(R.id.browser_btn_reply).isShown());
		reader.findViewById(R.id.browser_btn_reply).performClick();
		// The reply counts once the server's reViewCount for 3012 reaches 1.
		waitFor(() -> total(token, 3012).optInt("reViewCount") == 1);
		// the action bar's buttons take a finger while the reply bar shows
		tap(reader, R.id.browser_action_praise);
		assertEquals("点赞成功:)", ShadowToast.getTextOfLatestToast());
		tap(reader, R.id.browser_action_favorite);
		waitFor(() -> total(token, 3012).optInt("PraiseTotal") == 1 && total(token, 3012).optInt("CollectTotal") == 1);
		// from a page already a favourite back to one that is not: that one can still be added
		swipe(pager, true);
		swipeToNext(pager);
		swipe(pager, true);
		tap(reader, R.id.browser_action_favorite);
		waitFor(() -> total(token, 3011).optInt("CollectTotal") == 1);
		swipeToNext(pager);
		// After swipeToNext the reader is on 3012 again, so the comment screen must get 3012 as a
		// long extra.
		tap(reader, R.id.browser_action_commit);
		assertEquals(3012L, shadowOf(reader).getNextStartedActivity().getLongExtra("EXTRA_PARAMS_NEWS_ARTICLE_ID", 0));
		tap(reader, R.id.browser_action_more);
		assertTrue(reader.basePopupWindow.isShowing());
		reader.basePopupWindow.dismiss();
		reader.findViewById(R.id.browser_bottom_btn_hide).performClick();

		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		// Registers a package named com.tencent.mm with the shadow package manager. Choosing item
		// 0 must then start an activity whose EXTRA_TEXT ends with the page URL.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
		reader.findViewById(R.id.common_head_btn_right).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertTrue(shadowOf(reader).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).endsWith("/page/magazine/3012.html"));

		reader.findViewById(R.id.browser_action_more).performClick();
		reader.basePopupWindow.getContentView().findViewById(R.id.font_item_three).performClick();
		// The third font entry sets the page's text zoom to 120.
		assertEquals(120, page.getWebView().getSettings().getTextZoom());

		swipeToNext(pager);
		// Page 4 is the back cover.
		assertEquals("封底图说 4", ((TextView) pages.getCurrentView().findViewById(R.id.magazine_back_title_desc)).getText().toString());

		// dragged past the back cover: a word; past the front cover: the reader closes
		swipe(pager, false);
		assertEquals("已经是最后一页了!", ShadowToast.getTextOfLatestToast());
		// Jumps to the cover without animation, so the next drag pulls past the front.
		pager.setCurrentItem(0, false);
		assertTrue(!reader.isFinishing());
		swipe(pager, true);
		assertTrue(reader.isFinishing());
	}

	private static JSONObject total(String token, long cPid) {
		// Turns checked exceptions into unchecked ones, so the call can be used inside the wait
		// lambdas.
		try {
			return new JSONObject(RestApiInteractive.getInteractiveTotal(token, cPid));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A finger on the middle of the view, given to the window as a touch is. */
	private static void tap(MagazineIndexsActivity reader, int id) {
		View view = reader.findViewById(id);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The centre of the view in window coordinates. For example, a view at (100, 700) that
		// measures 80×40 gives (140, 720).
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		reader.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event 50 ms after the down makes a short press, and idle runs the click that the
		// view posts.
		reader.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger dragged from right to left across the pager. */
	private static void swipeToNext(View pager) {
		swipe(pager, false);
	}

	/** A finger dragged across the pager, to the right (towards the previous page) or to the left. */
	private static void swipe(View pager, boolean toTheRight) {
		long t = SystemClock.uptimeMillis();
		// The drag runs from 10% to 90% of the width, or back. On a 480 px pager that is 48 → 432.
		float y = pager.getHeight() / 2f, from = pager.getWidth() * (toTheRight ? 0.1f : 0.9f), to = pager.getWidth() * (toTheRight ? 0.9f : 0.1f);
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		// Five moves 10 ms apart, each a fifth of the way, give the pager enough travel and speed
		// to change page on release.
		for (int i = 1; i <= 5; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, to, y, 0));
		settle(pager);
	}

	/** Runs a second of frames: a pager scrolls on as it is drawn. */
	private static void settle(View pager) {
		// Sixty 16 ms steps make about a second. Nothing draws here, so computeScroll is called by
		// hand to move the pager's scroll on.
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			pager.computeScroll();
		}
	}
}
