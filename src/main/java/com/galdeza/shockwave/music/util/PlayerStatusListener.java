/*
 * Callback for a MediaPlayer starting or pausing, dispatched by PlayerStatusListenerHelper.
 */
package com.galdeza.shockwave.music.util;

import android.media.MediaPlayer;

public interface PlayerStatusListener {
	public void onStart(MediaPlayer mp);
	
	public void onPause(MediaPlayer mp);
}
