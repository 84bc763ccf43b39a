/*
 * Shows a URL full screen inside an FtBrowser and forwards the browser's load events to the jump
 * view listener. The caller sets the URL and publisher id before notifyToShow, which loads the
 * page and then shows the view. The first finished page queues a click statistic task for
 * clickStatUrl1, closing the browser closes the view, and dismissal releases the browser.
 */
package com.brarelix.sdk.ad.click;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.brarelix.sdk.ad.data.FtadRequest;
import com.brarelix.sdk.ad.task.FtadTaskProcesser;
import com.brarelix.sdk.base.task.FtTask;
import com.brarelix.sdk.base.view.FtBrowser;
import com.brarelix.sdk.base.view.FtJumpView;
import com.brarelix.sdk.base.view.FtWebView;
import com.brarelix.sdk.tool.FtUtil;
import com.brarelix.sdk.tool.view.FtViewHelper;

public class FtadClickWebView extends FtJumpView implements
		FtBrowser.BrowserCloseListener, FtWebView.FtWebViewProgressChangeListener {
	private FtBrowser browser;
	private String url;
	private String clickStatUrl1;
	private String publisherId;
	/**
	 * Cleared by setClickStatUrl1 and set by the first finished page, so one statistic task is
	 * queued per URL set.
	 */
	private boolean clickStatReported;

	public FtadClickWebView(Context context) {
		super(context);
	}

	public FtadClickWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FtadClickWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initContent(Context context, AttributeSet attrs) {
		// The view listens for the browser's close and progress events itself, so they reach
		// notifyToClose and jumpListener.
		browser = new FtBrowser(getContext());
		browser.setBrowserCloseListener(this);
		browser.setFtWebViewProgressChangeListener(this);
		addView(browser, FtViewHelper.fflayout);
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setPublisherId(String pid) {
		this.publisherId = pid;
	}

	public void setClickStatUrl1(String clickStatUrl1) {
		this.clickStatUrl1 = clickStatUrl1;
		this.clickStatReported = false;
	}

	@Override
	public void notifyToShow() {
		// Only a URL that FtUtil accepts as http is loaded; the view is shown either way.
		if (browser != null)
			if (FtUtil.isStringBeHttpUrl(url))
				browser.loadUrl(this.url);
		super.notifyToShow();
	}

	@Override
	protected void hadDismiss() {
		super.hadDismiss();
		// Frees the browser after the base dismissal has run.
		if (browser != null)
			browser.release();
	}

	@Override
	public void onBrowserClose() {
		notifyToClose();
	}

	@Override
	protected boolean isFullScreenShow() {
		return true;
	}

	@Override
	public void pageFinished(WebView view, String url) {
		// Runs on every finished page load, but the statistic task is queued only once per
		// clickStatUrl1 that is set.
		if (jumpListener != null)
			jumpListener.onJumpViewLoadFinished(FtadClickWebView.this);
		// Report the click statistic once the page has loaded
		if (clickStatReported)
			return;
		// The flag is set before the task is queued, so a page that finishes again does not report
		// twice.
		clickStatReported = true;
		FtTask task = new FtTask("2", clickStatUrl1,
				FtadRequest.getPublisherIdParams(publisherId),
				0);
		FtadTaskProcesser.tryToProcessTask(getContext(), task);
	}

	@Override
	public void pageStarted(WebView view, String url) {
		if (jumpListener != null)
			jumpListener.onJumpViewLoadStarted(FtadClickWebView.this);
	}

	@Override
	public void progressChanged(WebView view, int progress) {
		if (jumpListener != null)
			jumpListener
					.onJumpViewLoadProgressChanged(FtadClickWebView.this, progress);
	}

}
