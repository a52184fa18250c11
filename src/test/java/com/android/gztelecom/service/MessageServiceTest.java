/*
 * Checks that the message service carries unread counts from the server into the main page's
 * badges. The test signs in, builds the main page, then builds and starts the service from the
 * service intent the app started. It computes the expected unread total straight from the REST API
 * and waits for the badge to match. A second user then comments, one poll interval of main looper
 * time passes, and the badge must rise by one. The service is destroyed in finally so it does not
 * keep running into later tests.
 */
package com.android.gztelecom.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.android.gztelecom.MainPageActivity;
import com.android.gztelecom.R;
import com.android.gztelecom.ServerTest;
import com.android.gztelecom.TelecomApplication;
import com.android.restapi.httpclient.api.RestApiInteractive;
import com.android.restapi.httpclient.api.RestApiMessage;
import com.android.restapi.httpclient.api.RestApiNews;
import com.android.restapi.httpclient.api.RestApiUsers;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import stubserver.StubServer;

public class MessageServiceTest extends ServerTest {

	@Test
	public void unreadCountsFromTheServerReachTheBadgesWhileTheAppRuns() throws Exception {
		TelecomApplication.messageCategories = null; // statics outlive a test
		TelecomApplication.channelUnread = null;
		String token = signIn("18900000002");
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		// the host creates the service that the app starts
		ServiceController<MessageService> service = Robolectric.buildService(MessageService.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
		try {
			// The third child of the bottom navigation holds the message tab, whose tip text is
			// the unread badge.
			TextView messageBadge = ((ViewGroup) main.findViewById(R.id.index_navigation_layout)).getChildAt(2).findViewById(R.id.nav_text_tips);
			int unread = unreadMessages(token);
			waitFor(() -> String.valueOf(unread).equals(messageBadge.getText().toString()));
			GridView home = main.findViewById(R.id.index_channel_gridview);
			// Position 0 of the home channel grid is today's news; its tip must equal
			// todayNewsUnReadTotal as the server reports it for this token.
			View todayNews = home.getAdapter().getView(0, null, home);
			assertEquals(new JSONObject(RestApiNews.getUnReadTotal(token)).getString("todayNewsUnReadTotal"),
					((TextView) todayNews.findViewById(R.id.index_item_text_tips)).getText().toString());

			// someone comments on my post while the app runs: the next poll brings it
			RestApiInteractive.createComment(login("15300000005"), 2001, 0, "好看");
			// Advancing the main looper by POLL_INTERVAL lets the service's next poll come due, so
			// the new comment is fetched.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MessageService.POLL_INTERVAL));
			waitFor(() -> String.valueOf(unread + 1).equals(messageBadge.getText().toString()));
		} finally {
			service.destroy();
		}
	}

	/**
	 * Sums the UnReadReivewTotal field over every message category the server returns; an empty
	 * array gives 0.
	 */
	private static int unreadMessages(String token) throws Exception {
		JSONArray categories = new JSONArray(RestApiMessage.getMessageCategory(token));
		int unread = 0;
		for (int i = 0; i < categories.length(); i++) {
			unread += categories.getJSONObject(i).getInt("UnReadReivewTotal");
		}
		return unread;
	}

	/** Another user's token, leaving the app's session alone. */
	private static String login(String phone) throws Exception {
		// Requesting a code first makes the stub server record one, which lastSmsCode then reads
		// for the login.
		RestApiUsers.requestSmsCode(phone);
		return new JSONObject(RestApiUsers.loginUser(phone, StubServer.lastSmsCode(phone))).getString("token");
	}
}
