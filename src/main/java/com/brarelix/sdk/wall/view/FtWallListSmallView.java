/*
 * Jump view that shows an FtWallListView inside a HorizontalScrollView, sized to the shorter
 * screen side, and starts loading wall ads as soon as its content is built. It is not shown full
 * screen. It listens to the inner list only so it can close itself when the list dismisses.
 */
package com.brarelix.sdk.wall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.brarelix.sdk.base.view.FtJumpView;
import com.brarelix.sdk.tool.device.FtDevice;
import com.brarelix.sdk.tool.view.FtLpHelper;
import com.brarelix.sdk.tool.view.FtViewHelper;

/**
 * 广告墙小型横向滚动列表
 */
public class FtWallListSmallView extends FtJumpView implements FtJumpView.FtJumpViewStatusListener {

  public FtWallListSmallView(Context context) {
    super(context);
  }

  public FtWallListSmallView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public FtWallListSmallView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  protected void initContent(Context context, AttributeSet attrs) {
    HorizontalScrollView scroll = new HorizontalScrollView(context);
    addView(scroll, FtViewHelper.fflayout);
    scroll.setFocusable(false);
    scroll.setFocusableInTouchMode(false);

    FtWallListView list = new FtWallListView(context);
    list.setFtJumpViewStatusListener(this);
    // The list width is the shorter screen side, so it keeps the same width in portrait and
    // landscape.
    list.setLayoutParams(FtLpHelper.newLayoutParams(Math.min(FtDevice.getScreenWidth(context),
      FtDevice.getScreenHeight(context)), -1));
    // Loading starts while the content is built, not when the view is shown.
    list.startGetWallAd();
    list.setFocusable(false);
    list.setFocusableInTouchMode(false);
    scroll.addView(list);
  }

  protected boolean isFullScreenShow() {
    return false;
  }

  public void onJumpViewLoadStarted(FtJumpView jump) { 
  }

  public void onJumpViewLoadProgressChanged(FtJumpView jump,int percent100) {
  }

  public void onJumpViewLoadFinished(FtJumpView jump) { 
  }

  public void onJumpViewShow(FtJumpView jump) { 
  }

  /**
   * Dismissal of the inner list closes this container through notifyToClose.
   */
  public void onJumpViewDismiss(FtJumpView jump) { 
    notifyToClose();
  }
}
