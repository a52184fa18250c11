/*
 * Exercises the video channel screen once with each player, chosen through
 * PreferenceManager.setFixAliyun with false first and then true. It starts the video of the row at
 * adapter position 1 and checks the controller's tap to pause, its play button, a drag that seeks,
 * and the replay offered at the end. It also checks full screen entered and left, both by the
 * button and by orientation changes, which are simulated by calling onConfigurationChanged
 * directly. A second test checks that the news type and channel id extras reach the arguments of
 * the fragment in android.R.id.content.
 */
package com.android.gztelecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.android.gztelecom.db.Channel;
import com.android.gztelecom.fragment.IndexFragment;
import com.android.gztelecom.fragment.VideoPlayerFragment;
import com.android.gztelecom.player.controller.VideoControllerView;
import com.android.gztelecom.utils.PreferenceManager;
import com.youku.player.IPlayerDelegate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class VideoGalleryActivityTest extends ServerTest {

	@Test
	public void theControllerPausesSeeksReplaysAndGoesFullScreenOnBothPlayers() throws Exception {
		signIn("18900000002");
		Channel channel = null;
		// The loop keeps the last channel whose cid matches; with no match channel stays null.
		for (Channel c : TelecomApplication.indexCategories) {
			if (c.cid == IndexFragment.CID_VIDEO) {
				channel = c;
			}
		}
		for (boolean exoPlayer : new boolean[] {false, true}) {
			// The whole scenario runs once per value, and each screen is destroyed at the end of
			// its run before the next one is built.
			PreferenceManager.setFixAliyun(exoPlayer);
			ActivityController<VideoGalleryActivity> controller = Robolectric.buildActivity(VideoGalleryActivity.class,
					IndexFragment.getChannelIntent(TelecomApplication.getInstance(), channel)).setup();
			VideoGalleryActivity gallery = controller.get();
			RecyclerView list = gallery.findViewById(R.id.xrecycler_view);
			waitFor(() -> list.getAdapter().getItemCount() == 4 + 2);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			// The row's thumbnail starts playback; the player is then reached through the fragment
			// placed in android.R.id.content.
			View row = list.findViewHolderForAdapterPosition(1).itemView;
			row.findViewById(R.id.activities_item_thumbs_layout).performClick();
			IPlayerDelegate player = ((VideoPlayerFragment) gallery.getSupportFragmentManager()
					.findFragmentById(android.R.id.content)).getPlayerDelegate();
			// More than one second of playback shows the video is really running before the pause
			// is checked.
			waitFor(() -> player.getCurrentPosition() > 1000);

			// A tap on the picture pauses; the centre button plays on.
			View picture = row.findViewById(R.id.controller_btn_playpause);
			// Climbs from the play button to the enclosing VideoControllerView, the view that
			// receives touches on the picture.
			while (!(picture instanceof VideoControllerView)) {
				picture = (View) picture.getParent();
			}
			// fromX equals toX, so this is a plain tap at the centre with no move event.
			touch(picture, 0.5f, 0.5f, 0.5f);
			assertFalse(player.isPlaying());
			assertEquals(View.VISIBLE, row.findViewById(R.id.controller_playpause).getVisibility());
			Thread.sleep(600); // the controller takes one play/pause each half second
			row.findViewById(R.id.controller_btn_playpause).performClick();
			assertTrue(player.isPlaying());

			// Dragging across the picture seeks forward; the end offers a replay.
			touch(picture, 0.1f, 0.7f, 0.5f);
			assertTrue(player.getCurrentPosition() > 6000);
			waitFor(() -> row.findViewById(R.id.controller_complete).getVisibility() == View.VISIBLE);
			row.findViewById(R.id.controller_text_replay).performClick();
			// Replay restarts from the beginning: the position must be above zero and, checked
			// right after, below two seconds.
			waitFor(() -> player.isPlaying() && player.getCurrentPosition() > 0);
			assertTrue(player.getCurrentPosition() < 2000);

			// Full screen by the button and back, then by turning the device.
			View button = row.findViewById(R.id.controller_btn_fullscreen);
			button.performClick();
			// The button only requests landscape; the window and layout change when the
			// configuration change arrives, so turn must run before assertFullScreen.
			assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, gallery.getRequestedOrientation());
			turn(gallery, Configuration.ORIENTATION_LANDSCAPE);
			assertFullScreen(gallery, list, row, true);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
			button.performClick();
			assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, gallery.getRequestedOrientation());
			turn(gallery, Configuration.ORIENTATION_PORTRAIT);
			assertFullScreen(gallery, list, row, false);
			// Turning the device alone, with no button press, must switch the layout both ways as
			// well.
			turn(gallery, Configuration.ORIENTATION_LANDSCAPE);
			assertFullScreen(gallery, list, row, true);
			turn(gallery, Configuration.ORIENTATION_PORTRAIT);
			assertFullScreen(gallery, list, row, false);
			// Going in and out of full screen must not stop playback.
			assertTrue(player.isPlaying());
			controller.pause().stop().destroy();
		}
	}

	/** What the system reports once the screen has turned (the screen handles the change itself). */
	@Test
	public void theRequestedTypeAndChannelReachTheList() throws Exception {
		signIn("18900000002");
		Intent intent = new Intent(TelecomApplication.getInstance(), VideoGalleryActivity.class)
				.putExtra(VideoGalleryActivity.EXTRA_PARAMS_NEWS_TYPE, 2).putExtra(VideoGalleryActivity.EXTRA_PARAMS_CHANNEL_ID, 7);
		VideoGalleryActivity gallery = Robolectric.buildActivity(VideoGalleryActivity.class, intent).setup().get();
		Bundle arguments = gallery.getSupportFragmentManager().findFragmentById(android.R.id.content).getArguments();
		assertEquals(2, arguments.getInt(VideoGalleryActivity.EXTRA_PARAMS_NEWS_TYPE));
		assertEquals(7, arguments.getInt(VideoGalleryActivity.EXTRA_PARAMS_CHANNEL_ID));
	}

	/**
	 * Copies the current configuration, changes only its orientation, delivers it straight to the
	 * activity, then runs pending main-thread work so any layout changes posted in response are
	 * done before the checks.
	 */
	private static void turn(VideoGalleryActivity gallery, int orientation) {
		Configuration config = new Configuration(gallery.getResources().getConfiguration());
		config.orientation = orientation;
		gallery.onConfigurationChanged(config);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Full screen means all five at once: the FLAG_FULLSCREEN window flag set, the row's bottom
	 * container gone, the list unable to scroll vertically, the button's tag equal to the Boolean
	 * state, and the action bar hidden. Otherwise each is the opposite.
	 */
	private static void assertFullScreen(VideoGalleryActivity gallery, RecyclerView list, View row, boolean full) {
		assertEquals(full, (gallery.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(full, row.findViewById(R.id.video_bottom_container).getVisibility() == View.GONE);
		assertEquals(full, !list.getLayoutManager().canScrollVertically());
		assertEquals(full, row.findViewById(R.id.controller_btn_fullscreen).getTag());
		assertEquals(full, !gallery.getSupportActionBar().isShowing());
	}

	/** A finger put down at (fromX, y) and lifted at (toX, y), as fractions of the view's size. */
	private static void touch(View view, float fromX, float toX, float y) {
		// All three events share one time stamp t, so no time passes between down and up.
		long t = SystemClock.uptimeMillis();
		// w is the full width, while h is already the y position in pixels; for example, a view
		// 400 pixels high with y 0.5 gives h 200.
		float w = view.getWidth(), h = view.getHeight() * y;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * fromX, h, 0));
		if (toX != fromX) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, w * toX, h, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, w * toX, h, 0));
		// Idling runs what the controller posts in reaction, so the assertions that follow see its
		// effect.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
