/*
 * Drives the search box on two screens. On the today news screen, opening the search shows a popup
 * of tag suggestions. A typed word lists matching articles, and an empty query hides them and
 * shows the tags again. A picked tag becomes the query, and a tapped result opens the browser at
 * that article. The second test checks that the topic collection screen offers its own tags and
 * that the literary channel hides the search bar.
 */
package com.android.gztelecom.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;

import com.android.gztelecom.ArticleBrowserActivity;
import com.android.gztelecom.R;
import com.android.gztelecom.ServerTest;
import com.android.gztelecom.SpecialCollectionActivity;
import com.android.gztelecom.TodayNewsActivity;
import com.android.gztelecom.db.Channel;
import com.android.gztelecom.fragment.IndexFragment;
import com.android.gztelecom.json.ResultNewsArticle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SearchViewManagerTest extends ServerTest {

	@Test
	public void searchShowsTagsThenMatchingArticlesThatOpen() throws Exception {
		signIn("18900000001");
		TodayNewsActivity activity = Robolectric.buildActivity(TodayNewsActivity.class).setup().get();
		SearchView search = (SearchView) activity.findViewById(R.id.common_searchview);
		// The collapsed SearchView's own button is found through its framework id name and clicked
		// to expand it.
		search.findViewById(search.getResources().getIdentifier("android:id/search_button", null, null)).performClick();
		// The suggestions live in the popup window the application showed last.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		GridView tags = (GridView) popup.getContentView().findViewById(R.id.suggestion_gridview);
		waitFor(() -> tags.getAdapter() != null && tags.getChildCount() > 0);
		assertEquals(13, tags.getAdapter().getCount()); // the tags of today's news only
		assertEquals("会议", ((TextView) tags.getChildAt(0).findViewById(R.id.inner_suggestion_text)).getText().toString());

		search.setQuery("服务", true); // a typed word: three of today's articles
		View results = popup.getContentView().findViewById(R.id.search_result_container);
		ListView list = (ListView) results.findViewById(R.id.news_xlistview);
		// getCount gives two more than the matching articles: three give 5 here, and the tag's one
		// article gives 3 below.
		waitFor(() -> list.getCount() == 5);
		assertEquals(View.VISIBLE, results.getVisibility());

		// Checked at once, with no wait, so the empty query must hide the results before setQuery
		// returns.
		search.setQuery("", true); // an empty word searches nothing and shows the tags again
		assertEquals(View.GONE, results.getVisibility());
		// Position 0 is the tag "会议" checked earlier, and picking it must also fill the query.
		tags.performItemClick(tags.getChildAt(0), 0, 0); // a picked tag: its one article
		assertEquals("会议", search.getQuery().toString());
		waitFor(() -> list.getCount() == 3);
		// With one article the list count is 3, and the article sits at position 1, so its title
		// is read from child 1.
		String title = ((TextView) list.getChildAt(1).findViewById(R.id.news_item_text_title)).getText().toString();

		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(ArticleBrowserActivity.class.getName(), opened.getComponent().getClassName());
		ResultNewsArticle arrays = opened.getParcelableExtra("EXTRA_PARAMS_NEWS_ARRAYS");
		// The intent carries the whole result list plus an index, and the row at that index must
		// have the clicked title.
		assertEquals(title, arrays.rows.get(opened.getIntExtra("EXTRA_PARAMS_NEWS_INDEX", -1)).title);
	}

	@Test
	public void theTopicCollectionSearchesTheSpecialTopicsAndTheOthersHaveNoSearch() throws Exception {
		signIn("18900000001");
		// The intent comes from the same helper the index screen uses, so the screen is opened as
		// a channel tap would open it.
		SpecialCollectionActivity topics = Robolectric.buildActivity(SpecialCollectionActivity.class, home(IndexFragment.CID_SPECIAL_COLLECTION)).setup().get();
		SearchView search = (SearchView) topics.findViewById(R.id.common_searchview);
		search.findViewById(search.getResources().getIdentifier("android:id/search_button", null, null)).performClick();
		GridView tags = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.suggestion_gridview);
		waitFor(() -> tags.getAdapter() != null);
		// The number of tags tells the topic collection's tags apart from today's.
		assertEquals(5, tags.getAdapter().getCount()); // the special topics' tags, not today's 13
		SpecialCollectionActivity literary = Robolectric.buildActivity(SpecialCollectionActivity.class, home(IndexFragment.CID_LITERARY)).setup().get();
		// The literary channel must hide the whole head search layout.
		assertEquals(View.GONE, literary.findViewById(R.id.common_head_search_layout).getVisibility());
	}

	/**
	 * The name is the same for both channels here; only the cid differs between the two calls.
	 */
	private static Intent home(int cid) {
		Channel channel = new Channel();
		channel.cid = cid;
		channel.channelName = "专题";
		return IndexFragment.getChannelIntent(RuntimeEnvironment.getApplication(), channel);
	}
}
