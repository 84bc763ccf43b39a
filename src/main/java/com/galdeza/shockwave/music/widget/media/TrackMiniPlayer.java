package com.galdeza.shockwave.music.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galdeza.shockwave.music.R;

/**
 * MiniPlayer that fills a screen of its own (the full-screen player activity).
 */
public class TrackMiniPlayer extends MiniPlayer {

	public TrackMiniPlayer(Context context) {
		super(context);
	}

	public TrackMiniPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Stays full screen: no switch to a small player; Back closes the screen. Its comment button opens the
	 * programme's comments.
	 */
	public void onlyFullScreen() {
		onlyFull = true;
		setFull(true);
		findViewById(R.id.mediaplayer_comment).setVisibility(View.VISIBLE);
	}
}
