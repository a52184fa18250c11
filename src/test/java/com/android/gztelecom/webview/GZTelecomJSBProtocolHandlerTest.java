package com.android.gztelecom.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.afollestad.easyvideoplayer.ui.SimplePlayerActivity;
import com.android.base.webview.interaction.interfaces.jsbridge.ApiBridge;
import com.android.gztelecom.ArticleBrowserActivity;
import com.android.gztelecom.R;
import com.android.gztelecom.ServerTest;
import com.android.gztelecom.TelecomApplication;
import com.android.gztelecom.db.NewsArticle;
import com.android.gztelecom.view.ShareDialog;
import com.android.gztelecom.widget.HDImageDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicReference;

/** An article page calls the app through gztlecomjsb:// messages and reads the answers the app sends back. */
public class GZTelecomJSBProtocolHandlerTest extends ServerTest {

	/**
	 * Set by openArticle and read by call and assertAnswer; each test builds a new activity.
	 */
	private ArticleBrowserActivity browser;
	private WebView page;

	@Test
	public void pageCallsTheBridgeAndGetsAnswers() throws Exception {
		openArticle();
		// Firing onPageFinished by hand makes the client inject the script that defines
		// window.ApiBridge.
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("window.ApiBridge = {"));

		call("ApiBridge", "getVersion", new JSONObject(), "cb_1");
		assertAnswer("cb_1", 0, "1.0");

		String a = server.baseUrl() + "/img/a.png", b = server.baseUrl() + "/img/b.png";
		call("JSBridge", "showPreview", new JSONObject().put("images", new JSONArray().put(a).put(b)).put("index", 1), "cb_2");
		HDImageDialog preview = (HDImageDialog) ShadowDialog.getLatestDialog();
		// Index 1 of two images opens on the second one, shown as 2/2.
		assertEquals("2/2", ((TextView) preview.findViewById(R.id.gallery_text_index)).getText().toString());
		// The answer JSON sits inside a single-quoted JS string, so its quotes appear as
		// backslash-quote in the loaded URL.
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("'cb_2','{\\\"errno\\\":0,\\\"errmsg\\\":\\\"success\\\""));
		preview.dismiss();

		JSONObject share = new JSONObject().put("title", "标题").put("link", "http://h/a.html").put("cover", a).put("desc", "摘要");
		call("JSBridge", "share", share, "cb_3");
		// Only the clipboard is checked for the copy; cb_3 gets no answer assertion.
		ShadowDialog.getLatestDialog().findViewById(R.id.ucenter_share_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://h/a.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		call("JSBridge", "share", share, "cb_4");
		((ShareDialog) ShadowDialog.getLatestDialog()).cancel();
		// Idling after the cancel lets the answer reach the page with errno 2 and data cancel.
		shadowOf(Looper.getMainLooper()).idle();
		assertAnswer("cb_4", 2, "cancel");

		String video = server.baseUrl() + "/video/7.mp4";
		// range is handed to the player activity as an int extra, checked below.
		call("JSBridge", "playVideo", new JSONObject().put("videoUrl", video).put("videoTitle", "视频").put("range", 3000), "cb_5");
		Intent player = shadowOf(browser).getNextStartedActivity();
		assertEquals(SimplePlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals(video, player.getStringExtra("videoUrl"));
		assertEquals(3000, player.getIntExtra("range", 0));
		// Only the callback id is checked for the video answer.
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("'cb_5'"));
	}

	@Test
	public void callsWithoutCallbackIdAndReturnedMessagesReachTheMethods() throws Exception {
		openArticle();
		// With a null callbackId the message carries no callbackId key, yet the method still runs
		// and the preview opens.
		call("JSBridge", "showPreview", new JSONObject().put("images", new JSONArray().put(server.baseUrl() + "/img/a.png")).put("index", 0), null);
		assertTrue(ShadowDialog.getLatestDialog() instanceof HDImageDialog);

		// the native side asks the page for its queued messages, and the page returns them on gztlecomjsb://return/
		GZTelecomJSBProtocolHandler handler = new GZTelecomJSBProtocolHandler((GZTelecomWebviewWrapper) page.getParent().getParent());
		handler.registerInterface(new ApiBridge());
		// Flushing asks the page for its queue by loading ApiBridge.fetchMessages().
		handler.flushMessageQueue();
		assertEquals("javascript:ApiBridge.fetchMessages();", shadowOf(page).getLastLoadedUrl());
		String queued = new JSONArray().put(new JSONObject().put("clazz", "ApiBridge").put("method", "getVersion").put("callbackId", "cb_9")).toString();
		// The page's reply is the JSON array of queued messages, URL-encoded after
		// return/fetchMessages/; invoke returns true for a URL it handled and runs each message,
		// here getVersion answering cb_9.
		assertTrue(handler.invoke(page, "gztlecomjsb://return/fetchMessages/" + URLEncoder.encode(queued, "UTF-8")));
		assertAnswer("cb_9", 0, "1.0");
	}

	@Test
	public void messagesToThePageArriveWholeFromAnyThread() throws Exception {
		openArticle();
		GZTelecomJSBProtocolHandler handler = new GZTelecomJSBProtocolHandler((GZTelecomWebviewWrapper) page.getParent().getParent());
		// A plain send has an empty callback id and wraps the text as data; the apostrophe is
		// escaped as \' so it cannot end the single-quoted JS string.
		handler.send("it's");
		assertEquals("javascript:ApiBridge.onCallback('','{\\\"data\\\":\\\"it\\'s\\\"}');", shadowOf(page).getLastLoadedUrl());

		// sent from a background thread, with an answer that holds a slash
		AtomicReference<String> answer = new AtomicReference<String>();
		// The join and the main looper idle come before the check, so the send from the background
		// thread has reached the page, with callback id 1 for its reply handler.
		Thread sender = new Thread(() -> handler.send("ping", (errno, errmsg, data) -> answer.set(data)));
		sender.start();
		sender.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith("javascript:ApiBridge.onCallback('1',"));
		// Everything after return/1/ is the reply data, slash included, so a/b reaches the reply
		// handler whole.
		assertTrue(handler.invoke(page, "gztlecomjsb://return/1/a/b"));
		assertEquals("a/b", answer.get());
	}

	private void openArticle() {
		NewsArticle article = new NewsArticle();
		article.cPid = 1001;
		article.viewPath = server.baseUrl() + "/page/article/1001.html";
		Intent intent = new Intent(TelecomApplication.getInstance(), ArticleBrowserActivity.class);
		intent.putExtra("EXTRA_PARAMS_NEWS_ARTICLE", article);
		browser = Robolectric.buildActivity(ArticleBrowserActivity.class, intent).setup().get();
		page = browser.findViewById(R.id.browser_webview);
	}

	/** What the page's JavascriptBridge.js sends for ApiBridge.call(clazz, method, data, callback). */
	private void call(String clazz, String method, JSONObject data, String callbackId) throws Exception {
		// URLEncoder turns spaces into +, which is replaced by %20 below so decoding on the
		// handler side gives spaces back.
		JSONObject message = new JSONObject().put("clazz", clazz).put("method", method).put("data", data);
		if (callbackId != null) {
			message.put("callbackId", callbackId);
		}
		WebViewClient client = shadowOf(page).getWebViewClient();
		// assertTrue requires the client to take over the URL rather than let the WebView load it.
		assertTrue(client.shouldOverrideUrlLoading(page, "gztlecomjsb://" + URLEncoder.encode(message.toString(), "UTF-8").replace("+", "%20")));
	}

	private void assertAnswer(String callbackId, int errno, String data) {
		String js = shadowOf(page).getLastLoadedUrl();
		// The start of the answer must carry the callback id and errno; the data field may appear
		// anywhere, in its escaped form inside the JS string.
		assertTrue(js, js.startsWith("javascript:ApiBridge.onCallback('" + callbackId + "','{\\\"errno\\\":" + errno + ","));
		assertTrue(js, js.contains("\\\"data\\\":\\\"" + data + "\\\""));
	}
}
