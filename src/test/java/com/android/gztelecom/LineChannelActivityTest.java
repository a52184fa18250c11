/*
 * Opens the line channel list for a signed-in user and checks the first group header and the badge
 * on the first channel cell. Tapping that cell must start TodayNewsActivity with news type 2 and
 * the channel id from the cell's tag. Once that screen has been built, the cell's badge must
 * disappear.
 */
package com.android.gztelecom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.gztelecom.db.Channel;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LineChannelActivityTest extends ServerTest {

	@Test
	public void aTapOnALineChannelOpensItsNewsAndClearsItsBadge() throws Exception {
		signIn("18900000002");
		LineChannelActivity activity = Robolectric.buildActivity(LineChannelActivity.class).setup().get();
		ExpandableListView groups = (ExpandableListView) activity.findViewById(R.id.channel_expandlelist);
		// Group headers and their grid rows are interleaved as children, so child 0 is the first
		// header and child 1 is the grid row under it.
		waitFor(() -> groups.getChildCount() == 4); // two groups, each with one row of channels
		assertEquals("区县分公司", ((TextView) groups.getChildAt(0)).getText().toString());
		View cell = ((ViewGroup) groups.getChildAt(1)).getChildAt(0);
		TextView badge = (TextView) cell.findViewById(R.id.index_item_text_tips);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("越秀", ((TextView) cell.findViewById(R.id.channel_grid_title)).getText().toString());

		cell.performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(TodayNewsActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(2, opened.getIntExtra("EXTRA_PARAMS_NEWS_TYPE", 0));
		// The cell's tag holds its Channel, so the expected id comes from there.
		assertEquals(((Channel) cell.getTag()).cid, opened.getIntExtra("EXTRA_PARAMS_CHANNEL_ID", 0));
		TodayNewsActivity news = Robolectric.buildActivity(TodayNewsActivity.class, opened).setup().get();
		assertEquals("越秀", ((TextView) news.findViewById(R.id.common_head_textview_title)).getText().toString());
		// The cell is looked up again on each poll, so a list that rebuilds its rows after the
		// badge is cleared is still checked.
		waitFor(() -> ((ViewGroup) groups.getChildAt(1)).getChildAt(0).findViewById(R.id.index_item_text_tips).getVisibility() == View.GONE);
	}
}
