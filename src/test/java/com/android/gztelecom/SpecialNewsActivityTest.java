/*
 * Opens the topic grid and waits for its three topics, then taps the second one. It checks that
 * the news screen started carries that topic's news type and shows the topic's name as its title.
 * It also checks that the screen lists the topic's two articles from the server.
 */
package com.android.gztelecom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SpecialNewsActivityTest extends ServerTest {

	@Test
	public void aTapOnATopicOpensItsNews() throws Exception {
		signIn("18900000001");
		SpecialNewsActivity activity = Robolectric.buildActivity(SpecialNewsActivity.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.channel_expandlelist);
		waitFor(() -> grid.getChildCount() == 3);
		// Child 1 is the second topic in the grid.
		assertEquals("5G应用", ((TextView) grid.getChildAt(1).findViewById(R.id.channel_grid_title)).getText().toString());

		grid.performItemClick(grid.getChildAt(1), 1, 0);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(TodayNewsActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(6, opened.getIntExtra("EXTRA_PARAMS_NEWS_TYPE", 0));
		// Robolectric only records the start, so the news screen is built from the captured
		// intent.
		TodayNewsActivity news = Robolectric.buildActivity(TodayNewsActivity.class, opened).setup().get();
		assertEquals("5G应用", ((TextView) news.findViewById(R.id.common_head_textview_title)).getText().toString());
		ListView list = (ListView) news.findViewById(R.id.news_xlistview);
		// More than two rows means articles have arrived beyond the header and footer.
		waitFor(() -> list.getCount() > 2);
		assertEquals(4, list.getCount()); // header, the topic's two articles, footer
	}
}
