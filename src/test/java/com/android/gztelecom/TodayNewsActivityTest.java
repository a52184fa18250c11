/*
 * Drives the today-news screen against the test server and checks its title, cover carousel,
 * paging, refresh, article opening and load failure. It opens the screen with the channel intent
 * IndexFragment builds and waits for the first page. Then it checks that the carousel steps on its
 * own, loads page 2, refreshes back to page 1, opens an article, and refreshes with a bad session
 * token to reach the failure footer. The row counts it waits on include the list's header,
 * carousel and footer, so a change in page size or in extra views changes every number.
 */
package com.android.gztelecom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.gztelecom.db.Channel;
import com.android.gztelecom.fragment.IndexFragment;
import com.android.gztelecom.json.ResultNewsArticle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import me.maxwin.view.XListView;

public class TodayNewsActivityTest extends ServerTest {

	@Test
	public void todayNewsPagesToTheEndAndOpensAnArticle() throws Exception {
		// The token is kept so the real session can be put back after the expired-token step at
		// the end.
		String token = signIn("18900000001");
		Channel today = new Channel();
		today.cid = IndexFragment.CID_TODAY_NEWS;
		today.channelName = "今日要闻";
		TodayNewsActivity activity = Robolectric.buildActivity(TodayNewsActivity.class,
				IndexFragment.getChannelIntent(RuntimeEnvironment.getApplication(), today)).setup().get();
		XListView list = (XListView) activity.findViewById(R.id.news_xlistview);
		// header + carousel + 10 rows of page 1 + footer
		waitFor(() -> list.getCount() == 13);
		assertEquals("今日要闻", ((TextView) activity.findViewById(R.id.common_head_textview_title)).getText().toString());
		ViewPager covers = (ViewPager) list.getChildAt(1).findViewById(R.id.news_cover_vpager_layout);
		int cover = covers.getCurrentItem();
		// Idles the main looper for 3.6 seconds of virtual time; the assertion expects exactly one
		// automatic carousel step in that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
		assertEquals(cover + 1, covers.getCurrentItem());

		list.getFooterView().performClick(); // load more: page 2 of 2
		// 15 is the 13 views of page 1 plus the 2 rows of page 2, after which the footer reports
		// there is nothing more.
		waitFor(() -> list.getCount() == 15);
		assertEquals("没有更多了", footerText(list));
		// A refresh drops page 2 and reloads page 1 only, so the count returns to 13 and the
		// footer offers more again.
		list.doRefresh();
		waitFor(() -> list.getCount() == 13);
		assertEquals("查看更多", footerText(list));

		// Position 3 is the second article row after the header (0), the carousel (1) and the
		// first row (2), which is why the index passed on is 1 and the title is compared with
		// rows.get(1).
		list.performItemClick(list.getChildAt(3), 3, 0);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(ArticleBrowserActivity.class.getName(), opened.getComponent().getClassName());
		ResultNewsArticle arrays = opened.getParcelableExtra("EXTRA_PARAMS_NEWS_ARRAYS");
		assertEquals(1, opened.getIntExtra("EXTRA_PARAMS_NEWS_INDEX", -1));
		assertEquals(((TextView) list.getChildAt(3).findViewById(R.id.news_item_text_title)).getText().toString(),
				arrays.rows.get(1).title);

		// With an expired token the refresh fails and the footer turns into the retry text; the
		// token from signIn is restored afterwards because TelecomApplication holds it for
		// everyone.
		TelecomApplication.getInstance().setSessionToken("expired");
		list.doRefresh();
		waitFor(() -> "加载失败，点击重试".equals(footerText(list)));
		TelecomApplication.getInstance().setSessionToken(token);
	}

	/**
	 * Reads the second child of the footer's first child, so this helper depends on that layout of
	 * the XListView footer.
	 */
	private static String footerText(XListView list) {
		return ((TextView) ((ViewGroup) list.getFooterView().getChildAt(0)).getChildAt(1)).getText().toString();
	}
}
