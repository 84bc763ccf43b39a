/*
 * Full-screen jump view wrapping an FtBrowser for a notification's web page. When shown, it loads
 * the stored URL and cancels the matching system notification; when the browser reports closing,
 * it asks the jump listener to dismiss this view. The first finished page load sends one task with
 * cpatype 1 to clickStatUrl through FtNotifyTaskProcesser. The setters must run before the view is
 * shown, because hadShow reads url and notificationId.
 */
package com.brarelix.sdk.notify.view;

import android.app.NotificationManager;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.brarelix.sdk.base.task.FtTask;
import com.brarelix.sdk.base.tool.FtTool;
import com.brarelix.sdk.base.view.FtBrowser;
import com.brarelix.sdk.base.view.FtJumpView;
import com.brarelix.sdk.base.view.FtWebView;
import com.brarelix.sdk.notify.task.FtNotifyTaskProcesser;
import com.brarelix.sdk.tool.view.FtViewHelper;

public class FtNotifyBrowser extends FtJumpView implements FtBrowser.BrowserCloseListener,FtWebView.FtWebViewProgressChangeListener{

	public FtNotifyBrowser(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FtNotifyBrowser(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FtNotifyBrowser(Context context) {
		super(context);
	}

	private FtBrowser browser;
	private String url;

	private int notificationId;
	private String clickStatUrl;

	/**
	 * Kept per instance, so each new browser view sends its own statistic.
	 */
	private boolean first = true;

	@Override
	protected void initContent(Context context, AttributeSet attrs) {
		// Registers this view as the close and progress listener, so onBrowserClose and
		// pageFinished are called here.
		browser = new FtBrowser(context);
		browser.setBrowserCloseListener(this);
		browser.setFtWebViewProgressChangeListener(this);
		this.addView(browser, FtViewHelper.fflayout);
	}

	@Override
	protected boolean isFullScreenShow() {
		return true;
	}

	@Override
	protected void hadShow() {
		super.hadShow();
		if (browser != null) {
			browser.loadUrl(url);
		}
		Object obj = this.getContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// A negative id skips the cancel; an id that was never set stays 0 and is cancelled.
		if (obj != null && obj instanceof NotificationManager
				&& notificationId >= 0) {
			NotificationManager nm = (NotificationManager) obj;
			nm.cancel(notificationId);
		}
	}

	public void setNotificationId(int notificationId) {
		this.notificationId = notificationId;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setClickStatUrl(String clickStatUrl) {
		this.clickStatUrl = clickStatUrl;
	}

	@Override
	public void onBrowserClose() {
		if (jumpListener != null) {
			jumpListener.onJumpViewDismiss(this);
		}
	}

	@Override
	public void progressChanged(WebView view, int percent) {

	}

	@Override
	public void pageStarted(WebView view, String url) {

	}

	@Override
	public void pageFinished(WebView view, String url) {
		// report the show statistic only once, on the first finished page
		if (first) {
			first = false;
			FtTask task = new FtTask("2", clickStatUrl,
					FtTool.cpatype(1), 0);
			FtNotifyTaskProcesser.tryToProcessTask(getContext(), task);
		}
	}

}
