/*
 * Goes from the home tab's channel grid into the entertainment section and checks two of its tabs.
 * On the 首页 feed it checks a post's title, author, channel, three thumbnails and comment count,
 * and that a pull-down refresh rebuilds the rows. On the 我 tab the 美食 tile must open the
 * single-channel screen with my posts. Each next screen is built from the intent the previous one
 * started.
 */
package com.android.gztelecom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import me.maxwin.view.XListView;
import me.maxwin.view.XListViewFooter;

import org.junit.Test;
import org.robolectric.Robolectric;

public class YuleMainActivityTest extends ServerTest {

	@Test
	public void feedsAndMyChannelsFromTheHomeTab() throws Exception {
		signIn("18900000001");
		MainPageActivity home = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		GridView channels = (GridView) home.findViewById(R.id.index_channel_gridview);
		// More than four children means the tile at index 4 exists.
		waitFor(() -> channels.getChildCount() > 4);
		channels.performItemClick(channels.getChildAt(4), 4, 0); // 娱乐频道, cid 5
		YuleMainActivity yule = Robolectric.buildActivity(YuleMainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		waitFor(() -> yule.findViewById(R.id.yule_item_text_title) != null);

		// 首页 tab: the posts of all channels with their pictures and counts; one page, so no more to load
		XListView list = (XListView) yule.findViewById(R.id.news_xlistview);
		// The title view is kept so that a refresh can be detected when it is replaced.
		View row = list.getChildAt(1), title = row.findViewById(R.id.yule_item_text_title);
		assertEquals("珠江夜景太美了[微笑]", text(row, R.id.yule_item_text_title));
		assertEquals("华哥", text(row, R.id.yule_item_text_author));
		assertEquals("美图", text(row, R.id.yule_item_text_target));
		assertEquals(3, ((ViewGroup) ((ViewGroup) row.findViewById(R.id.yule_item_thumbs_grid)).getChildAt(0)).getChildCount());
		assertEquals("2", text(row, R.id.yule_item_commit_tips));
		// The feed fits on one page, so the footer already reports there is nothing more.
		assertEquals(XListViewFooter.STATE_NOMORE, list.getFooterView().getState());
		// Down at y 100, a move to 600 and up at 600, with x fixed at 100, make a 500-pixel pull.
		for (int[] move : new int[][] {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, move[0], 100, move[1], 0)); // pull down to refresh
		}
		// A different title view object showing the same text proves the rows were rebuilt.
		waitFor(() -> list.findViewById(R.id.yule_item_text_title) != title);
		assertEquals("珠江夜景太美了[微笑]", text(list, R.id.yule_item_text_title));

		// 我 tab: each tile opens my posts of one channel
		((ViewGroup) yule.findViewById(R.id.index_navigation_layout)).getChildAt(4).performClick();
		waitFor(() -> yule.findViewById(R.id.message_text_mine_meishi_layout) != null);
		yule.findViewById(R.id.message_text_mine_meishi_layout).performClick();
		Intent mine = shadowOf(yule).getNextStartedActivity();
		assertEquals("我的美食", mine.getStringExtra(YuleSingleChannelActivity.EXTRA_PARAMS_CHANNEL_TITLE));
		YuleSingleChannelActivity single = Robolectric.buildActivity(YuleSingleChannelActivity.class, mine).setup().get();
		waitFor(() -> single.findViewById(R.id.yule_item_text_title) != null);
		// Looking up from the decor view searches the whole window for the first title and author.
		assertEquals("公司饭堂新菜式，推荐叉烧饭", text(single.getWindow().getDecorView(), R.id.yule_item_text_title));
		assertEquals("我", text(single.getWindow().getDecorView(), R.id.yule_item_text_author));
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
