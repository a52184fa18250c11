/*
 * Checks the message tab. Each category row shows the server's name and, only when its unread
 * count is above zero, that count. Tapping the 娱乐频道 row opens the comment screen on message
 * history for id 5, showing as many rows as the server's first page of the user's messages. The
 * message service the app starts is created by hand and destroyed in finally, so it stops even
 * when an assertion fails.
 */
package com.android.gztelecom.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.gztelecom.CommentActivity;
import com.android.gztelecom.MainPageActivity;
import com.android.gztelecom.R;
import com.android.gztelecom.ServerTest;
import com.android.gztelecom.TelecomApplication;
import com.android.gztelecom.service.MessageService;
import com.android.restapi.httpclient.api.RestApiMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

public class MessageFragmentTest extends ServerTest {

	@Test
	public void categoriesShowTheServersUnreadCountsAndATapOpensMyMessages() throws Exception {
		TelecomApplication.messageCategories = null; // statics outlive a test
		String token = signIn("18900000002");
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		// the host creates the service that the app starts
		ServiceController<MessageService> service = Robolectric.buildService(MessageService.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
		try {
			((ViewGroup) main.findViewById(R.id.index_navigation_layout)).getChildAt(2).performClick();
			JSONArray categories = new JSONArray(RestApiMessage.getMessageCategory(token));
			waitFor(() -> TelecomApplication.messageCategories != null);
			ListView list = main.findViewById(R.id.news_xlistview);
			// The list wraps its adapter in a HeaderViewListAdapter; the wrapped adapter holds
			// only the category rows, so its count can equal categories.length().
			ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
			assertEquals(categories.length(), rows.getCount());
			for (int i = 0; i < categories.length(); i++) {
				JSONObject category = categories.getJSONObject(i);
				View row = rows.getView(i, null, list);
				TextView tips = row.findViewById(R.id.message_text_tips);
				assertEquals(category.getString("channelName"), ((TextView) row.findViewById(R.id.usercenter_item_title)).getText().toString());
				// An unread count of 0 must hide the tips, and 3 must show them with the text "3".
				assertEquals(category.getInt("UnReadReivewTotal") > 0 ? View.VISIBLE : View.GONE, tips.getVisibility());
				if (tips.getVisibility() == View.VISIBLE) {
					assertEquals(category.getString("UnReadReivewTotal"), tips.getText().toString());
				}
			}

			// The row view comes from the wrapped adapter at index 4, while performItemClick wants
			// the list position, which is one higher.
			list.performItemClick(rows.getView(4, null, list), 5, 0); // 娱乐频道, below the list's header
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(CommentFragment.ARTICLE_TYPE_HISTORY_BBS, intent.getIntExtra(CommentFragment.EXTRA_PARAMS_ARTICLE_TYPE, 0));
			// The id travels as a long extra, so it is read with getLongExtra.
			assertEquals(5, intent.getLongExtra(CommentFragment.EXTRA_PARAMS_ARTICLE_ID, 0));
			CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
			ListView messages = comments.findViewById(R.id.news_xlistview);
			// mine is the row count of page 1 of the user's messages for id 5, fetched straight
			// from the server.
			int mine = new JSONObject(RestApiMessage.getMessageList(token, null, 5, 1)).getJSONArray("rows").length();
			// Waits until the comment list's wrapped adapter holds exactly that many rows.
			waitFor(() -> messages.getAdapter() != null && ((HeaderViewListAdapter) messages.getAdapter()).getWrappedAdapter().getCount() == mine);
			assertEquals("娱乐频道", ((TextView) comments.findViewById(R.id.common_head_textview_title)).getText().toString());
		} finally {
			service.destroy();
		}
	}
}
