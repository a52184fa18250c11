/*
 * Checks fragment switching in the base activity and the state views of BaseStateFragment. A
 * minimal Host activity and a Page fragment are used; Page inflates a recycler layout and counts
 * refreshes. initFragment must turn the params into typed arguments without a back stack entry,
 * while changeFragment must push one. The fail, empty and loading views are then switched on the
 * second page, and a back press must pop back to the first.
 */
package com.android.gztelecom.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.base.ui.BaseFragment;
import com.android.base.ui.BaseFragmentActivity;
import com.android.gztelecom.R;
import com.android.gztelecom.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class BaseStateFragmentTest extends ServerTest {

	/**
	 * Host ignores every operation callback; it is there only to run the base activity's fragment
	 * code.
	 */
	public static class Host extends BaseFragmentActivity {
		public void onActivityOprate(String action, BaseFragment fragment, Map params) {
		}
	}

	/**
	 * Page gives the base class the root view and fail layout it works on; refreshed counts calls
	 * to refreshView so the retry click can be checked.
	 */
	public static class Page extends BaseStateFragment {
		int refreshed;

		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// rootView is stored as well as returned, because getPageLoadFailLayout looks its
			// views up from it.
			rootView = inflater.inflate(R.layout.fragment_recycleview_layout, container, false);
			return rootView;
		}

		public ViewGroup getPageLoadFailLayout() {
			return (ViewGroup) rootView.findViewById(R.id.page_load_fail_layout);
		}

		public void refreshView() {
			refreshed++;
		}

		public boolean onBackPressed() {
			return false;
		}
	}

	@Test
	public void fragmentsChangeWithTheirArgumentsAndShowTheirStates() {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("title", "今日要闻");
		params.put("cid", 3);
		// Each value must come back with its own typed getter: the String, the int cid, and the
		// list via getStringArrayList.
		params.put("ids", new ArrayList<String>(Arrays.asList("1", "2")));
		Page first = new Page(), second = new Page();
		host.initFragment(first, params);
		// Running the pending main looper work lets the fragment transaction finish before the
		// checks read its state.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("今日要闻", first.getArguments().getString("title"));
		assertEquals(3, first.getArguments().getInt("cid"));
		assertEquals(Arrays.asList("1", "2"), first.getArguments().getStringArrayList("ids"));
		// The first fragment is added without a back stack entry, so back presses never remove it.
		assertEquals(0, host.fragmentManager.getBackStackEntryCount());

		host.changeFragment(second);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(second, host.getCurrentFragment());
		assertEquals(1, host.fragmentManager.getBackStackEntryCount());

		// the fail layout offers a retry, the empty one only its tip; the loading view toggles
		second.showNoConnectUI();
		TextView tips = second.getView().findViewById(R.id.page_fail_text_tips);
		View retry = second.getView().findViewById(R.id.page_fail_text_sub_tips);
		assertEquals("抱歉，无法连接到网络", tips.getText().toString());
		// One retry click must call refreshView exactly once.
		retry.performClick();
		assertEquals(1, second.refreshed);
		second.showNothingUI();
		assertEquals("抱歉，暂时没有内容", tips.getText().toString());
		// The empty state reuses the same tips view with new text and hides the retry text.
		assertEquals(View.GONE, retry.getVisibility());
		second.toggleLoadingLayout(true);
		assertEquals(View.VISIBLE, second.getView().findViewById(R.id.page_loading_layout).getVisibility());

		// Back pops the single entry, leaving the first fragment in android.R.id.content and as
		// the current fragment.
		host.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, host.fragmentManager.getBackStackEntryCount());
		assertSame(first, host.fragmentManager.findFragmentById(android.R.id.content));
		assertSame(first, host.getCurrentFragment());
	}
}
