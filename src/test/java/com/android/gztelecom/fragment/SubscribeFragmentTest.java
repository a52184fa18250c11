/*
 * Checks the subscribe tab: the user's four subscribed channels in order, what a tap on each
 * opens, and editing the list. The pick screen is started for a result and built from that intent.
 * There 越秀 and 天河 are tapped, and the result is handed back to the main page. The main page must
 * then show 天河 in 越秀's place, and the server's subscribed list must match.
 */
package com.android.gztelecom.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.android.gztelecom.MainPageActivity;
import com.android.gztelecom.NoticeActivity;
import com.android.gztelecom.R;
import com.android.gztelecom.ServerTest;
import com.android.gztelecom.SubscribeActivity;
import com.android.gztelecom.TodayNewsActivity;
import com.android.restapi.httpclient.api.RestApiBBS;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SubscribeFragmentTest extends ServerTest {

	@Test
	public void subscribedChannelsOpenTheirNewsAndTheEditedSubscriptionsShow() throws Exception {
		String token = signIn("15300000005");
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.index_navigation_layout)).getChildAt(1).performClick();
		GridView grid = main.findViewById(R.id.subscribe_gridview);
		waitFor(() -> grid.getCount() == 4);
		assertEquals(Arrays.asList("今日要闻", "企业百事通", "越秀", "政企"), names(grid));

		tap(grid, "企业百事通");
		assertEquals(NoticeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		tap(grid, "今日要闻");
		// The 今日要闻 tap starts an intent with no extras at all, while 越秀 carries news type 2 and
		// channel id 11.
		assertNull(shadowOf(main).getNextStartedActivity().getExtras());
		tap(grid, "越秀");
		Intent news = shadowOf(main).getNextStartedActivity();
		assertEquals(TodayNewsActivity.class.getName(), news.getComponent().getClassName());
		assertEquals(2, news.getIntExtra(TodayNewsActivity.EXTRA_PARAMS_NEWS_TYPE, 0));
		assertEquals(11, news.getIntExtra(TodayNewsActivity.EXTRA_PARAMS_CHANNEL_ID, 0));

		main.findViewById(R.id.common_head_btn_right).performClick();
		// The pending result keeps the request's intent, which is reused to build the pick screen
		// and to hand the result back.
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		SubscribeActivity subscribe = Robolectric.buildActivity(SubscribeActivity.class, pick.intent).setup().get();
		GridView all = subscribe.findViewById(R.id.subscribe_gridview);
		waitFor(() -> all.getCount() == 7); // every channel but the pinned 今日要闻
		// The two taps must drop 越秀 and add 天河, as the grid and server checks below show.
		tap(all, "越秀");
		tap(all, "天河");
		subscribe.findViewById(R.id.common_head_btn_right).performClick();
		// The result code and intent are taken from the pick screen after its head button was
		// pressed and passed to the main page as a returned result.
		shadowOf(main).receiveResult(pick.intent, shadowOf(subscribe).getResultCode(), shadowOf(subscribe).getResultIntent());
		// 天河 must take the third slot, where 越秀 was.
		assertEquals(Arrays.asList("今日要闻", "企业百事通", "天河", "政企"), names(grid));
		// The server's list may change later, so the wait lasts until 天河 appears; only then must
		// 越秀 be gone.
		waitFor(() -> RestApiBBS.getSubscribedChannelList(token).contains("天河"));
		assertFalse(RestApiBBS.getSubscribedChannelList(token).contains("越秀"));
	}

	private static List<String> names(GridView grid) {
		List<String> names = new ArrayList<>();
		// Every cell up to getCount is built fresh with getView, so cells that are not laid out
		// are read too.
		for (int i = 0; i < grid.getCount(); i++) {
			names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.subscribe_grid_item_title)).getText().toString());
		}
		return names;
	}

	private static void tap(GridView grid, String name) {
		// The name must be present, since indexOf gives -1 otherwise.
		int i = names(grid).indexOf(name);
		View cell = grid.getAdapter().getView(i, null, grid);
		grid.performItemClick(cell, i, 0);
	}
}
