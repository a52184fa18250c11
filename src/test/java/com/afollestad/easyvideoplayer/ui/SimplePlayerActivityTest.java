/*
 * Runs SimplePlayerActivity under Robolectric with an intent carrying a test-server video URL, a
 * title and a range of 3000. It checks that playback starts, that the seek bar spans the
 * registered duration and begins at or after the range value, and that pausing the activity pauses
 * the player.
 */
package com.afollestad.easyvideoplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;

import com.afollestad.easyvideoplayer.EasyVideoPlayer;
import com.afollestad.easyvideoplayer.R;
import com.android.gztelecom.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class SimplePlayerActivityTest extends ServerTest {

	@Test
	public void playsTheServersVideoFromTheRangeAndPausesOnLeaving() throws Exception {
		String url = server.baseUrl() + "/video/1050.mp4";
		// The platform player's stand-in learns what the server's clip is: 10 s long.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(10000, 0));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimplePlayerActivity.class)
				.putExtra("videoUrl", url).putExtra("videoTitle", "5G网络测试实拍").putExtra("range", 3000);
		ActivityController<SimplePlayerActivity> controller = Robolectric.buildActivity(SimplePlayerActivity.class, intent).setup();
		EasyVideoPlayer player = controller.get().findViewById(R.id.player);
		// Runs the main looper's queued tasks, so the asynchronous prepare and start have happened
		// before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isPlaying());
		SeekBar seeker = find(player, SeekBar.class);
		// The maximum equals the 10000 ms duration registered with addMediaInfo.
		assertEquals(10000, seeker.getMax());
		// Uses >= rather than == because playback may already have moved past the 3000 passed as
		// range.
		assertTrue(seeker.getProgress() >= 3000);

		// Moves the activity to paused; the player must stop along with it.
		controller.pause();
		assertFalse(player.isPlaying());
	}
}
