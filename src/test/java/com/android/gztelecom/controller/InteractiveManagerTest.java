/*
 * Follows one news article through praise and favourite on the browser screen, then through a
 * simulated restart. The first pass clicks both actions and checks the toasts, the praise label
 * and the pressed icons. It then waits for the server totals to change and stops the activity so
 * the favourite list reaches the disk cache. The second pass clears the manager singleton, reloads
 * the start data and reopens the same intent. It expects pressed icons, and a second praise must
 * change neither the count nor show a toast.
 */
package com.android.gztelecom.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.gztelecom.ArticleBrowserActivity;
import com.android.gztelecom.R;
import com.android.gztelecom.ServerTest;
import com.android.gztelecom.TelecomApplication;
import com.android.gztelecom.json.ResultNewsArticle;
import com.android.restapi.httpclient.api.RestApiInteractive;
import com.android.restapi.httpclient.api.RestApiNews;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class InteractiveManagerTest extends ServerTest {

	@Test
	public void articlePraisedAndFavouritedOnceAndRememberedAfterRestart() throws Exception {
		newProcess();
		String token = signIn("13300000004");
		// the today list as NewsListAdapter hands it to the browser, opened on 青年员工技能比武落幕
		ResultNewsArticle list = new Gson().fromJson(RestApiNews.getTodayNewsList(token, 1), ResultNewsArticle.class);
		int index = 0;
		// Article 1008 must be on the first page of the list; otherwise get throws once index runs
		// past the end.
		while (list.rows.get(index).cPid != 1008) {
			index++;
		}
		Intent intent = new Intent().putExtra(ArticleBrowserActivity.EXTRA_PARAMS_NEWS_INDEX, index)
				.putExtra(ArticleBrowserActivity.EXTRA_PARAMS_NEWS_ARRAYS, list);
		// before is read from the server ahead of any click, so the expected label is before + 1;
		// a total of 7 must show "8".
		int before = total(token, "PraiseTotal");

		ActivityController<ArticleBrowserActivity> browser = Robolectric.buildActivity(ArticleBrowserActivity.class, intent).setup();
		ArticleBrowserActivity activity = browser.get();
		activity.findViewById(R.id.browser_action_praise).performClick();
		assertEquals("点赞成功:)", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.browser_action_favorite).performClick();
		assertEquals("收藏成功:)", ShadowToast.getTextOfLatestToast());
		assertEquals("" + (before + 1), praiseTips(activity));
		assertEquals(R.drawable.ico_like_small_presses, icon(activity, R.id.browser_action_praise));
		assertEquals(R.drawable.ico_collect_pressed, icon(activity, R.id.browser_action_favorite));
		// Both server totals are checked in one condition; the favourite total for article 1008
		// must read exactly 1.
		waitFor(() -> total(token, "PraiseTotal") == before + 1 && total(token, "myCollect") == 1);
		browser.pause().stop(); // stores the lists to the disk cache
		// String.valueOf turns a null cache read into "null", so contains does not throw while the
		// cache is still empty.
		waitFor(() -> String.valueOf(TelecomApplication.getInstance().getDiskLruCacheManager()
				.readStringfromCache("CACHE_KEY_FAVORITE_LIST")).contains("1008"));

		newProcess();
		TelecomApplication.getInstance().syncLoadInitData(false); // as the app's start does
		// Cleared so the null check at the end sees only toasts raised in the second pass.
		ShadowToast.reset();
		activity = Robolectric.buildActivity(ArticleBrowserActivity.class, intent).setup().get();
		assertEquals(R.drawable.ico_like_small_presses, icon(activity, R.id.browser_action_praise));
		assertEquals(R.drawable.ico_collect_pressed, icon(activity, R.id.browser_action_favorite));
		// A repeated praise after the restart must leave the label at before + 1.
		activity.findViewById(R.id.browser_action_praise).performClick();
		assertEquals("" + (before + 1), praiseTips(activity));
		// No toast at all may follow the repeated praise.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	/** A new process: the manager's singleton starts empty. */
	private static void newProcess() throws Exception {
		java.lang.reflect.Field instance = InteractiveManager.class.getDeclaredField("readIdManager");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/**
	 * Rethrows any failure unchecked, so callers such as the waiting condition declare nothing.
	 */
	private static int total(String token, String key) {
		try {
			return new JSONObject(RestApiInteractive.getInteractiveTotal(token, 1008)).getInt(key);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static String praiseTips(ArticleBrowserActivity activity) {
		return ((TextView) activity.findViewById(R.id.browser_action_praise_tips)).getText().toString();
	}

	private static int icon(ArticleBrowserActivity activity, int action) {
		// Compares the resource id that Robolectric's shadow records for the background of the
		// action's first child, so it can be checked against R.drawable ids.
		return shadowOf(((ViewGroup) activity.findViewById(action)).getChildAt(0).getBackground()).getCreatedFromResId();
	}
}
