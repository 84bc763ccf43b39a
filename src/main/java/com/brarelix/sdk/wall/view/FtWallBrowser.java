/*
 * Full-screen jump view that wraps an FtBrowser. The URL set before the view is shown is loaded in
 * hadShow. Closing the browser tells the jump listener to dismiss this view, and the first
 * finished page load sends one click-stat task through FtWallTaskProcesser.
 */
package com.brarelix.sdk.wall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.brarelix.sdk.base.task.FtTask;
import com.brarelix.sdk.base.tool.FtTool;
import com.brarelix.sdk.base.view.FtBrowser;
import com.brarelix.sdk.base.view.FtJumpView;
import com.brarelix.sdk.base.view.FtWebView;
import com.brarelix.sdk.tool.view.FtViewHelper;
import com.brarelix.sdk.wall.task.FtWallTaskProcesser;

/**
 * 广告墙内置浏览器
 */
public class FtWallBrowser extends FtJumpView implements FtBrowser.BrowserCloseListener, FtWebView.FtWebViewProgressChangeListener {

  /** 广告墙内置浏览器工具 */
  private FtBrowser browser;

  /** 广告墙广告展示url */
  private String url;

  /** 广告墙广告展示统计url */
  private String clickStatUrl;

  /** for click stat */
  private boolean first = true;


  public FtWallBrowser(Context context) {
    super(context);
  }

  public FtWallBrowser(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public FtWallBrowser(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  protected void initContent(Context c, AttributeSet attrs) {
    browser = new FtBrowser(c);
    browser.setBrowserCloseListener(this);
    browser.setFtWebViewProgressChangeListener(this);
    addView(browser, FtViewHelper.fflayout);
  }

  protected void hadShow()
  {
    super.hadShow();
    if(browser != null)
    {
      // setUrl must run before the view is shown; a later call does not reload the page.
      browser.loadUrl(url);
    }
  }

  protected boolean isFullScreenShow() {
    return true;
  }

  public void setUrl(String url)
  {
    this.url = url;
  }

  public void setClickStatUrl(String url)
  {
    this.clickStatUrl = url;
  }

  @Override
  public void onBrowserClose() {
    if(jumpListener != null)
    {
      jumpListener.onJumpViewDismiss(this);
    }
  }

  @Override
  public void progressChanged(WebView view, int newProgress) {}

  @Override
  public void pageStarted(WebView view, String url) {}

  @Override
  public void pageFinished(WebView view, String url) {

    //点击统计
    if(first == true)
    {
      // Cleared before the task is sent, so redirects or later page loads in the same view report
      // no further clicks.
      first = false;

      // The task carries clickStatUrl and is sent with the type-12 wall parameters appended, or it
      // is queued if sending fails or the network is down.
      FtTask task = new FtTask("2",clickStatUrl,FtTool.cpatype(1),0);
      FtWallTaskProcesser.tryToProcessTask(getContext(),task);
    }
  }
}
