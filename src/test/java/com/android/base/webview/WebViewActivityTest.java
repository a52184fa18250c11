/*
 * Starts WebViewActivity with a URL and a title in its intent, then checks three things. The
 * WebView loaded exactly that URL, the title bar shows the given title, and the back control
 * finishes the activity.
 */
package com.android.base.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.gztelecom.R;
import com.android.gztelecom.ServerTest;
import com.android.gztelecom.TelecomApplication;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WebViewActivityTest extends ServerTest {

	@Test
	public void pageLoadsWithItsTitleAndBackLeaves() {
		// The page is served by the test server that ServerTest provides.
		String url = server.baseUrl() + "/page/article/1001.html";
		Intent intent = new Intent(TelecomApplication.getInstance(), WebViewActivity.class);
		intent.putExtra(WebViewActivity.KEY_EXTRA_URL, url);
		intent.putExtra(WebViewActivity.KEY_EXTRA_TITLE, "全市5G基站突破三万座");
		WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView page = screen.findViewById(R.id.webView);
		// The last loaded URL must equal the one in the intent extra.
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		assertEquals("全市5G基站突破三万座", ((TextView) screen.findViewById(R.id.webview_title_txt)).getText().toString());

		screen.findViewById(R.id.webview_setting_back).performClick();
		assertTrue(screen.isFinishing());
	}
}
