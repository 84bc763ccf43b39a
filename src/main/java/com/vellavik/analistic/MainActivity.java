/*
 * Demo screen that sets up the tracking singleton on create and maps each button's view id to one
 * track call with fixed sample program ids. It sends the quit-app event when the activity is
 * destroyed for good.
 */
package com.vellavik.analistic;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class MainActivity extends Activity {

	GaldezaAnalisticTool analisticTool;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// Must run before any click, since every track method relies on the context and
		// preferences set here.
		analisticTool = GaldezaAnalisticTool.getInstance().initAnalisticTool(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	protected void onDestroy() {
		//需要调用退出统计，旋转等重建时不算退出
		if (!isChangingConfigurations()) analisticTool.trackQuitApp();
		super.onDestroy();
	};

	public void click(View view) {
		// A view has one id, so at most one of the separate checks below matches; an unmatched id
		// does nothing.
		int id = view.getId();
		/**
		 * 下面是不同事件的埋点方法
		 * */
		if (id == R.id.return_app_from_background) {
			analisticTool.trackReturnAppFromBackground();
		}
		if (id == R.id.quti_app_without_operate) {
			analisticTool.trackQuitAppWithoutOperate();
		}
		if (id == R.id.start_play_video) {
			// Pressing this twice sends one start event, because the same program is ignored while
			// it is playing.
			analisticTool.trackStartPlayVideo(1000);
		}
		if (id == R.id.enter_detail_page) {
			analisticTool.trackEnterDetailPage(1010);
		}
		if (id == R.id.quit_detail_page_without_page) {
			analisticTool.trackQuitDetailPageWithoutPlay(1111);
		}
		if (id == R.id.complete_play_video) {
			analisticTool.trackCompletePlayVideo();
		}
		if (id == R.id.resume_play_video) {
			analisticTool.trackResumePlayVideo();
		}
		if (id == R.id.pause_or_stop_without_complete) {
			analisticTool.trackPauseOrStopWithoutComplete();
		}
		if (id == R.id.user_operate) {
			analisticTool.trackUserOperate(1111, GaldezaOperType.DOWNLOAD,
					"download load 视频");
		}
	}

}
