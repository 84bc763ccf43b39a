/*
 * Plays a video from the "url" intent extra in a title-less activity, centring a SurfaceView with
 * a close image pinned to its top-right corner. Playback waits for the surface: surfaceCreated
 * calls playVideo, which builds a MediaPlayer bound to the surface holder and prepares it
 * asynchronously, and onPrepared sizes the surface to the video and starts it. The video
 * dimensions are kept in fields so resizeVideoSize can rerun on configuration changes. Tapping the
 * close image finishes the activity, and onDestroy releases the player.
 */
package com.vellavik.android.ads.page;

import android.app.Activity;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welsario.R;

import java.io.IOException;

public class GaldezaVideoPage extends Activity implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback,
		View.OnClickListener, View.OnTouchListener{
	public static final String TAG = "GaldezaVideoPage";
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private MediaPlayer mediaPlayer;
	private ImageView closeBtn;
	private int videoWidth;
	private int videoHeight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature must come before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(initViews());
		
		// The holder exists only after initViews has created surfaceView; registering this
		// activity as its callback is what leads to playback in surfaceCreated.
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);	
		Log.v(TAG,">>>create ok.");
	}
	
	private View initViews(){
		RelativeLayout rl = new RelativeLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rl.setLayoutParams(lp);
		
		surfaceView = new SurfaceView(this);
		RelativeLayout.LayoutParams surPara = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		surPara.addRule(RelativeLayout.CENTER_IN_PARENT);
		rl.addView(surfaceView, surPara);
		
		surfaceView.setOnTouchListener(this);
		// The id is set before the close image's layout rules read it through getId(), so those
		// rules anchor to the surface.
		surfaceView.setId(1000);
		
		closeBtn = new ImageView(this);
		closeBtn.setImageResource(R.drawable.close);
		RelativeLayout.LayoutParams clsPara = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Aligns the close image's top and right edges with the surface, keeping it at the video's
		// top-right corner whatever size resizeVideoSize gives the surface.
		clsPara.addRule(RelativeLayout.ALIGN_TOP,surfaceView.getId());
		clsPara.addRule(RelativeLayout.ALIGN_RIGHT, surfaceView.getId());
		rl.addView(closeBtn,clsPara);
		
		closeBtn.setOnClickListener(this);
		closeBtn.setId(1001);
		return rl;
	}
	
	/**
	 * prepareAsync() returns at once and onPrepared starts playback. Any exception from here reaches surfaceCreated,
	 * which only logs it and leaves the player unstarted.
	 */
	private void playVideo(String url)  throws IllegalArgumentException,
			IllegalStateException, IOException {
			// Releases any earlier player first, so a repeated surfaceCreated does not leave the
			// old one holding its resources.
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(url);
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.prepareAsync();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			Log.i(TAG,">>>play video");
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
	}

	@Override
	public void onPrepared(MediaPlayer arg0) {
		videoWidth = mediaPlayer.getVideoWidth();
		videoHeight = mediaPlayer.getVideoHeight();
		// A zero dimension, as for a source with no video track, skips both the resize and start,
		// so nothing plays; it also keeps resizeVideoSize from dividing by zero here.
		if (videoHeight != 0 && videoWidth != 0) {
			resizeVideoSize();
			mediaPlayer.start();
		}
	}

	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
		Log.i(TAG,">>>surface changed");	
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Reading the URL here, not in onCreate, ties playback to the moment the surface
			// exists.
			String url = this.getIntent().getStringExtra("url");
			playVideo(url);
		} catch (Exception e) {
			Log.i(TAG,">>>error",e);
		}
		Log.i(TAG,">>>surface created");
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.v(TAG,">>>surface destroyed");
	}	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Refits the surface to the new screen size using the dimensions stored by onPrepared; it
		// only runs for configuration changes the activity declares it handles itself.
		resizeVideoSize();
		super.onConfigurationChanged(newConfig);
	}
	
	private void resizeVideoSize() {
		Display display = getWindowManager().getDefaultDisplay();
		int scH = display.getHeight();
		int scW = display.getWidth();
		// Screen wider than the video: fit the height. E.g. on a 1280x720 screen, 640x480 video gives height 720
		// and width 720*640/480 = 960. Otherwise fit the width: on 720x1280 it gives width 720 and height
		// 720*480/640 = 540.
		if (scH * videoWidth < scW * videoHeight){
			int height = scH;
			// Integer division truncates, so the computed side can fall short of the exact ratio
			// by up to one pixel.
			int width = scH * videoWidth / videoHeight;
			ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
			params.width = width;
			params.height = height;
			surfaceView.setLayoutParams(params);
		}else{
			int width = scW;
			int height = scW * videoHeight / videoWidth;
			ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
			params.width = width;
			params.height = height;
			surfaceView.setLayoutParams(params);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mediaPlayer stays null if surfaceCreated never ran, so the release is skipped then.
		if(mediaPlayer!=null){
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onClick(View v) {
		// Only closeBtn registers this activity as its click listener, so any click that reaches
		// here closes the page.
		finish();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.i(TAG,"ad surface touch");
		// Returning false leaves the touch unconsumed, so this only logs it.
		return false;
	}
}
