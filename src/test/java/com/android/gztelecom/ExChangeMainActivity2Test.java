/*
 * Walks the exchange centre from the home screen: the sixth channel tile opens it, and the 生日祝福,
 * 想买 and 我 tabs are then checked in turn. The blessing button is clicked twice, and both its label
 * and the server's birthday list are compared, so the second click must not send a second wish.
 * row searches the view tree depth-first for a view with a given id and text, and returns that
 * view's grandparent as the row.
 */
package com.android.gztelecom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.android.gztelecom.json.ResultBirthday;
import com.android.restapi.httpclient.api.RestApiBBS;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ExChangeMainActivity2Test extends ServerTest {

	@Test
	public void feedsBirthdayWishesAndMyTradesFromTheHomeTab() throws Exception {
		String token = signIn("18900000001");
		MainPageActivity home = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		GridView channels = (GridView) home.findViewById(R.id.index_channel_gridview);
		waitFor(() -> channels.getChildCount() > 5);
		// Position 5 is the sixth tile. The wait above makes sure the grid already has more than
		// five children.
		channels.performItemClick(channels.getChildAt(5), 5, 0); // 交流中心, cid 6
		ExChangeMainActivity2 exchange = Robolectric.buildActivity(ExChangeMainActivity2.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ViewGroup tabs = (ViewGroup) exchange.findViewById(R.id.index_navigation_layout);
		assertEquals(5, tabs.getChildCount()); // 广场 生日祝福 想买 想卖 我
		waitFor(() -> exchange.findViewById(R.id.yule_item_text_title) != null);

		// 生日祝福: today's birthdays; a blessing goes once
		tabs.getChildAt(1).performClick();
		// The birthday list fills in after the tab switch, so the name view is awaited before the
		// greeting is read. The greeting's leading spaces are part of the expected text.
		waitFor(() -> exchange.findViewById(R.id.brithday_item_text_name) != null);
		assertEquals("      祝你生日快乐，工作顺利，万事如意！", text(exchange.findViewById(R.id.birthday_greetings)));
		View chen = row(exchange.findViewById(R.id.birthday_list_layout), R.id.brithday_item_text_name, "陈强");
		TextView bless = (TextView) chen.findViewById(R.id.brithday_item_text_tips);
		assertEquals("祝福", text(bless));
		// The first click sends the wish and shows the toast. The second must only change the
		// label from 祝福 to the count "1", without sending again.
		bless.performClick();
		assertEquals("已送出祝福!", ShadowToast.getTextOfLatestToast());
		bless.performClick();
		assertEquals("1", text(bless));
		// The server's own record is checked too: for uid 4, both wishesTotal and myBreWisth must
		// be 1. A duplicate send would make them 2.
		waitFor(() -> new Gson().fromJson(RestApiBBS.getBirthdayWishes(token), ResultBirthday.class).birthdayPersonnel.stream()
				.anyMatch(p -> p.uid == 4 && p.wishesTotal == 1 && p.myBreWisth == 1));

		// 想买: the want-to-buy posts
		tabs.getChildAt(2).performClick();
		// row returns null until the post is in the pager's view tree, so it also serves as the
		// wait condition.
		waitFor(() -> row(exchange.findViewById(R.id.index_vpager_layout), R.id.yule_item_text_title, "求购儿童绘本") != null);

		// 我: my sell posts
		tabs.getChildAt(4).performClick();
		waitFor(() -> exchange.findViewById(R.id.message_text_mine_meishi_layout) != null);
		exchange.findViewById(R.id.message_text_mine_meishi_layout).performClick();
		// The intent's extras are checked instead of starting the screen. They give the title
		// 我要卖的, type 3 and trans filter 2.
		Intent mine = shadowOf(exchange).getNextStartedActivity();
		assertEquals(YuleSingleChannelActivity.class.getName(), mine.getComponent().getClassName());
		assertEquals("我要卖的", mine.getStringExtra(YuleSingleChannelActivity.EXTRA_PARAMS_CHANNEL_TITLE));
		assertEquals(3, mine.getIntExtra(YuleSingleChannelActivity.EXTRA_PARAMS_CHANNEL_TYPE, 0));
		assertEquals(2, mine.getIntExtra(YuleSingleChannelActivity.EXTRA_PARAMS_TRANS_FILTER, 0));
	}

	/** The row under parent whose view id shows the text, or null. */
	private static View row(View parent, int id, String value) {
		// The match is taken as sitting two levels under its row, so both birthday rows and post
		// rows must keep that nesting.
		if (parent.getId() == id && value.equals(text(parent)))
			return (View) parent.getParent().getParent();
		// The search is depth-first in child order, so if two rows show the same text, the first
		// one found is returned.
		if (parent instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) parent).getChildCount(); i++) {
				View found = row(((ViewGroup) parent).getChildAt(i), id, value);
				if (found != null)
					return found;
			}
		return null;
	}

	private static String text(View view) {
		// Only views that are TextViews may be passed here. row calls this only after the id
		// matches.
		return ((TextView) view).getText().toString();
	}
}
