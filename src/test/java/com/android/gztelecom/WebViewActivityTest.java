package com.android.gztelecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class WebViewActivityTest extends ServerTest {

	@Test
	public void linkedPageLoadsAndBackWalksItsHistory() throws Exception {
		String token = signIn("18900000001");
		// Both pages are on the test server's host, the case in which the session token is
		// expected.
		String first = server.baseUrl() + "/page/article/1001.html", second = server.baseUrl() + "/page/article/1002.html";
		// Uri.encode escapes the nested url's own ':' and '/' and the title, so they survive
		// inside the outer query string.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("gztelecom://web?url=" + Uri.encode(first) + "&title=" + Uri.encode("今日要闻")));
		intent.setClass(TelecomApplication.getInstance(), WebViewActivity.class);
		WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		assertEquals("今日要闻", ((TextView) screen.findViewById(R.id.common_head_textview_title)).getText().toString());
		WebView page = screen.findViewById(R.id.webView);
		assertEquals(first, shadowOf(page).getLastLoadedUrl());
		// The extra header must carry exactly the token that signIn returned.
		assertEquals(token, shadowOf(page).getLastAdditionalHttpHeaders().get("Session-Token"));
		WebViewClient client = shadowOf(page).getWebViewClient();
		loaded(page, client, first);

		// a link in the page opens in the same web view
		assertFalse(client.shouldOverrideUrlLoading(page, second));
		loaded(page, client, second);

		// The first back steps back in history to the first page instead of closing; only the
		// second, with no history left behind, finishes the screen.
		screen.onBackPressed();
		assertEquals(first, page.getUrl());
		// onPageFinished is reported again for the page the back step reached, as the web view
		// would after going back.
		client.onPageFinished(page, first);
		assertFalse(screen.isFinishing());
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void titleKeepsItsPlusAndThePageResumesAfterTheScreenComesBack() throws Exception {
		signIn("18900000001");
		String url = server.baseUrl() + "/page/article/1001.html";
		// Uri.encode turns the '+' into %2B; the check below requires it to come out as a plus and
		// not as a space.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("gztelecom://web?url=" + Uri.encode(url) + "&title=" + Uri.encode("C+ 课堂")));
		intent.setClass(TelecomApplication.getInstance(), WebViewActivity.class);
		ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
		assertEquals("C+ 课堂", ((TextView) controller.get().findViewById(R.id.common_head_textview_title)).getText().toString());
		WebView page = controller.get().findViewById(R.id.webView);
		// Stopping and restarting stands for leaving the screen and coming back; the web view must
		// then have been resumed.
		controller.pause().stop();
		controller.restart().start().resume();
		assertTrue(shadowOf(page).wasOnResumeCalled());
	}

	@Test
	public void aPageOnAnotherHostGetsNoSessionToken() throws Exception {
		signIn("18900000001");
		// A host other than the test server's: the url is loaded as given but without the session
		// header.
		String url = "http://other.example/page.html";
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("gztelecom://web?url=" + Uri.encode(url) + "&title=" + Uri.encode("外部")));
		intent.setClass(TelecomApplication.getInstance(), WebViewActivity.class);
		WebView page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get().findViewById(R.id.webView);
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		assertFalse(shadowOf(page).getLastAdditionalHttpHeaders().containsKey("Session-Token"));
	}

	/** What the web view does when it has shown a page. */
	private static void loaded(WebView page, WebViewClient client, String url) {
		shadowOf(page).pushEntryToHistory(url);
		client.onPageFinished(page, url);
	}
}
