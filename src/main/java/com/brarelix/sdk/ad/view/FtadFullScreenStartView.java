/*
 * A start-up ad shown once as a full-screen image over an activity. showStartFullScreenView loads
 * the cached start info and its cached bitmap, scales the bitmap to screen size, builds the view
 * and shows it. When shown, hadShow saves the info, schedules an automatic close after 5–8
 * seconds, sends a report task and notifies the listener. Tapping the image turns the info into a
 * click FtadContent. The close button or the timer closes the view, and notifyToClose cancels the
 * timer.
 */
package com.brarelix.sdk.ad.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brarelix.sdk.ad.FtadConfig;
import com.brarelix.sdk.ad.FtadStatusListener;
import com.brarelix.sdk.ad.click.FtadClickViewHelper;
import com.brarelix.sdk.ad.data.FtadContent;
import com.brarelix.sdk.ad.data.FtadFullScreenStartInfo;
import com.brarelix.sdk.ad.data.FtadRequest;
import com.brarelix.sdk.ad.manager.FtadStartManager;
import com.brarelix.sdk.ad.task.FtadTaskProcesser;
import com.brarelix.sdk.ad.tool.FtadTool;
import com.brarelix.sdk.base.cache.FtBitmapCache;
import com.brarelix.sdk.base.task.FtTask;
import com.brarelix.sdk.base.tool.FtTool;
import com.brarelix.sdk.base.view.FtJumpView;
import com.brarelix.sdk.tool.device.FtDevice;
import com.brarelix.sdk.tool.view.FtViewHelper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 全屏显示
 */
public final class FtadFullScreenStartView extends FtJumpView implements View.OnClickListener {

	private ImageView content;
	private String adIdentify;
	private String publisherId;

	private Bitmap closeBitmap;
	private ImageView close;


	private FtadStatusListener listener;
	private Timer timer;
	/**
	 * A TimerTask can be scheduled only once, and hadShow schedules this one. run executes on the
	 * Timer's own thread.
	 */
	private final TimerTask task = new TimerTask() {
		@Override
		public void run() {
			notifyToClose();
		}
	};

	private FtadFullScreenStartInfo info;

	/**
	 * Left empty because the content needs the bitmap, which is added later through
	 * initContent(Bitmap).
	 */
	@Override
	protected void initContent(Context context, AttributeSet attrs) {

	}

	@Override
	protected boolean isFullScreenShow() {
		return true;
	}

	/**
	 * A null bitmap adds nothing, not even the close button. The close button gets a
	 * FtTool.pxToDip(4) margin on every side at the top-right corner.
	 */
	private void initContent(Bitmap bitmap) {
		if (bitmap != null) {
			content = new ImageView(getContext());
			content.setImageBitmap(bitmap);
			content.setOnClickListener(this);
			addView(content, FtViewHelper.fflayout);

			closeBitmap = FtadTool.createCloseButton2(getContext());
			close = new ImageView(getContext());
			close.setImageBitmap(closeBitmap);
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					notifyToClose();
				}
			});
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					FtViewHelper.wwlayout);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			int imargin = FtTool.pxToDip(4);
			lp.setMargins(imargin, imargin, imargin, imargin);
			addView(close, lp);
		}
	}

	/**
	 * Only taps on the image act, and only when info is set. Note that the info's click URL 4 goes
	 * into the content's click URL 1 slot.
	 */
	@Override
	public void onClick(View v) {
		if (v == content) {
			if (info != null) {
				FtadContent ftadContent = new FtadContent("click");
				ftadContent.setAdClickType(info.getClickType());
				ftadContent.setAdClickUrl2(info.getClickUrl2());
				ftadContent.setAdClickUrl3(info.getClickUrl3());
				ftadContent.setAdClickUrl1(info.getClickUrl4());
				FtadClickViewHelper.processAdContentClickEvent(FtadFullScreenStartView.this, publisherId, ftadContent, null);
			}
		}
	}

	@Override
	public void notifyToClose() {
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		super.notifyToClose();
	}

	@Override
	protected void hadShow() {
		FtadStartManager.updateFullScreenAdInfo(getContext(), info);
		String time = info.getShowTime();
		int itime = 0;
		if (time != null) {
			try {
				itime = Integer.parseInt(time);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		if (itime < 5) {
			itime = 5;
		}
		if (itime > 8) {
			itime = 8;
		}
		timer = new Timer();
		timer.schedule(task, itime*1000);

		FtTask statTask = new FtTask("2",
				info.getReportUrl(),
				FtadRequest.getPublisherIdParams(publisherId), 0);
		FtadTaskProcesser.tryToProcessTask(getContext(), statTask);
		
		if (listener != null) {
			listener.onShowAdSuccess(adIdentify);
			listener.onAdFullScreenShow(adIdentify);
		}
	}

	@Override
	protected void hadDismiss() {
		if (listener != null) {
			listener.onAdFullScreenClose(adIdentify);
		}
	}

	public void setAdStatusListener(FtadStatusListener listener) {
		this.listener = listener;
	}

	private void setInfo(FtadFullScreenStartInfo info) {
		this.info = info;
	}

	public String getAdIdentify() {
		return adIdentify;
	}
	
	public void setAdIdentify(String adIdentify) {
		this.adIdentify = adIdentify;
	}
	
	public void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}
	
	/**
	 * Returns true only when the view was built and asked to show. It returns false when start ads
	 * are disabled, hasShowStartFullScreen is already set, the activity is null, the info is
	 * unusable, or the bitmap is not cached or fails to scale. setInfo must run before
	 * notifyToShow because hadShow reads info.
	 */
	public static boolean showStartFullScreenView(String publisherId, Activity activity, String adIdentify, FtadStatusListener listener) {
		if (!FtadConfig.needStartAd) {
			return false;
		} else if (FtadConfig.hasShowStartFullScreen) {
			return false;
		}
		if (activity != null) {
			Bitmap temp;
			FtadFullScreenStartInfo info = FtadStartManager.getFullScreenAdInfo(activity.getApplicationContext());
			if (FtadFullScreenStartInfo.isAdStartCanBeUsed(info)) {
				String url = info.getUrl();
				temp = FtBitmapCache.getBitmapFromCache(url);
				if (temp != null) {
					temp = Bitmap.createScaledBitmap(temp, FtDevice.getScreenWidth(activity.getApplicationContext()),
							FtDevice.getScreenHeight(activity.getApplicationContext()), true);
					if (temp != null) {
						FtadFullScreenStartView view = new FtadFullScreenStartView(activity);
						view.setPublisherId(publisherId);
						view.setCaller(activity);
						view.setAdIdentify(adIdentify);
						view.setAdStatusListener(listener);
						view.setInfo(info);
						view.initContent(temp);
						view.notifyToShow();
						return true;
					}
				}
			}
			return false;
		} else {
			return false;
		}
	}
	
	/**
	 * Private, so instances come from showStartFullScreenView, which sets the fields before
	 * showing.
	 */
	private FtadFullScreenStartView(Context context) {
		super(context);
	}
}
