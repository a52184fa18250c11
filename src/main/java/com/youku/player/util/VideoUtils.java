/*
 * Audio setup done before video playback.
 */
package com.youku.player.util;

import android.content.Context;
import android.media.AudioManager;

/**
 * 播放视频前的准备
 */
public class VideoUtils {

	/**
	 * 取得音频焦点，让别的应用暂停音乐
	 */
	public static void stopOtherMusic(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (am != null) {
			// With a null listener this app never hears of losing focus, and the result of the
			// request is ignored.
			am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		}
	}
}
