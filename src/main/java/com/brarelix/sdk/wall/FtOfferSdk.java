/*
 * Public entry points for the offer wall: opening its screen and asking the server to add, deduct
 * or total a user's points. Each point call starts its own thread and posts the common FtRequest
 * parameters plus the publisher ID from FtOfferConfig. It then reads an integer "state" from the
 * JSON reply, where 0 counts as success. Results reach the caller only through
 * FtOfferStatusListener, and on that background thread. The publisher ID is read when the thread
 * runs, so whatever ID is stored at that moment is the one sent.
 */
package com.brarelix.sdk.wall;

import android.content.Context;
import android.os.Bundle;

import com.brarelix.sdk.base.config.FtConfig;
import com.brarelix.sdk.base.data.FtRequest;
import com.brarelix.sdk.base.log.FtLog;
import com.brarelix.sdk.base.sys.FtActivity;
import com.brarelix.sdk.tool.FtUtil;
import com.brarelix.sdk.tool.net.FtHttp;
import com.brarelix.sdk.wall.tool.FtWallTool;
import com.brarelix.sdk.wall.view.FtActivityAdapterWallListView;

import org.json.JSONException;
import org.json.JSONObject;

public class FtOfferSdk {
    private static final String tag = FtOfferSdk.class.getSimpleName();

    /**
     * 展示积分墙
     * 
     * @param context
     */
    public static final void showOfferWall(Context context) {
        // The wall opens only if both the environment check and the offer-wall config check pass;
        // otherwise the call returns silently.
        if (FtWallTool.checkEnvironment(context)) {
            if (FtWallTool.checkConfig(context, FtWallSdk.REQUEST_OFFER_WALL)) {
                Bundle bundle = new Bundle();
                // showAppWall opens the same list view class, so the wall type travels in the
                // bundle under "walltype"; here it is REQUEST_OFFER_WALL (10).
                bundle.putInt("walltype", FtWallSdk.REQUEST_OFFER_WALL);
                FtActivity.sendIntentToFtActivity(context, bundle, FtActivityAdapterWallListView.class, 0);
            }
        }
    }

    /**
     * 设置开发者ID
     * 
     * @param publisherId
     */
    public static final void setPublisherId(String publisherId) {
        FtOfferConfig.setPublisherId(publisherId);
    }

    /**
     * 得到积分墙SDK版本号
     * 
     * @return
     */
    public static final String getFtOfferSdkVersion() {
        return FtOfferConfig.ftOfferSdkVersion;
    }

    /**
     * 增加积分
     * 
     * @param context
     * @param point 积分点
     * @param listener 回调监听
     */
    public static final void awardOfferPoints(final Context context, final int point,
            final FtOfferStatusListener listener) {
        // A new thread per call keeps network I/O off the caller's thread, and the method returns
        // at once. The listener is then invoked on this background thread, so any UI work in the
        // callback has to be posted to the main thread.
        Thread th = new Thread() {
            @Override
            public void run() {
                String url = FtUtil.string(FtConfig.getServerHost(), "integral/addhortatoryintegral");
                // For point 50 the body is the common request parameters followed by
                // "&pid=<publisher ID>&integral=50".
                String params = FtUtil.string(FtRequest.getFtRequestParams(context).toString(), "&pid=",
                        FtOfferConfig.publisherId, "&integral=", point);
                String result = FtHttp.getPostString(context, url, params);
                // A null reply skips parsing and falls through to the failure callback below.
                if (result != null) {
                    try {
                        JSONObject json = new JSONObject(result);
                        int state = json.optInt("state");
                        if (listener != null) {
                            // Only state 0 is success. A reply with no "state" key also reads as 0
                            // through optInt, so it is reported as success.
                            listener.onAwardOfferResultBack(state == 0 ? true : false);
                        }
                        // Returning here stops the failure callback below from firing a second
                        // time.
                        return;
                    } catch (JSONException e) {
                        // A malformed reply is logged and then reported as a failure below.
                        FtLog.e(tag, e);
                    }
                }
                // Reached on a null reply or a JSON parse error, so each call produces a single
                // callback.
                if (listener != null) {
                    listener.onAwardOfferResultBack(false);
                }
            }
        };
        th.start();
    }

    /**
     * 扣除积分
     * 
     * @param context
     * @param point 积分点
     * @param listener 回调监听
     */
    public static final void spendOfferPoints(final Context context, final int point,
            final FtOfferStatusListener listener) {
        Thread th = new Thread() {
            @Override
            public void run() {
                // Same flow as awardOfferPoints, sent to the deduction path and reported through
                // onSpendOfferResultBack.
                String url = FtUtil.string(FtConfig.getServerHost(), "integral/depleteintegral");
                String params = FtUtil.string(FtRequest.getFtRequestParams(context).toString(), "&pid=",
                        FtOfferConfig.publisherId, "&integral=", point);
                String result = FtHttp.getPostString(context, url, params);
                if (result != null) {
                    try {
                        JSONObject json = new JSONObject(result);
                        int state = json.optInt("state");
                        if (listener != null)
                            listener.onSpendOfferResultBack(state == 0 ? true : false);
                        return;
                    } catch (JSONException e) {
                        FtLog.e(tag, e);
                    }
                }
                if (listener != null)
                    listener.onSpendOfferResultBack(false);
            }
        };
        th.start();
    }

    /**
     * 取积分
     * 
     * @param context
     * @param listener
     */
    public static final void getTotalOfferPoints(final Context context, final FtOfferStatusListener listener) {
        Thread th = new Thread() {
            @Override
            public void run() {
                // The total query sends only the publisher ID after the common parameters, with no
                // integral value.
                String url = FtUtil.string(FtConfig.getServerHost(), "integral/usersumintegral");
                String params = FtUtil.string(FtRequest.getFtRequestParams(context).toString(), "&pid=",
                        FtOfferConfig.publisherId);
                String result = FtHttp.getPostString(context, url, params);
                if (result != null) {
                    try {
                        JSONObject json = new JSONObject(result);
                        int state = json.optInt("state");
                        // A missing "integral" key yields 0, so a successful state with no total
                        // reports 0 points.
                        int integral = json.optInt("integral");
                        if (listener != null) {
                            listener.onTotalOfferResultBack(state == 0 ? true : false, integral);
                        }
                        return;
                    } catch (JSONException e) {
                        FtLog.e(tag, e);
                    }
                }
                if (listener != null) {
                    // On failure the total is reported as 0, so callers must check isSucceed
                    // before trusting num.
                    listener.onTotalOfferResultBack(false, 0);
                }
            }
        };
        th.start();
    }
}
