/*
 * Builds an FtWallBrowser for FtActivity, copying the page URL and the click-stat URL from the
 * launch Bundle under the url and clickstaturl keys.
 */
package com.brarelix.sdk.wall.view;

import android.content.Context;
import android.os.Bundle;

import com.brarelix.sdk.base.sys.FtActivityAdapter;
import com.brarelix.sdk.base.view.FtJumpView;

/**
 * 广告墙jumpview适配器，用于通知FtActivity显示广告墙jump view
 */
public class FtActivityAdapterWallBrowser extends FtActivityAdapter {

  public static final String urlKey = "url";
  public static final String clickStatKey = "clickstaturl";

  public FtJumpView createView(Context c, Bundle data) {
    FtWallBrowser view = new FtWallBrowser(c);
    // With a null Bundle, both URLs stay null on the new view.
    if(data != null) {
      view.setUrl(data.getString(urlKey));
      view.setClickStatUrl(data.getString(clickStatKey));
    }
    return view;
  }
}
