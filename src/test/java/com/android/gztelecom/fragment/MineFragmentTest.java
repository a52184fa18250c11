/*
 * Walks the "mine" tab. It checks the signed-in user's name, unit, picture and 翼豆 balance, the
 * screen each menu entry opens, and the update dialog when the server offers one. Logout must
 * clear the session token in memory and in preferences. It must also return to the start screen
 * with a toast and finish the main page.
 */
package com.android.gztelecom.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.base.util.PreferencesUtil;
import com.android.gztelecom.FavoriteActivity;
import com.android.gztelecom.FeedBackActivity;
import com.android.gztelecom.MainPageActivity;
import com.android.gztelecom.R;
import com.android.gztelecom.ServerTest;
import com.android.gztelecom.StartActivity;
import com.android.gztelecom.TelecomApplication;
import com.android.gztelecom.UserInfoActivity;
import com.android.gztelecom.YiBeanHistoryActivity;
import com.android.gztelecom.YiBeanRankingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MineFragmentTest extends ServerTest {

	@Test
	public void showsTheUserOpensEachEntryAndLogsOut() throws Exception {
		signIn("18900000001");
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		// end lies 1000 ms ahead, so the condition becomes true only after a full second of wall
		// time, before the server's update offer is changed.
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end); // the main page's own update check
		((ViewGroup) main.findViewById(R.id.index_navigation_layout)).getChildAt(3).performClick();
		assertEquals("张明", ((TextView) main.findViewById(R.id.usercenter_user_name)).getText().toString());
		assertEquals("越秀分公司", ((TextView) main.findViewById(R.id.usercenter_user_unit)).getText().toString());
		ImageView picture = main.findViewById(R.id.usercenter_user_thumbs);
		// The picture is filled in later, so the wait lasts until a bitmap drawable is set.
		waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
		ListView menu = main.findViewById(R.id.usercenter_listview);
		assertEquals("120", ((TextView) row(menu, "翼豆").findViewById(R.id.usercenter_item_subtitle)).getText().toString());

		picture.performClick();
		// Tapping the picture opens the same screen as the 昵称 entry.
		assertEquals(UserInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		Object[][] entries = {{"昵称", UserInfoActivity.class}, {"翼豆", YiBeanHistoryActivity.class}, {"翼豆排行榜", YiBeanRankingActivity.class},
				{"我的收藏", FavoriteActivity.class}, {"我要反馈", FeedBackActivity.class}};
		// Each pair holds an entry title and the activity class it must open; the next started
		// intent is read after every click.
		for (Object[] entry : entries) {
			click(menu, (String) entry[0]);
			assertEquals(((Class<?>) entry[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		try {
			// The server's offer is changed only for this click and set back to 125 in finally,
			// even if the dialog never appears.
			server.offerUpdate(126, false);
			click(menu, "软件升级");
			waitFor(() -> ShadowDialog.getLatestDialog() != null);
		} finally {
			server.offerUpdate(125, false);
		}
		// The dialog is dismissed before the logout click.
		ShadowDialog.getLatestDialog().dismiss();

		click(menu, "切换/注销");
		// Both the in-memory token and the stored preference must be the empty string.
		assertEquals("", TelecomApplication.getInstance().getSessionToken());
		assertEquals("", PreferencesUtil.getString(main, "SHARED_KEY_SESSION_TOKEN"));
		assertEquals(StartActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("已退出，请重新登录!", ShadowToast.getTextOfLatestToast());
		assertTrue(main.isFinishing());
	}

	/**
	 * Rows are built fresh with getView, so entries that are not laid out are found too; a title
	 * must match exactly, or an AssertionError names it.
	 */
	private static View row(ListView menu, String title) {
		ListAdapter rows = menu.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getView(i, null, menu);
			if (title.equals(((TextView) row.findViewById(R.id.usercenter_item_title)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no entry " + title);
	}

	private static void click(ListView menu, String title) {
		// The position argument is 0 whichever row is passed.
		menu.performItemClick(row(menu, title), 0, 0);
	}
}
