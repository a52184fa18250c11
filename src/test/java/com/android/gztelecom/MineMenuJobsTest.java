/*
 * Exercises four rows of the me tab's menu. Each is reached through openFromTheMeTab, which builds
 * the main page, taps the me tab and captures the intent the matching row starts; the test then
 * builds the target screen from that intent. Favourites are seeded through the REST call and
 * checked tab by tab, with paging and opening. Points history and ranking are checked against
 * server data. Feedback is checked for empty input, storage on the server, and refusal once the
 * session token is cleared. The list, rows and send helpers look up fragments, count adapter rows
 * and fill the feedback form.
 */
package com.android.gztelecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.gztelecom.db.BBSArticle;
import com.android.gztelecom.json.ResultNewsArticle;
import com.android.restapi.httpclient.api.RestApiBean;
import com.android.restapi.httpclient.api.RestApiInteractive;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import me.maxwin.view.XListView;
import me.maxwin.view.XListViewFooter;

/** The me tab's menu rows: 我的收藏, 翼豆, 翼豆排行榜 and 我要反馈. */
public class MineMenuJobsTest extends ServerTest {

	@Test
	public void theSevenFavouriteTabsListWhatIFavouritedPagedAndOpenIt() throws Exception {
		String token = signIn("15300000005");
		// cPid runs from 1001 to 1012 inclusive, giving twelve news favourites. With ten rows on a
		// first page, two are left for the second page.
		for (long cPid = 1001; cPid <= 1012; cPid++) { // 收藏 on twelve of today's news, then on a post
			RestApiInteractive.colletInteractive(token, cPid, 1);
		}
		RestApiInteractive.colletInteractive(token, 2001, 1);
		FavoriteActivity favourites = Robolectric.buildActivity(FavoriteActivity.class, openFromTheMeTab("我的收藏")).setup().get();
		ViewPager pager = favourites.findViewById(R.id.index_vpager_layout);
		// cids gives each tab's section in tab order. firstPage gives the rows expected on each
		// tab's first load: ten of the twelve news items on the first tab, the one post on the
		// fifth tab, and none elsewhere.
		int[] cids = { 1, 2, 3, 4, 5, 6, 7 }, firstPage = { 10, 0, 0, 0, 1, 0, 0 };
		for (int tab = 0; tab < 7; tab++) {
			// The tab buttons here carry view ids 1 to 7, so the id is the tab index plus one.
			favourites.findViewById(tab + 1).performClick();
			assertEquals(tab, pager.getCurrentItem());
			XListView list = list(favourites, cids[tab]);
			int expected = firstPage[tab];
			// An empty tab passes only once its empty-state view shows. This keeps the wait from
			// passing on a list that has simply not loaded yet.
			waitFor(() -> rows(list) == expected && (expected > 0 || ((View) list.getParent()).findViewById(R.id.layout_loading_empty).isShown()));
		}

		XListView news = list(favourites, 1); // 今日要闻: the footer loads the second, last page
		news.getFooterView().performClick();
		// 12 is the ten first-page rows plus the remaining two. After that the footer reports that
		// there are no more pages.
		waitFor(() -> rows(news) == 12);
		assertEquals(XListViewFooter.STATE_NOMORE, news.getFooterView().getState());
		// Position 1 is the first data row, because the XListView header takes position 0. The
		// intent carries the whole loaded list plus an index, and the row there is 1012, so the
		// list runs from the latest favourite down.
		news.performItemClick(news.getAdapter().getView(1, null, news), 1, 0);
		Intent article = shadowOf(favourites).getNextStartedActivity();
		assertEquals(ArticleBrowserActivity.class.getName(), article.getComponent().getClassName());
		ResultNewsArticle shown = article.getParcelableExtra("EXTRA_PARAMS_NEWS_ARRAYS");
		assertEquals(1012L, shown.rows.get(article.getIntExtra("EXTRA_PARAMS_NEWS_INDEX", -1)).getcPid());

		XListView posts = list(favourites, 5); // 娱乐频道
		posts.performItemClick(posts.getAdapter().getView(1, null, posts), 1, 0);
		Intent post = shadowOf(favourites).getNextStartedActivity();
		assertEquals(YuleArticleActivity.class.getName(), post.getComponent().getClassName());
		assertEquals(2001L, ((BBSArticle) post.getParcelableExtra("EXTRA_PARAMS_ARTICLE")).cPid);
	}

	@Test
	public void pointsHistoryListsMyRecordsWithMyTotal() throws Exception {
		signIn("18900000001");
		Activity history = Robolectric.buildActivity(YiBeanHistoryActivity.class, openFromTheMeTab("翼豆")).setup().get();
		XListView list = find(history.getWindow().getDecorView(), XListView.class);
		waitFor(() -> rows(list) > 0);
		assertEquals("我的翼豆: 120", ((TextView) history.findViewById(R.id.yibean_my_record)).getText().toString());
		View first = list.getAdapter().getView(1, null, list); // newest first
		assertEquals("+5", ((TextView) first.findViewById(R.id.yiben_item_text_record)).getText().toString());
		assertEquals("每日签到", ((TextView) first.findViewById(R.id.yibean_item_text_action)).getText().toString());
		assertEquals("2024-06-20 09:00", ((TextView) first.findViewById(R.id.yibean_item_text_time)).getText().toString());
		assertEquals(XListViewFooter.STATE_NOMORE, list.getFooterView().getState()); // the one page is the last
	}

	@Test
	public void pointsRankingListsEveryoneWithMyPlaceAndPoints() throws Exception {
		String token = signIn("18900000001");
		Activity ranking = Robolectric.buildActivity(YiBeanRankingActivity.class, openFromTheMeTab("翼豆排行榜")).setup().get();
		XListView list = find(ranking.getWindow().getDecorView(), XListView.class);
		waitFor(() -> rows(list) > 0);
		// The row count must equal the rows the server returns for page 1 of the ranking, fetched
		// directly with the same token.
		assertEquals(new JSONObject(RestApiBean.getBeanRankList(token, 1)).getJSONArray("rows").length(), rows(list));
		View top = list.getAdapter().getView(1, null, list);
		assertEquals("1", ((TextView) top.findViewById(R.id.unit_title_rank)).getText().toString());
		assertEquals("陈强", ((TextView) top.findViewById(R.id.unit_title_name)).getText().toString());
		assertEquals("200", ((TextView) top.findViewById(R.id.unit_title_total)).getText().toString());
		// The user's own place and points are read from views on the screen itself, not from a
		// list row.
		assertEquals("3", ((TextView) ranking.findViewById(R.id.rank_item_user_sort)).getText().toString());
		assertEquals("120", ((TextView) ranking.findViewById(R.id.rank_item_user_count)).getText().toString());
	}

	@Test
	public void feedbackIsStoredWithItsUserAndTheScreenClosesOrStaysWithoutASession() throws Exception {
		signIn("18900000001");
		Intent open = openFromTheMeTab("我要反馈");
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, open).setup().get();
		// An empty form only raises a toast, so no progress dialog may be open.
		feedback.findViewById(R.id.common_head_btn_right).performClick(); // 发送 with nothing written
		assertEquals("请输入您要反馈的内容", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		for (String text : new String[] { "评论区加载慢", "希望增加夜间模式" }) {
			// Each send builds a fresh screen from the same intent. A successful post closes the
			// screen and hides the progress dialog.
			FeedBackActivity screen = send(open, text);
			waitFor(screen::isFinishing);
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertEquals("反馈成功，谢谢您的意见!", ShadowToast.getTextOfLatestToast());
		}
		List<JsonObject> stored = server.feedbacks();
		assertEquals(2, stored.size());
		// The second stored entry carries the signed-in user's id. Its content joins the user's
		// name, the contact number typed into the form and the text.
		assertEquals(1, stored.get(1).get("uid").getAsInt());
		assertEquals("[张明],联系方式 : [13800000000]反馈内容: [希望增加夜间模式]", stored.get(1).get("content").getAsString());

		// Without a token the post is refused: the error toast shows, the screen stays open, and
		// nothing more is stored.
		TelecomApplication.getInstance().setSessionToken(null); // the session is gone
		FeedBackActivity refused = send(open, "第三条");
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("抱歉，提交失败，请重试!", ShadowToast.getTextOfLatestToast());
		assertFalse(refused.isFinishing());
		assertEquals(2, server.feedbacks().size());
	}

	/**
	 * Fills the description and a contact number, then taps send in the header. The request runs
	 * in the background, so callers wait for its outcome.
	 */
	private static FeedBackActivity send(Intent open, String text) {
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, open).setup().get();
		((EditText) feedback.findViewById(R.id.feedback_edittext_description)).setText(text);
		((EditText) feedback.findViewById(R.id.feedback_edittext_phone)).setText("13800000000");
		feedback.findViewById(R.id.common_head_btn_right).performClick();
		return feedback;
	}

	/** Opens the me tab of the main page, taps the menu row with this title and gives the screen it starts. */
	private static Intent openFromTheMeTab(String title) {
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		main.findViewById(4).performClick(); // 我
		ListView menu = main.findViewById(R.id.usercenter_listview);
		// Rows are built fresh from the adapter, so the search does not depend on which rows the
		// ListView has laid out.
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			View row = menu.getAdapter().getView(i, null, menu);
			if (title.equals(((TextView) row.findViewById(R.id.usercenter_item_title)).getText().toString())) {
				menu.performItemClick(row, i, 0);
				// Only the started intent is returned; the target screen is not run, and callers
				// build it themselves.
				return shadowOf(main).getNextStartedActivity();
			}
		}
		throw new AssertionError("no row " + title);
	}

	/** The list of the favourites page whose section (cid) is given. */
	private static XListView list(FavoriteActivity activity, int cid) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			Bundle args = fragment.getArguments();
			// Bundle.getInt returns its second argument when the key is absent. A fragment is
			// therefore matched on EXTRA_PARAMS_CHANNEL_ID if set, otherwise on EXTRA_PARAMS_CID,
			// and a fragment with neither counts as section 0.
			if (args != null && args.getInt("EXTRA_PARAMS_CHANNEL_ID", args.getInt("EXTRA_PARAMS_CID")) == cid) {
				return find(fragment.getView(), XListView.class);
			}
		}
		throw new AssertionError("no page " + cid);
	}

	private static int rows(ListView list) {
		// The XListView wraps its adapter in a HeaderViewListAdapter for header and footer, so the
		// wrapped adapter counts data rows only. With no adapter, or an unwrapped one, the count
		// is 0.
		return list.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() : 0;
	}
}
