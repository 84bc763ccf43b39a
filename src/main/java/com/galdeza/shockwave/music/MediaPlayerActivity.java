/*
 * Plays one Program full screen through a TrackMiniPlayer that serves as the whole content view.
 * Lifecycle callbacks are forwarded to the player, startVideo swaps in a new program, and a result
 * from another screen resumes playback at a given position.
 */
package com.galdeza.shockwave.music;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.galdeza.shockwave.music.model.Program;
import com.galdeza.shockwave.music.widget.media.TrackMiniPlayer;

public class MediaPlayerActivity extends BaseFragmentActivity {

	private TrackMiniPlayer miniplayer;
	private Program program;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hardware volume keys then change the media stream rather than the ringer while this
		// screen is in front.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		miniplayer = new TrackMiniPlayer(this);
		// Full-screen mode and the controller layout are set before the player becomes the content
		// view.
		miniplayer.onlyFullScreen();
		miniplayer.setControllerLayout(R.id.mediaplayer_controller_full);
		this.setContentView(miniplayer);
		// Without a "program" extra the player is created but given no path until startVideo is
		// called.
		if(getIntent().hasExtra("program")){
			program = (Program) this.getIntent().getExtras().getSerializable("program");	
			miniplayer.init_video_path(program);
		}
	}

	@Override
	public void onResume() {
		miniplayer.onResume();
		super.onResume();
	}

	@Override
	public void onPause() {
		miniplayer.onPause();
		super.onPause();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// CommentActivity answers 213 with the play position it was opened at.
		if (resultCode == 213) {
			// The position comes as a long and is cut to int for resumeAt.
			miniplayer.resumeAt((int) data.getLongExtra("start_time", 0));
		}
	}

	@Override
	public void startVideo(Program program){
		miniplayer.init_video_path(program);
	}

	@Override
	public void onDestroy() {
		miniplayer.onDestory();
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (miniplayer != null) {
				miniplayer.updateVolume();
			}
			// Returning false leaves the key unconsumed, so the system still changes the volume;
			// the player only refreshes its volume display.
			return false;
		}
		return super.onKeyUp(keyCode, event);
	}
}
