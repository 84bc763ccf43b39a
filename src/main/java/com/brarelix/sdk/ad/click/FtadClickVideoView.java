/*
 * Plays a video full screen on a black backdrop, with a close button in the top-right corner when
 * canClose is set. setVideoUrl must be called before initContent(), which sets the path and starts
 * playback straight away. notifyToShow() saves the host Activity's requested orientation and
 * forces landscape, and notifyToClose() writes the saved value back. hadShow() submits a report
 * task built from reportUrl and publisherId.
 */
package com.brarelix.sdk.ad.click;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.brarelix.sdk.ad.data.FtadRequest;
import com.brarelix.sdk.ad.task.FtadTaskProcesser;
import com.brarelix.sdk.ad.tool.FtadTool;
import com.brarelix.sdk.base.log.FtLog;
import com.brarelix.sdk.base.task.FtTask;
import com.brarelix.sdk.base.tool.FtTool;
import com.brarelix.sdk.base.view.FtJumpView;
import com.brarelix.sdk.tool.view.FtViewHelper;

/**
 * 此类用来播放视频
 */
public class FtadClickVideoView extends FtJumpView {
	private static final String tag = FtadClickVideoView.class.getSimpleName();

	private String videoUrl;
	private ImageView close;
	private Bitmap closeBitmap;

	private String reportUrl;
	private String publisherId;

	/**
	 * The orientation the host Activity requested before notifyToShow() switched to landscape;
	 * notifyToClose() restores it.
	 */
	private int screenOrientation;

	public FtadClickVideoView(Context context) {
		super(context);

	}

	public FtadClickVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public FtadClickVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
	protected boolean isFullScreenShow() {
		return true;
	}

	/**
	 * Sets up the parts that do not depend on the setters: fill the parent, use a black background
	 * and consume every touch.
	 */
	@Override
	protected void initContent(Context context, AttributeSet attrs) {

		setLayoutParams(FtViewHelper.fflayout);
		setBackgroundColor(0xff000000);
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	@Override
	protected void initContent() {
		// The path is read once here, so changing videoUrl later does not reload this VideoView.
		VideoView video = new VideoView(getContext());
		video.setVideoPath(videoUrl);
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
				FtViewHelper.fflayout);
		rllp.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(video, rllp);

		// When canClose is false, no close button is added.
		if (canClose) {
			final OnClickListener send = new OnClickListener() {
				@Override
				public void onClick(View v) {
					FtLog.d(tag, "full screen clickView onClick");
					notifyToClose();
				}
			};
			closeBitmap = FtadTool.createCloseButton2(getContext());
			close = new ImageView(getContext());
			close.setImageBitmap(closeBitmap);
			close.setOnClickListener(send);

			RelativeLayout.LayoutParams fll = new RelativeLayout.LayoutParams(
					FtViewHelper.wwlayout);
			fll.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			fll.addRule(RelativeLayout.ALIGN_PARENT_TOP);

			// One margin from pxToDip(4) is applied to all four sides of the close button.
			int mar = FtTool.pxToDip(4);
			fll.setMargins(mar, mar, mar, mar);
			// Added after the video so that it draws on top of it.
			addView(close, fll);
		}
		video.start();

	}

	/**
	 * The report goes out when the view is shown, not on a click, using the same task arguments as
	 * the click views: "2", reportUrl, publisher-id params and 0.
	 */
	@Override
	protected void hadShow() {
		FtTask task = new FtTask("2", reportUrl,
				FtadRequest.getPublisherIdParams(publisherId), 0);
		FtadTaskProcesser.tryToProcessTask(getContext(), task);
	}

	@Override
	public void notifyToShow() {
		super.notifyToShow();
		// Only an Activity context can change orientation. For other contexts both the save and
		// the switch are skipped, and notifyToClose skips the restore the same way.
		if (getContext() instanceof Activity) {
			screenOrientation = ((Activity) getContext())
					.getRequestedOrientation();
			((Activity) getContext())
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	@Override
	public void notifyToClose() {
		super.notifyToClose();
		if (getContext() instanceof Activity) {
			((Activity) getContext())
					.setRequestedOrientation(screenOrientation);
		}

	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getReportUrl() {
		return reportUrl;
	}

	public void setReportUrl(String reportUrl) {
		this.reportUrl = reportUrl;
	}

	public void setPublisherId(String pid) {
		this.publisherId = pid;
	}
}
