/*
 * Plays a cached video ad inside a RelativeLayout, either before playback ("pre") or after it
 * ("last"), and reports its start and stop to a MiniAdPlayerListener. showAd records the ad type
 * and listener, starts the matching support service when ads are on, and lays a black background.
 * It then resolves the cached file path from a SharedPreferences file chosen by that type, builds
 * a VideoView with a countdown label, and covers both with a click-catching view. A Handler
 * refreshes the countdown every 200 ms until completion, an error or removeAd clears its messages.
 * Completion also writes a "played" flag to the same preferences file, and pause/start keep the
 * position in save_time.
 */
package com.galdeza.shockwave.music.client.ad;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.galdeza.shockwave.music.ShockwaveApp;
import com.galdeza.shockwave.music.widget.media.MiniAdPlayerListener;

import java.io.File;

public class AdVideoView extends RelativeLayout implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener{
	
	/**
	 * Each ad type picks both the support service and the preferences file: "pre_video_ad_config"
	 * for pre, "last_video_ad_config" for last.
	 */
	public static final String ad_type_pre = "pre";
	public static final String ad_type_last = "last";
	
	private VideoView videoView;
	private Context mActivity;
	private TextView time;
	private String videoPath;
	Uri fromFile;
	/**
	 * Only initAd sets this true, once the cached file exists; it gates view building, the
	 * countdown and playback.
	 */
	private boolean canBeShow ;
	private MiniAdPlayerListener mini_ad_listener;
	/**
	 * Stays empty until showAd sets it, so getLocalAdVideoFile and onCompletion, which pick their
	 * preferences file from it, are only meant to run after showAd.
	 */
	private String preOrLastAd = "";
	
	public AdVideoView(Context context){
		super(context);
		mActivity = context;
		
		
	}
	
	public AdVideoView(Context context, AttributeSet mAttributeSet){
		super(context, mAttributeSet);
		mActivity = context;
	}
	
	
	/**
	 * If the path is stored but the file is gone from disk, canBeShow stays false and showAd
	 * reports a stop instead of playing.
	 */
	private void initAd(){
		String locPath = getLocalAdVideoFile();
		if(locPath == null)return ;
		File locFile = new File(locPath);
		if(locFile.exists()){
			fromFile = Uri.fromFile(locFile);
			videoPath = locPath;
			canBeShow = true;
			Log.d("video_path", "sp : "+locPath);
		}
	}
	
	/**
	 * 初始化播放控件
	 */
	private void initView(){
		
		if(canBeShow){
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			setLayoutParams(lp);
			videoView = new VideoView(getContext());
			videoView.setVideoPath(videoPath);
			videoView.setOnPreparedListener(this);
			videoView.setOnCompletionListener(this);
			videoView.setOnErrorListener(this);
			
			time = new TextView(getContext());
			
	        RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(
	                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
	        RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(
	        		RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	        // The video is added before the label, so the label in the top-right corner draws over
	        // it.
	        vlp.addRule(RelativeLayout.CENTER_IN_PARENT);
	        tlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	        addView(videoView, vlp);
	        addView(time, tlp);
		}
	}
	
	/**
	 * Only starts the service; nothing is shown here, and showAd starts the same service again
	 * when ads are on.
	 */
	public void preparePreVideo(){
		Intent service = new Intent(mActivity, PreVideoSupportService.class);
		mActivity.startService(service);
	}

	public void prepareLastVideo(){
		Intent service = new Intent(mActivity, LastVideoSupportService.class);
		mActivity.startService(service);
	}
	
	/**
	 * Returns true only when ads are on, a cached file exists and playback starts. Otherwise
	 * onAdPlayerStop is sent so the caller can continue; with ads off no ad is fetched either.
	 */
	public boolean showAd(String adType, MiniAdPlayerListener listener){
		preOrLastAd = adType;
		mini_ad_listener = listener;
		Intent service = null;
		if(ad_type_pre.equals(adType)){
			service = new Intent(mActivity, PreVideoSupportService.class);
		}else if(ad_type_last.equals(adType)){
			service = new Intent(mActivity, LastVideoSupportService.class);
		}
		if(ShockwaveApp.adsOn()) mActivity.startService(service);
		
		// The background is added before the early return, so the black view stays in place even
		// when no ad plays.
		View background_view = new View(getContext());
		background_view.setBackgroundColor(Color.BLACK);
		//设置当前view
		LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		addView(background_view , lp );
		
		String locPath = getLocalAdVideoFile();
		if(locPath == null || !ShockwaveApp.adsOn()){
			if(mini_ad_listener != null) mini_ad_listener.onAdPlayerStop(preOrLastAd);
			return false;
		}
		// The path check above only proves a path is stored; initAd also checks that the file
		// exists.
		initAd();
		initView();
		
		// Added last and filling the layout, this view sits above the video and label, so taps
		// reach ad_click_listener.
		View click_view = new View(getContext());
		click_view.setOnClickListener(ad_click_listener);
		
		lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		addView(click_view , lp );
		if(canBeShow){
			// Message 1 polls every 200 ms until the video reports a duration, then hands over to
			// the 200 ms countdown on message 0.
			handler.sendEmptyMessage(1);
			if(mini_ad_listener != null) mini_ad_listener.onAdPlayerStart(preOrLastAd);
			videoView.start();
			};
		if(!canBeShow && mini_ad_listener != null)  mini_ad_listener.onAdPlayerStop(preOrLastAd);
		return canBeShow;
	}
	
	/**
	 * Clears children and pending countdown messages, but leaves canBeShow and videoView as they
	 * were.
	 */
	public void removeAd(){
		removeAllViews();
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
		if(mini_ad_listener != null) mini_ad_listener.onAdPlayerStop(preOrLastAd);
		handler.removeCallbacksAndMessages(null);
		// With videoView null, the handler reads 0 seconds and pause/start do nothing. Returning
		// true marks the error as handled, so MediaPlayer does not also call onCompletion.
		videoView = null;
		return true;
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		if(mini_ad_listener != null) mini_ad_listener.onAdPlayerStop(preOrLastAd);
		
		// The "played" flag is written only if the view is still visible on screen when the video
		// ends.
		if(isShown()){
			SharedPreferences sp = null;
			if(preOrLastAd.equals(ad_type_pre))sp = mActivity.getSharedPreferences("pre_video_ad_config", Context.MODE_PRIVATE+Context.MODE_MULTI_PROCESS);
			else if(preOrLastAd.equals(ad_type_last))sp = mActivity.getSharedPreferences("last_video_ad_config", Context.MODE_PRIVATE+Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor edit = sp.edit();
			edit.putBoolean("played", true);
			edit.commit();
		}
		
		handler.removeCallbacksAndMessages(null);
		removeAllViews();
	}
	
	/**
	 * Each message first reads duration and position in whole seconds, e.g. 15400 ms and 3200 ms
	 * give 15 − 3 = 12 left; with no videoView both stay 0.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int total_time = 0, ready_time = 0;
			if(videoView != null){
				total_time = videoView.getDuration()/1000;
				ready_time = videoView.getCurrentPosition()/1000;
			}
			switch (msg.what) {
			case 0:
				// The label reads "ad remaining N seconds".
				time.setText("广告剩余" + (total_time-ready_time)+ "秒");
				time.setTextColor(Color.WHITE);
				time.setPadding(5, 5, 5, 5);
				time.setBackgroundColor(Color.argb(73, 0, 0, 0));
				
				// Reschedules itself, so the label keeps updating until removeCallbacksAndMessages
				// runs.
				handler.sendEmptyMessageDelayed(0, 200);
				break;
			case 1:
				// wait until the video reports a remaining time, then start the countdown
				if((total_time-ready_time)>0)
					handler.sendEmptyMessageDelayed(0, 200);
				else handler.sendEmptyMessageDelayed(1, 200);
				break;

			default:
				break;
			}
		};
	};
	
	@Override
	public void onPrepared(MediaPlayer mp) {
	}

	View.OnClickListener ad_click_listener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Log.e("Granzon", "视频广告 点击");
		}
	};
	
	/**
	 * Position in milliseconds saved by pause; start seeks back to it only when it is above 0.
	 */
	private int save_time = 0;

	public VideoView getVideoView() {
		return videoView;
	}
	
	public void pause(){
		if(videoView != null){
			save_time = videoView.getCurrentPosition();
			videoView.pause();
		}
	}
	
	public void start(){
		if(videoView != null){
			if(save_time > 0)videoView.seekTo(save_time); 
			videoView.start();
		}
	}

	/**
	 * Returns the stored "video" path for the current ad type, or null when that key is absent.
	 */
	private String getLocalAdVideoFile() {
		SharedPreferences sp = null;
		if(preOrLastAd.equals(ad_type_pre))sp = mActivity.getSharedPreferences("pre_video_ad_config", Context.MODE_PRIVATE+Context.MODE_MULTI_PROCESS);
		else if(preOrLastAd.equals(ad_type_last))sp = mActivity.getSharedPreferences("last_video_ad_config", Context.MODE_PRIVATE+Context.MODE_MULTI_PROCESS);
		return sp.getString("video", null);
	}
	
}
