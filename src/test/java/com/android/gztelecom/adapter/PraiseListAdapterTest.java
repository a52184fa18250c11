/*
 * Opens one entertainment post on its detail screen and checks its praise tab: the names of those
 * who praised it, and the count in the tab label. Praising from this phone must then append "我" as
 * the last name and raise the count by one. The post is picked by id 2001 from the first page of
 * the feed and handed to the activity as an extra. newProcess clears a static field of
 * InteractiveManager by reflection before signing in.
 */
package com.android.gztelecom.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.gztelecom.R;
import com.android.gztelecom.ServerTest;
import com.android.gztelecom.YuleArticleActivity;
import com.android.gztelecom.controller.InteractiveManager;
import com.android.gztelecom.db.BBSArticle;
import com.android.gztelecom.json.ResultBBSArticle;
import com.android.restapi.httpclient.api.RestApiBBS;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class PraiseListAdapterTest extends ServerTest {

	@Test
	public void aPostShowsWhoPraisedIt() throws Exception {
		newProcess();
		String token = signIn("15300000005");
		// the post 珠江夜景太美了 as the entertainment feed (YuleArticleAdapter) opens it
		ResultBBSArticle feed = new Gson().fromJson(RestApiBBS.getYuleIndexDataList(token, 1, 1), ResultBBSArticle.class);
		// post stays null if no row has cPid 2001; if several match, the loop keeps the last one.
		BBSArticle post = null;
		for (Object row : feed.rows) {
			if (((BBSArticle) row).cPid == 2001) {
				post = (BBSArticle) row;
			}
		}
		YuleArticleActivity activity = Robolectric.buildActivity(YuleArticleActivity.class,
				new Intent().putExtra(YuleArticleActivity.EXTRA_PARAMS_ARTICLE, post)).setup().get();
		// The praise tab is used only once the progress bar is gone, after the details have
		// loaded.
		waitFor(() -> activity.findViewById(R.id.details_progressbar).getVisibility() == View.GONE);
		TextView tab = activity.findViewById(R.id.details_action_praise_tips);
		tab.performClick();
		ViewGroup praises = activity.findViewById(R.id.details_listview_praise);
		waitFor(() -> praises.getChildCount() > 0);
		// count is read from the shown rows rather than fixed, so the checks hold for any number
		// of praisers; with two rows the label must read "赞 2".
		int count = names(praises).size();
		assertEquals("赞 " + count, tab.getText().toString());
		assertTrue(names(praises).contains("明仔"));
		assertTrue(names(praises).contains("强哥"));

		// The new praise must appear at index count, after every existing name, and the label must
		// rise to count + 1.
		activity.findViewById(R.id.browser_action_praise).performClick();
		waitFor(() -> names(praises).size() == count + 1);
		assertEquals("我", names(praises).get(count));
		assertEquals("赞 " + (count + 1), ((TextView) activity.findViewById(R.id.details_action_praise_tips)).getText().toString());
	}

	/** A new process: nothing praised on this phone yet. */
	private static void newProcess() throws Exception {
		// Passing null as the target works because the field is static; the next call to the
		// manager starts from a null singleton.
		java.lang.reflect.Field instance = InteractiveManager.class.getDeclaredField("readIdManager");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/**
	 * Reads each child row's title in child order; only rows currently laid out as children are
	 * seen.
	 */
	private static List<String> names(ViewGroup praises) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < praises.getChildCount(); i++) {
			names.add(((TextView) praises.getChildAt(i).findViewById(R.id.praise_item_text_title)).getText().toString());
		}
		return names;
	}
}
