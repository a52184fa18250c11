/*
 * For two home-tab channels, opens the collection screen with the intent the home fragment builds
 * for that channel. It waits for the grid to fill, then checks the title, the column count and the
 * article a tap opens. Each row of expected holds the channel id, the number of items the server
 * returns, and the cPid of the item at position 1.
 */
package com.android.gztelecom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.widget.TextView;

import com.android.gztelecom.db.Channel;
import com.android.gztelecom.db.NewsArticle;
import com.android.gztelecom.fragment.IndexFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SpecialCollectionActivityTest extends ServerTest {

	@Test
	public void theHomeTabsCollectionsShowTheirGridsAndOpenAnArticle() throws Exception {
		signIn("18900000001");
		int[][] expected = {{IndexFragment.CID_SPECIAL_COLLECTION, 4, 1043}, {IndexFragment.CID_LITERARY, 3, 1047}};
		for (int[] collection : expected) {
			Channel channel = null;
			// The channel is taken from the categories that signIn loaded; when several match, the
			// last one wins.
			for (Channel c : TelecomApplication.indexCategories) {
				if (c.cid == collection[0]) {
					channel = c;
				}
			}
			SpecialCollectionActivity grid = Robolectric.buildActivity(SpecialCollectionActivity.class,
					IndexFragment.getChannelIntent(TelecomApplication.getInstance(), channel)).setup().get();
			RecyclerView list = grid.findViewById(R.id.xrecycler_view);
			// The adapter has two positions beyond the items, so four collection items give a
			// count of 6.
			waitFor(() -> list.getAdapter().getItemCount() == collection[1] + 2);
			// One more idle lets the RecyclerView lay out the new items, so a view holder exists
			// for position 1.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(channel.channelName, ((TextView) grid.findViewById(R.id.common_head_textview_title)).getText().toString());
			RecyclerView.LayoutManager layout = list.getLayoutManager();
			// The special collection uses two columns and the literary channel three. The layout
			// manager may be either a staggered grid or a plain grid.
			assertEquals(collection[0] == IndexFragment.CID_SPECIAL_COLLECTION ? 2 : 3, layout instanceof StaggeredGridLayoutManager
					? ((StaggeredGridLayoutManager) layout).getSpanCount() : ((GridLayoutManager) layout).getSpanCount());

			// Position 1 is the first item after the leading position.
			list.findViewHolderForAdapterPosition(1).itemView.performClick();
			Intent article = shadowOf(grid).getNextStartedActivity();
			assertEquals(ArticleBrowserActivity.class.getName(), article.getComponent().getClassName());
			assertEquals(collection[2], ((NewsArticle) article.getParcelableExtra("EXTRA_PARAMS_NEWS_ARTICLE")).cPid);
		}
	}
}
