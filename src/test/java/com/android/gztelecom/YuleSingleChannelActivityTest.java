/*
 * Checks the single-channel list of my sell posts. The first test reads the header and a post,
 * calls after a confirm dialog, and ends the trade, after which the server reports tranStatus 1
 * for post 2013. The second adds two posts of its own and checks that a row view, once praised and
 * ended for one trade, is rebound from the other trade's data when the adapter reuses it.
 */
package com.android.gztelecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.restapi.httpclient.api.RestApiBBS;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class YuleSingleChannelActivityTest extends ServerTest {

	@Test
	public void mySellPostsCallAndFinish() throws Exception {
		String token = signIn("13300000004");
		// as MineFragment's 我要卖的 opens it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), YuleSingleChannelActivity.class)
				.putExtra("EXTRA_PARAMS_CHANNEL_TYPE", 3).putExtra("EXTRA_PARAMS_TRANS_FILTER", 2)
				.putExtra("EXTRA_PARAMS_CHANNEL_ID", 0).putExtra("EXTRA_PARAMS_CHANNEL_TITLE", "我要卖的");
		YuleSingleChannelActivity mine = Robolectric.buildActivity(YuleSingleChannelActivity.class, intent).setup().get();
		waitFor(() -> mine.findViewById(R.id.yule_item_text_title) != null);
		assertEquals("我要卖的", text(mine, R.id.common_head_textview_title));
		assertEquals("出售办公椅", text(mine, R.id.yule_item_text_title));
		assertEquals("我", text(mine, R.id.yule_item_text_author));

		mine.findViewById(R.id.trade_item_text_phone).performClick(); // a confirm, then the dialer
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling after the confirm lets the dial intent start before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = shadowOf(mine).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13300000004", dial.getDataString());

		mine.findViewById(R.id.trade_item_text_complete).performClick();
		assertEquals("交易结束", text(mine, R.id.trade_item_text_complete));
		// Ending here is reported as tranStatus 1, while the detail screen's test waits for 2.
		waitFor(() -> RestApiBBS.getExchangeDetails(token, 2013).contains("\"tranStatus\":1"));
	}

	/** A row ended and praised, then reused for another open trade, offers that trade afresh. */
	@Test
	public void aReusedRowOffersItsOwnTradeAndPraiseCount() throws Exception {
		String token = signIn("18900000003");
		// Two fresh sell posts make sure there are at least two rows: one to praise and end, and
		// one still open.
		RestApiBBS.editExchangeArticle(token, "出售书架", 26, "", "18900000003");
		RestApiBBS.editExchangeArticle(token, "出售台灯", 26, "", "18900000003");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), YuleSingleChannelActivity.class)
				.putExtra("EXTRA_PARAMS_CHANNEL_TYPE", 3).putExtra("EXTRA_PARAMS_TRANS_FILTER", 2)
				.putExtra("EXTRA_PARAMS_CHANNEL_ID", 0).putExtra("EXTRA_PARAMS_CHANNEL_TITLE", "我要卖的");
		YuleSingleChannelActivity mine = Robolectric.buildActivity(YuleSingleChannelActivity.class, intent).setup().get();
		ListView list = mine.findViewById(R.id.news_xlistview);
		// The list wraps the post adapter with its header and footer; positions here are post
		// indices in the wrapped adapter.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> rows.getCount() >= 2);
		List<String> titles = new ArrayList<String>();
		// Each row is built once without a view to reuse, only to learn each post's position from
		// its title.
		for (int i = 0; i < rows.getCount(); i++) {
			titles.add(((TextView) rows.getView(i, null, list).findViewById(R.id.yule_item_text_title)).getText().toString());
		}
		int shelf = titles.indexOf("出售书架"), lamp = titles.indexOf("出售台灯");
		View row = rows.getView(shelf, null, list);
		row.findViewById(R.id.browser_action_praise).performClick();
		row.findViewById(R.id.trade_item_text_complete).performClick();
		assertFalse(row.findViewById(R.id.trade_item_text_complete).isEnabled());
		// Asking again for the same position with that view must give it back, so the adapter
		// reuses views.
		assertSame(row, rows.getView(shelf, row, list));
		// Rebinding the same view to the lamp post must reset the ended state and praise from that
		// post, not keep the shelf's.
		assertSame(row, rows.getView(lamp, row, list));
		TextView complete = row.findViewById(R.id.trade_item_text_complete);
		assertTrue(complete.isEnabled());
		assertEquals("交易完成", complete.getText().toString());
		row.findViewById(R.id.browser_action_praise).performClick();
		// The praise counts from the lamp post's own count, giving 1.
		assertEquals("1", ((TextView) row.findViewById(R.id.yule_item_action_praise_tips)).getText().toString());
	}

	private static String text(YuleSingleChannelActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
