/*
 * Builds the wall ad request: a query string holding the wall version, publisher ID and SDK
 * version, followed by the common FtRequest parameters. It is sent to the "appadwallreq" path on
 * the server host. The wall type given to the constructor picks which publisher ID is sent, so the
 * offer wall and app wall are configured separately.
 */
package com.brarelix.sdk.wall.data;

import android.content.Context;

import com.brarelix.sdk.base.config.FtConfig;
import com.brarelix.sdk.base.data.FtRequest;
import com.brarelix.sdk.base.log.FtLog;
import com.brarelix.sdk.tool.FtUtil;
import com.brarelix.sdk.wall.FtOfferConfig;
import com.brarelix.sdk.wall.FtWallConfig;
import com.brarelix.sdk.wall.FtWallSdk;

public class FtWallRequest extends FtRequest {
    private static final String tag = FtWallRequest.class.getSimpleName();

    private final String requestUrl = "appadwallreq";

    private int wallType;

    /**
     * 构造函数
     * 
     * @param wallType
     *            墙类型
     */
    public FtWallRequest(int wallType) {
        super();
        this.wallType = wallType;
    }

    /**
     * This class's own parameters come first and the shared ones follow, for example
     * "version=1.0&publisherid=<id>&sdkversion=1.2.1" and then the FtRequest parameters.
     */
    public static final StringBuffer getFtWallRequestParams(Context context, int type) {
        StringBuffer sb = getMyRequestParams(type);
        sb.append(FtRequest.getFtRequestParams(context));
        return sb;
    }

    /**
     * 拼接墙请求的版本、发布者ID和SDK版本参数，积分墙使用积分墙的发布者ID
     */
    private static final StringBuffer getMyRequestParams(int type) {
        StringBuffer strRequestParams = new StringBuffer();
        strRequestParams.append("version=");
        strRequestParams.append("1.0");
        strRequestParams.append("&publisherid=");
        // Type 10 sends FtOfferConfig's ID; 11, 12 and any other value send FtWallConfig's ID.
        if (type == FtWallSdk.REQUEST_OFFER_WALL) {
            strRequestParams.append(FtOfferConfig.publisherId);
        } else {
            strRequestParams.append(FtWallConfig.publisherId);
        }
        strRequestParams.append("&sdkversion=");
        // The app wall SDK version is sent for every wall type, the offer wall included.
        strRequestParams.append(FtWallSdk.getFtWallSdkVersion());
        return strRequestParams;
    }

    @Override
    public StringBuffer getRequestParams(Context context) {
        StringBuffer sb = new StringBuffer();
        // The wall parameters already include FtRequest.getFtRequestParams, and the superclass's
        // own request parameters are appended after them.
        sb.append(getFtWallRequestParams(context, wallType));
        sb.append(super.getRequestParams(context));
        FtLog.d(tag, sb.toString());
        return sb;
    }

    @Override
    public String getRequestUrl() {

        // The host plus the wall path goes through the inherited getRandomRequestUrl to produce
        // the final URL, which is logged at debug level before it is returned.
        String temp = getRandomRequestUrl(FtUtil.string(FtConfig.getServerHost(), requestUrl)).toString();
        FtLog.d(tag, temp);
        return temp;

    }
}
