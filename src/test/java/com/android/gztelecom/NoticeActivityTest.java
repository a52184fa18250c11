/*
 * Checks the notice screen's four tabs against server data: notices, guides, a ranking page with
 * its own pager of unit and person lists, and history. Fragments are found by class in the support
 * fragment manager. Lists are found by one shared view id inside each fragment's view. Each wait
 * counts list rows including the header and footer views, so each count is the data rows plus
 * those extra views.
 */
package com.android.gztelecom;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.gztelecom.fragment.GuideFragment;
import com.android.gztelecom.fragment.NewsGatherFragment;
import com.android.gztelecom.fragment.StoryFragment;
import com.android.gztelecom.fragment.TopicRankFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NoticeActivityTest extends ServerTest {

	@Test
	public void theFourTabsShowNoticesGuidesRankingsAndHistory() throws Exception {
		signIn("18900000001");
		NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
		ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.index_navigation_layout);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.index_vpager_layout);
		ListView notices = list(activity, NewsGatherFragment.class);
		waitFor(() -> notices.getCount() == 6); // header, carousel, 3 notices, footer
		// Position 2 skips the header and the carousel.
		assertEquals("关于端午节放假安排的通知", firstTitle(notices, 2));

		tabs.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		ListView guides = list(activity, GuideFragment.class);
		waitFor(() -> guides.getCount() == 5);
		// Position 1 is the first row after the header.
		assertEquals("员工报销办事指南", firstTitle(guides, 1));

		tabs.getChildAt(2).performClick();
		View rank = fragment(activity, TopicRankFragment.class).getView();
		ViewPager rankPager = (ViewPager) rank.findViewById(R.id.rank_vpager_layout);
		// Both ranking pages must be attached to the inner pager before rankList can tell them
		// apart. More than two rows means data beyond the header and footer.
		waitFor(() -> rankPager.getChildCount() == 2 && rankList(rankPager, false).getCount() > 2);
		ListView units = rankList(rankPager, false);
		assertEquals("政企客户部", ((TextView) units.getChildAt(1).findViewById(R.id.unit_title_unit)).getText().toString());
		((ViewGroup) rank.findViewById(R.id.rank_navigation_layout)).getChildAt(1).performClick();
		ListView persons = rankList(rankPager, true);
		waitFor(() -> persons.getCount() > 2);
		View me = persons.getChildAt(1);
		// Walks the rows from the first data row until the signed-in user's name shows. That row's
		// rank must equal the user's own rank shown on the persons page.
		for (int i = 1; !"张明".equals(((TextView) me.findViewById(R.id.unit_title_name)).getText().toString()); i++)
			me = persons.getChildAt(i);
		// Two parents above the list is the persons page, which holds the user's own rank view.
		View personsPage = (View) persons.getParent().getParent();
		assertEquals(((TextView) me.findViewById(R.id.unit_title_rank)).getText().toString(),
				((TextView) personsPage.findViewById(R.id.rank_item_user_sort)).getText().toString());

		tabs.getChildAt(3).performClick();
		ListView history = list(activity, StoryFragment.class);
		waitFor(() -> history.getCount() == 5);
		assertEquals("1995年首个移动基站开通", firstTitle(history, 1));
	}

	private static Fragment fragment(NoticeActivity activity, Class<?> type) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments())
			if (f.getClass() == type)
				return f;
		throw new AssertionError(type);
	}

	private static ListView list(NoticeActivity activity, Class<?> type) {
		return (ListView) fragment(activity, type).getView().findViewById(R.id.news_xlistview);
	}

	private static ListView rankList(ViewPager rankPager, boolean persons) {
		for (int i = 0; i < rankPager.getChildCount(); i++) {
			View page = rankPager.getChildAt(i);
			// Only the persons page holds the user's own rank view, so whether that view is
			// present tells the two pages apart.
			if ((page.findViewById(R.id.rank_item_user_sort) != null) == persons)
				return (ListView) page.findViewById(R.id.news_xlistview);
		}
		throw new AssertionError(persons);
	}

	private static String firstTitle(ListView list, int position) {
		// This reads a laid-out child, so the position counts header rows and only rows currently
		// on screen can be read.
		return ((TextView) list.getChildAt(position).findViewById(R.id.news_item_text_title)).getText().toString();
	}
}
