/*
 * Checks that the personal ranking list still shows its rows when a later load fails. A signed-in
 * load first fills one list with more than two rows. A second list, loaded with an expired session
 * token, must then reach the same row count.
 */
package com.android.gztelecom.adapter;

import android.app.Activity;
import android.widget.ListView;

import com.android.gztelecom.R;
import com.android.gztelecom.ServerTest;
import com.android.gztelecom.TelecomApplication;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ArticleRankListAdapterTest extends ServerTest {

	@Test
	public void theCachedPersonalRankingShowsWhenTheServerFails() throws Exception {
		String token = signIn("18900000001");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView fresh = personalRanking(activity);
		waitFor(() -> fresh.getCount() > 2);
		// An invalid token makes the second load fail; the real token is put back at the end so
		// later calls in the process keep working.
		TelecomApplication.getInstance().setSessionToken("expired");
		ListView cached = personalRanking(activity);
		waitFor(() -> cached.getCount() == fresh.getCount());
		TelecomApplication.getInstance().setSessionToken(token);
	}

	private static ListView personalRanking(Activity activity) {
		return (ListView) new ArticleRankListAdapter(activity, ArticleRankListAdapter.RANK_TYPE_MAN).loadXListView(null)
				.findViewById(R.id.news_xlistview);
	}
}
