/*
 * Extends the standard media player control with a query for whether playback has completed.
 */
package com.youku.player.controller;

import android.widget.MediaController;

public interface ExtPlayerControl extends MediaController.MediaPlayerControl {
	
	boolean isComplete();
	
}
