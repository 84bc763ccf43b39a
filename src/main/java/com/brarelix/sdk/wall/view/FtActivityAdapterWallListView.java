/*
 * Builds an FtWallListView for FtActivity, taking the wall type from the Bundle's walltype key.
 */
package com.brarelix.sdk.wall.view;

import android.content.Context;
import android.os.Bundle;

import com.brarelix.sdk.base.sys.FtActivityAdapter;
import com.brarelix.sdk.base.view.FtJumpView;

public class FtActivityAdapterWallListView extends FtActivityAdapter {

  /** 广告墙类型 */
  public static final String wallTypeKey = "walltype";

  public FtJumpView createView(Context c, Bundle data) {
    FtWallListView view = new FtWallListView(c);
    if(data != null) {
      view.setWallType(data.getInt(wallTypeKey));
    }
    // Runs even with a null Bundle, and a missing walltype key reads as 0.
    view.resetViewByWallType();
    return view;
  }
}
