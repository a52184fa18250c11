/*
 * Checks every channel cell on the main page against the server's channel list. Each cell must
 * show the same name and unread count in the same order. A tap must open the expected screen,
 * whose head title is the channel name. screens gives the expected activity for each position, so
 * its length is also the cell count waited for.
 */
package com.android.gztelecom.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.gztelecom.MainPageActivity;
import com.android.gztelecom.R;
import com.android.gztelecom.ServerTest;
import com.android.gztelecom.TelecomApplication;
import com.android.restapi.httpclient.api.RestApiCommon;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class IndexFragmentTest extends ServerTest {

	@Test
	@SuppressWarnings("unchecked")
	public void channelsShowTheirUnreadCountsAndOpenTheirScreens() throws Exception {
		TelecomApplication.channelUnread = null; // statics outlive a test
		String token = signIn("18900000001");
		JSONArray channels = new JSONArray(RestApiCommon.getIndexChannel(token));
		// One activity can serve several channels: positions 8 and 9 both open
		// SpecialCollectionActivity, and positions 0, 10 and 11 open TodayNewsActivity.
		String[] screens = {"TodayNewsActivity", "LineChannelActivity", "MagazineActivity", "NoticeActivity", "YuleMainActivity",
				"ExChangeMainActivity2", "SpecialNewsActivity", "VideoGalleryActivity", "SpecialCollectionActivity",
				"SpecialCollectionActivity", "TodayNewsActivity", "TodayNewsActivity"};
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		GridView grid = main.findViewById(R.id.index_channel_gridview);
		waitFor(() -> grid.getCount() == screens.length);
		for (int i = 0; i < screens.length; i++) {
			JSONObject channel = channels.getJSONObject(i);
			// A null convertView makes the adapter build a fresh cell, so cells that are not laid
			// out can be checked too.
			View cell = grid.getAdapter().getView(i, null, grid);
			assertEquals(channel.getString("channelName"), ((TextView) cell.findViewById(R.id.channel_grid_title)).getText().toString());
			assertEquals(channel.getString("unReadTotal"), ((TextView) cell.findViewById(R.id.index_item_text_tips)).getText().toString());

			// The started intent is read right after each click, so every check sees the intent of
			// its own tap.
			grid.performItemClick(cell, i, grid.getAdapter().getItemId(i));
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals("com.android.gztelecom." + screens[i], intent.getComponent().getClassName());
			// The screen is built from the class named in the intent together with that intent, so
			// it reads the extras the tap put there.
			Activity screen = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
			assertEquals(channel.getString("channelName"), ((TextView) screen.findViewById(R.id.common_head_textview_title)).getText().toString());
		}
	}
}
