/*
 * Checks that an article opened from the today news list still shows as read after a simulated
 * restart. The first pass clicks the row titled 全市5G基站突破三万座 and opens the browser that this click
 * started. Stopping the browser then sends the read ids to the disk cache. The second pass clears
 * the manager singleton and reloads the start data. It then expects that row's title in the read
 * colour, and another row's title not in it.
 */
package com.android.gztelecom.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.gztelecom.ArticleBrowserActivity;
import com.android.gztelecom.R;
import com.android.gztelecom.ServerTest;
import com.android.gztelecom.TelecomApplication;
import com.android.gztelecom.TodayNewsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * The tall screen lets enough rows be laid out as children, which todayNews waits for (more than
 * five) and row searches.
 */
@Config(qualifiers = "h1400dp")
public class ReadArticleManagerTest extends ServerTest {

	@Test
	public void anOpenedArticleStaysMarkedReadAfterRestart() throws Exception {
		newProcess();
		signIn("18900000001");
		TodayNewsActivity today = todayNews();
		ListView list = today.findViewById(R.id.news_xlistview);
		// performItemClick takes the adapter position, so the child index is offset by the first
		// visible position; child 2 with first visible position 1 gives 3.
		int position = list.indexOfChild(row(list, "全市5G基站突破三万座")) + list.getFirstVisiblePosition();
		list.performItemClick(row(list, "全市5G基站突破三万座"), position, 0);
		// getNextStartedActivity yields the intent the row click started, so the browser opens
		// with exactly what the list passed.
		Robolectric.buildActivity(ArticleBrowserActivity.class, shadowOf(today).getNextStartedActivity())
				.setup().pause().stop(); // stores the read marks to the disk cache
		waitFor(() -> String.valueOf(TelecomApplication.getInstance().getDiskLruCacheManager()
				.readStringfromCache("CACHE_KEY_READ_ID_LIST")).contains("1001"));

		newProcess();
		TelecomApplication.getInstance().syncLoadInitData(false); // as the app's start does
		list = todayNews().findViewById(R.id.news_xlistview);
		// The read colour is looked up from resources, so the check follows whatever colour the
		// app defines.
		int read = list.getResources().getColor(R.color.news_title_read_color);
		assertEquals(read, title(row(list, "全市5G基站突破三万座")).getCurrentTextColor());
		// The second row guards against every title being drawn in the read colour.
		assertNotEquals(read, title(row(list, "政企客户服务月启动")).getCurrentTextColor());
	}

	/** A new process: the manager's singleton starts empty. */
	private static void newProcess() throws Exception {
		java.lang.reflect.Field instance = ReadArticleManager.class.getDeclaredField("readIdManager");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	private static TodayNewsActivity todayNews() {
		TodayNewsActivity activity = Robolectric.buildActivity(TodayNewsActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.news_xlistview);
		waitFor(() -> list.getChildCount() > 5);
		return activity;
	}

	/**
	 * Only laid-out children are searched, and title is null for rows without a title view; an
	 * AssertionError naming the text fails the test if none matches.
	 */
	private static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = title(list.getChildAt(i));
			if (title != null && text.contentEquals(title.getText())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static TextView title(View row) {
		return row.findViewById(R.id.news_item_text_title);
	}
}
