/*
 * Drives the video channel of the home tabs against the test server. A signed-in user opens the
 * gallery activity for the video channel, and the test pulls to refresh and scrolls to page. It
 * then starts inline playback on a row, uses the row's praise, favorite and share actions, reloads
 * to see the praise counted, and scrolls until playback stops. The private drag helper feeds a
 * synthetic pull-down gesture so the list's refresh gesture fires. waitFor from the shared test
 * base guards every step whose result lands asynchronously.
 */
package com.android.gztelecom.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.gztelecom.R;
import com.android.gztelecom.ServerTest;
import com.android.gztelecom.TelecomApplication;
import com.android.gztelecom.VideoGalleryActivity;
import com.android.gztelecom.db.Channel;
import com.android.gztelecom.db.VideoArticle;
import com.android.gztelecom.recycleview.XRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class VideoPlayerFragmentTest extends ServerTest {

	@Test
	public void theHomeTabsVideosPageRefreshPlayInlineAndStopWhenScrolledAway() throws Exception {
		signIn("18900000001");
		// Picks the channel whose cid equals the video channel id; if several match, the last one
		// wins, and if none matches, channel stays null and is passed on as is.
		Channel channel = null;
		for (Channel c : TelecomApplication.indexCategories) {
			if (c.cid == IndexFragment.CID_VIDEO) {
				channel = c;
			}
		}
		VideoGalleryActivity gallery = Robolectric.buildActivity(VideoGalleryActivity.class,
				IndexFragment.getChannelIntent(TelecomApplication.getInstance(), channel)).setup().get();
		VideoPlayerFragment fragment = (VideoPlayerFragment) gallery.getSupportFragmentManager().findFragmentById(android.R.id.content);
		XRecyclerView list = gallery.findViewById(R.id.xrecycler_view);
		// Waits for the first load to show four items before the title or anything else is
		// checked.
		waitFor(() -> fragment.videoListAdapter.getItemCount() == 4);
		assertEquals("视频", ((TextView) gallery.findViewById(R.id.common_head_textview_title)).getText().toString());

		// Two a page: pulling down reloads the first page, reaching the end brings the next.
		fragment.getPresenter().getPageInfo().page_size = 2;
		// A 300-pixel pull reloads from page one at two items a page, so the count drops from four
		// to two.
		drag(list, 300);
		waitFor(() -> fragment.videoListAdapter.getItemCount() == 2);
		// Scrolling past the end loads the next page of two, bringing the count back to four.
		list.smoothScrollBy(0, 1000);
		waitFor(() -> fragment.videoListAdapter.getItemCount() == 4);
		list.scrollToPosition(0);
		// Half a second of main looper time lets the scroll settle and rows bind before a view
		// holder is looked up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		// Adapter position 1 is taken as the row for data item 0, whose title is checked below.
		View row = list.findViewHolderForAdapterPosition(1).itemView;
		row.findViewById(R.id.activities_item_thumbs_layout).performClick();
		// Playback counts as started once the player position moves past zero; the toast checked
		// next is the warning about playing over a mobile network.
		waitFor(() -> fragment.getPlayerDelegate().getCurrentPosition() > 0);
		assertEquals("当前为移动网络，播放将消耗流量", ShadowToast.getTextOfLatestToast());
		assertEquals("5G网络测试实拍", fragment.videoListAdapter.getItemData(0).title);
		assertEquals(View.VISIBLE, row.findViewById(R.id.subscribe_player_container).getVisibility());
		// While playing inline, the player container is visible and the play/pause button is
		// hidden.
		assertEquals(View.GONE, row.findViewById(R.id.subscribe_controller_btn_playpause).getVisibility());

		row.findViewById(R.id.browser_action_praise).performClick();
		assertEquals("点赞成功:)", ShadowToast.getTextOfLatestToast());
		row.findViewById(R.id.browser_action_favorite).performClick();
		assertEquals("收藏成功:)", ShadowToast.getTextOfLatestToast());
		// Registering this package on the shadow package manager lets the first share choice
		// succeed; the sent text must end with the page path of article 1050.
		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		shadowOf(gallery.getPackageManager()).installPackage(weixin);
		row.findViewById(R.id.browser_action_share).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent sent = shadowOf(gallery).getNextStartedActivity();
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("/page/article/1050.html"));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		// The server counted the praise: a reload shows it.
		VideoArticle praised = fragment.videoListAdapter.getItemData(0);
		// Holding the old item lets the wait notice the reload by identity, since the refreshed
		// page brings new objects, and the new first item shows a praise total of 1.
		drag(list, 300);
		waitFor(() -> fragment.videoListAdapter.getItemData(0) != praised);
		assertEquals(1, fragment.videoListAdapter.getItemData(0).praiseTotal);

		// A 50-pixel scroll keeps the playing row on screen so playback goes on; 250 more moves it
		// far enough that the player stops and the container view is released.
		list.scrollBy(0, 50);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(fragment.getPlayerDelegate().isPlaying());
		list.scrollBy(0, 250);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(fragment.getPlayerDelegate().isPlaying());
		assertNull(fragment.getPlayerContainerView());
	}

	/** A finger pulling the list down by the given distance. */
	private static void drag(View view, int distance) {
		// All events share one timestamp; moves run from y=50 to 50+distance in 50-pixel steps, so
		// a distance of 300 sends seven moves at 50, 100, … 350, then lifts at 350.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 50; y <= 50 + distance; y += 50) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 50 + distance, 0));
	}
}
