package com.android.gztelecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.gztelecom.db.NewsArticle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.time.Duration;

public class InteractionWebViewActivityTest extends ServerTest {

	@Test
	public void linkOpensNewScreenWithMenuUploadAndClose() throws Exception {
		NewsArticle article = new NewsArticle();
		article.cPid = 1001;
		// The page URL is built on server.baseUrl(), so the link is served by the same host the
		// test talks to.
		article.viewPath = server.baseUrl() + "/page/article/1001.html";
		Intent intent = new Intent(TelecomApplication.getInstance(), ArticleBrowserActivity.class);
		intent.putExtra("EXTRA_PARAMS_NEWS_ARTICLE", article);
		ArticleBrowserActivity browser = Robolectric.buildActivity(ArticleBrowserActivity.class, intent).setup().get();
		WebView articlePage = browser.findViewById(R.id.browser_webview);
		String link = server.baseUrl() + "/page/article/1002.html";
		// true means the article screen handles the custom scheme itself and does not load it. The
		// target URL rides URL-encoded in webURLString.
		assertTrue(shadowOf(articlePage).getWebViewClient().shouldOverrideUrlLoading(articlePage,
				"gztlecom://page.wj/webview?webURLString=" + URLEncoder.encode(link, "UTF-8")));

		Intent started = shadowOf(browser).getNextStartedActivity();
		InteractionWebViewActivity screen = Robolectric.buildActivity(InteractionWebViewActivity.class, started).setup().get();
		WebView page = screen.findViewById(R.id.webView);
		// The new screen must decode webURLString and load exactly that URL.
		assertEquals(link, shadowOf(page).getLastLoadedUrl());
		// Gives the page a current history entry, as a real load would, before the menu entries
		// are used.
		shadowOf(page).pushEntryToHistory(link);
		WebChromeClient chrome = shadowOf(page).getWebChromeClient();

		moreItem(screen, R.id.webview_more_copy);
		ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		moreItem(screen, R.id.webview_more_browser);
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(link, view.getDataString());
		moreItem(screen, R.id.webview_more_refresh);
		assertEquals(1, shadowOf(page).getReloadInvocations());

		// A local captured by a lambda must be effectively final, so the chooser's answer is
		// stored through a one-element array.
		Uri[][] picked = new Uri[1][];
		chrome.onShowFileChooser(page, uris -> picked[0] = uris, null);
		ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		Uri file = Uri.parse("content://media/external/images/media/7");
		// The data Uri of the result must reach the callback as its first element.
		shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
		assertEquals(file, picked[0][0]);

		// the page names itself through the bridge
		String message = "{\"clazz\":\"JsBridgeBrowser\",\"method\":\"setBrowserTitle\",\"data\":{\"title\":\"会议专题\"},\"callbackId\":\"cb_1\"}";
		// The bridge message is URL-encoded JSON after the scheme, naming clazz, method, data and
		// callbackId.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "gztlecomjsb://" + URLEncoder.encode(message, "UTF-8")));
		assertEquals("会议专题", ((TextView) screen.findViewById(R.id.webview_title_txt)).getText().toString());
		// The answer goes back by loading javascript:ApiBridge.onCallback with the same
		// callbackId. Its JSON payload is passed as a quoted string, so it starts with errno 0 and
		// escaped quotes.
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:ApiBridge.onCallback('cb_1','{\\\"errno\\\":0,"));

		chrome.onCloseWindow(page);
		assertTrue(screen.isFinishing());
	}

	private static void moreItem(InteractionWebViewActivity screen, int item) {
		// Lets a second pass and runs pending main-thread work, so each menu tap is spaced like a
		// person's taps.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		screen.findViewById(R.id.webview_setting_more).performClick();
		ShadowDialog.getLatestDialog().findViewById(item).performClick();
	}
}
