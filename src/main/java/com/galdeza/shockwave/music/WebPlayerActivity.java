package com.galdeza.shockwave.music;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the stream of the "videopath" extra full screen; the screen closes when it ends.
 */
public class WebPlayerActivity extends Activity implements MediaPlayer.OnCompletionListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoView video = new VideoView(this);
		setContentView(video);
		video.setMediaController(new MediaController(this));
		video.setOnCompletionListener(this);
		video.setVideoURI(Uri.parse(getIntent().getStringExtra("videopath")));
		video.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		finish();
	}
}
