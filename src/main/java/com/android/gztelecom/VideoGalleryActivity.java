/*
 * Shows a video list in a fragment and ties it to a shared player. onCreate reads the title, news
 * type and channel id from the intent extras, falling back to defaults when they are absent. It
 * passes the type and any positive channel id to the fragment through initFragment. initPlayer
 * then gets a delegate from PlayerManager, attaches the full-screen and replay listeners, and
 * hands the delegate to the fragment. On rotation, updateViewSize wraps the base resize in the
 * fragment's before and after callbacks.
 */
package com.android.gztelecom;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.gztelecom.fragment.VideoPlayerFragment;
import com.android.gztelecom.player.config.PlayerManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频展播
 */
public class VideoGalleryActivity extends VideoActionbarActivity {
	private VideoPlayerFragment videoGalleryFragment;
	public final static String CHANNEL_TITLE_TODAYNEWS = "视频展播";
	public final static String EXTRA_PARAMS_CHANNEL_ID = "EXTRA_PARAMS_CHANNEL_ID";
	public final static String EXTRA_PARAMS_NEWS_TYPE = "EXTRA_PARAMS_NEWS_TYPE";
	public final static String EXTRA_PARAMS_TITLE = "EXTRA_PARAMS_TITLE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.Theme_Bluetheme);
		setContentView(R.layout.activity_news_fragment_layout);
		String title = CHANNEL_TITLE_TODAYNEWS;
		// Defaults used when an extra is missing: type 1, and channel 0, which sends no channel
		// parameter.
		int newsType = 1;
		int channelId = 0;
		try {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				if (bundle.containsKey(EXTRA_PARAMS_TITLE)) {
					title = bundle.getString(EXTRA_PARAMS_TITLE);
				}
				if (bundle.containsKey(EXTRA_PARAMS_NEWS_TYPE)) {
					newsType = bundle.getInt(EXTRA_PARAMS_NEWS_TYPE);
				}
				if (bundle.containsKey(EXTRA_PARAMS_CHANNEL_ID)) {
					channelId = bundle.getInt(EXTRA_PARAMS_CHANNEL_ID);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "参数错误!", Toast.LENGTH_LONG).show();
			finish();
		}

		videoGalleryFragment = new VideoPlayerFragment();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(EXTRA_PARAMS_NEWS_TYPE, newsType);
		// Only a positive id goes into the map, so a missing extra, 0 or a negative id leaves the
		// key out entirely.
		if (channelId > 0) {
			params.put(EXTRA_PARAMS_CHANNEL_ID, channelId);
		}
		setTitle(title);
		setWhiteTheme();
		initFragment(videoGalleryFragment, params);
		// Must run after the fragment is created at the start of this step, because initPlayer
		// calls setPlayerDelegate on it.
		initPlayer();
	}

	@Override
	public void onMenuClick(View v) {

	}

	private void initPlayer() {
		playerDelegate = PlayerManager.getPlayerDelegate(VideoGalleryActivity.this, null);
		playerDelegate.setFullScreenListener(mFullScreenListener);
		playerDelegate.setReplayListener(replayListener);
		videoGalleryFragment.setPlayerDelegate(playerDelegate);
	}

	@Override
	protected ViewGroup getPlayerContainerView() {
		return videoGalleryFragment.getPlayerContainerView();
	}

	/**
	 * The list lays the playing row over the whole screen, or back into the list, around the resize.
	 */
	@Override
	protected void updateViewSize(int orientation) {
		// Only landscape counts as full screen; portrait and any other orientation go back to the
		// list.
		boolean fullScreen = orientation == Configuration.ORIENTATION_LANDSCAPE;
		// A null container means no row is playing; then neither fragment callback runs and only
		// the base resize happens.
		boolean playing = getPlayerContainerView() != null;
		if (playing) {
			videoGalleryFragment.onPreScreenChanged(fullScreen);
		}
		super.updateViewSize(orientation);
		if (playing) {
			videoGalleryFragment.onScreenChanged(fullScreen);
		}
	}

	protected View.OnClickListener mFullScreenListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The flag is cleared on every tap. When going full screen, uiHandler sets it back to
			// true 500 ms later; going small leaves it false.
			handlerFullScreen = false;
			if (isFullScreen) {
				goSmall();
			} else {
				goFullScreen();
				uiHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						handlerFullScreen = true;
					}
				}, 500);
			}
		}
	};

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

}
