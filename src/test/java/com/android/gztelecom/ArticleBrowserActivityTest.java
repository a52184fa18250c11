/*
 * Opens ArticleBrowserActivity on a day's news list fetched with a signed-in token, then checks
 * the pages that the ViewPager creates. Each page loads its article's viewPath with the
 * Session-Token header and cookie and shows that article's comment and praise counts. Pages also
 * take the chosen text zoom and switch into and out of full-screen video, and the comment button
 * starts CommentActivity for the current article. The second test checks that a page's WebView is
 * resumed after the activity goes through stop and restart.
 */
package com.android.gztelecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.gztelecom.db.NewsArticle;
import com.android.gztelecom.json.ResultNewsArticle;
import com.android.gztelecom.utils.WebViewUtils;
import com.android.restapi.httpclient.api.RestApiCommon;
import com.android.restapi.httpclient.api.RestApiNews;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

public class ArticleBrowserActivityTest extends ServerTest {

	@Test
	public void readSwipeResizeAndComment() throws Exception {
		String token = signIn("18900000001");
		// the login also hands the token to the web pages as a cookie
		WebViewUtils.setCookie(TelecomApplication.getInstance(), RestApiCommon.getFoodIndexUrl(), Collections.singletonMap("Session-Token", token));
		ResultNewsArticle news = new Gson().fromJson(RestApiNews.getTodayNewsList(token, 1), ResultNewsArticle.class);
		Intent intent = new Intent(TelecomApplication.getInstance(), ArticleBrowserActivity.class);
		// Index 1 opens the browser on the second article, which is why page 1 is checked first.
		intent.putExtra("EXTRA_PARAMS_NEWS_INDEX", 1);
		intent.putExtra("EXTRA_PARAMS_NEWS_ARRAYS", news);
		ArticleBrowserActivity browser = Robolectric.buildActivity(ArticleBrowserActivity.class, intent).setup().get();

		NewsArticle second = news.rows.get(1);
		WebView page = pageAt(browser, 1);
		assertEquals(second.viewPath, shadowOf(page).getLastLoadedUrl());
		// The token reaches the page both as a request header and as a cookie for the article's
		// URL.
		assertEquals(token, shadowOf(page).getLastAdditionalHttpHeaders().get("Session-Token"));
		assertTrue(CookieManager.getInstance().getCookie(second.viewPath).contains("Session-Token=" + token));
		assertEquals("" + second.reViewCount, text(browser, R.id.browser_action_commit_tips));
		assertEquals("" + second.praiseTotal, text(browser, R.id.browser_action_praise_tips));

		ViewPager pager = browser.findViewById(R.id.browser_vpager_layout);
		// Moving to item 2 makes the pager build that page; the return to 0 goes through 1.
		pager.setCurrentItem(2);
		assertEquals(news.rows.get(2).viewPath, shadowOf(pageAt(browser, 2)).getLastLoadedUrl());
		pager.setCurrentItem(1);
		pager.setCurrentItem(0);
		assertEquals(news.rows.get(0).viewPath, shadowOf(pageAt(browser, 0)).getLastLoadedUrl());

		browser.findViewById(R.id.browser_action_more).performClick();
		// The third font item sets a text zoom of 120 on the current page.
		shadowOf(browser.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.font_item_three).performClick();
		assertEquals(120, pageAt(browser, 0).getSettings().getTextZoom());

		WebChromeClient chrome = shadowOf(pageAt(browser, 0)).getWebChromeClient();
		// Showing a custom view makes fullVideoLayout visible and turns the screen to sensor
		// landscape; hiding it goes back to portrait.
		chrome.onShowCustomView(new View(browser), () -> { });
		assertEquals(View.VISIBLE, ((View) pageAt(browser, 0).getParent()).findViewById(R.id.fullVideoLayout).getVisibility());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, browser.getRequestedOrientation());
		chrome.onHideCustomView();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, browser.getRequestedOrientation());

		browser.findViewById(R.id.browser_action_commit).performClick();
		Intent comment = shadowOf(browser).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
		// The current page is 0 after the moves above, so the comment intent carries the first
		// article's cPid.
		assertEquals(news.rows.get(0).cPid, comment.getLongExtra("EXTRA_PARAMS_NEWS_ARTICLE_ID", 0));
		assertEquals(1, comment.getIntExtra("EXTRA_PARAMS_ARTICLE_TYPE", 0));

		// a page that the pager creates after the choice comes up at the chosen size
		pager.setCurrentItem(3);
		assertEquals(120, pageAt(browser, 3).getSettings().getTextZoom());
	}

	@Test
	public void pageResumesWhenTheScreenComesBack() throws Exception {
		String token = signIn("18900000001");
		Intent intent = new Intent(TelecomApplication.getInstance(), ArticleBrowserActivity.class);
		intent.putExtra("EXTRA_PARAMS_NEWS_ARRAYS", new Gson().fromJson(RestApiNews.getTodayNewsList(token, 1), ResultNewsArticle.class));
		ActivityController<ArticleBrowserActivity> controller = Robolectric.buildActivity(ArticleBrowserActivity.class, intent).setup();
		// The full stop and restart cycle is what should make the page's WebView resume.
		controller.pause().stop().restart().start().resume();
		assertTrue(shadowOf(pageAt(controller.get(), 0)).wasOnResumeCalled());
	}

	private static WebView pageAt(ArticleBrowserActivity browser, int position) {
		ViewPager pager = browser.findViewById(R.id.browser_vpager_layout);
		// A page is looked up through the adapter's getItemView for that position, and its WebView
		// by id.
		return ((ArticleBrowserActivity.BrowserAdapter) pager.getAdapter()).getItemView(position).findViewById(R.id.browser_webview);
	}

	private static String text(ArticleBrowserActivity browser, int id) {
		return ((TextView) browser.findViewById(id)).getText().toString();
	}
}
