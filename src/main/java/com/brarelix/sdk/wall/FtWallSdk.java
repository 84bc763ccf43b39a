/*
 * Public entry points for the app wall and for the shared download-notification settings.
 * showAppWall opens the full-screen list the same way the offer wall does, tagged with
 * REQUEST_MYAPP_WALL. showAppWallInActivity instead builds a small list view placed inside the
 * caller's activity. The REQUEST_ constants are the wall type codes that FtWallRequest also uses
 * to choose between the offer wall and app wall publisher IDs.
 */
package com.brarelix.sdk.wall;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;

import com.brarelix.sdk.base.config.FtConfig;
import com.brarelix.sdk.base.sys.FtActivity;
import com.brarelix.sdk.tool.view.FtLpHelper;
import com.brarelix.sdk.wall.tool.FtWallTool;
import com.brarelix.sdk.wall.view.FtActivityAdapterWallListView;
import com.brarelix.sdk.wall.view.FtWallListSmallView;

public class FtWallSdk {
    /** 积分墙请求类型 */
    public final static int REQUEST_OFFER_WALL = 10;
    /** 应用墙请求类型 */
    public final static int REQUEST_MYAPP_WALL = 11;
    /** 互推墙请求类型 */
    public final static int REQUEST_MUTUAL_PROMOTION_APP = 12;

    /**
     * 展示应用墙
     * 
     * @param context
     */
    public static final void showAppWall(Context context) {
        // Nothing is shown and no error is reported if either check fails.
        if (FtWallTool.checkEnvironment(context)) {
            if (FtWallTool.checkConfig(context, FtWallSdk.REQUEST_MYAPP_WALL)) {
                Bundle bundle = new Bundle();
                // The list view reads which wall to load from this bundle; 11 selects the app
                // wall, while showOfferWall passes 10.
                bundle.putInt("walltype", FtWallSdk.REQUEST_MYAPP_WALL);
                FtActivity.sendIntentToFtActivity(context, bundle, FtActivityAdapterWallListView.class, 0);
            }
        }
    }

    /**
     * 在Activity中显示应用墙，以左上角为基准，按x、y偏移
     * 
     * @param context
     * @param x
     * @param y
     * @param width
     * @param height
     */
    public static final void showAppWallInActivity(Activity context, int x, int y, int width, int height) {
        FtWallListSmallView view = new FtWallListSmallView(context);
        int[] margins = { x, y, 0, 0 };
        // The LEFT|TOP gravity makes the x and y margins act as offsets from the activity's
        // top-left corner, and width and height size the view.
        view.setLayoutParams(FtLpHelper.newFrameLayoutParams(width, height, margins, Gravity.LEFT | Gravity.TOP));
        // The view is given the activity and its layout params before notifyToShow, which is the
        // last step.
        view.setCaller(context);
        view.notifyToShow();
    }

    /**
     * 设置开发者ID
     * 
     * @param publisherId
     */
    public static final void setPublisherId(String publisherId) {
        FtWallConfig.setPublisherId(publisherId);
    }

    /**
     * 得到应用墙SDK版本号
     * 
     * @return
     */
    public static final String getFtWallSdkVersion() {
        return FtWallConfig.ftWallSdkVersion;
    }

    /**
     * 设置状态栏显示的Notification的固定Icon资源ID
     * 
     * @param iconResId
     */
    public static final void setNotificationIconId(Context context, int iconResId) {
        // Unlike the sound setting, the icon setter needs a Context, which is forwarded to
        // FtConfig along with the resource ID.
        FtConfig.setNotificationIconId(context, iconResId);
    }

    /**
     * 设置下载时状态栏是否出声
     * 
     */
    public static final void setNotificationSoundOn(boolean isSoundOn) {
        FtConfig.setNotificationSoundOn(isSoundOn);
    }
}
