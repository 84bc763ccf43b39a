package com.galdeza.shockwave.music.widget.media;

/**
 * Told when a video ad ("pre" before, "last" after the programme) starts and when it is over or cannot play.
 */
public interface MiniAdPlayerListener {
	void onAdPlayerStart(String adType);

	void onAdPlayerStop(String adType);
}
