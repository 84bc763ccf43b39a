/*
 * Builds the query string and endpoint for an ad request. getRequestParams joins, in this order,
 * the fixed ad parameters, the base parameters, the ad type, the parent's own parameters, the
 * publisher id and the optimizer aoids, then logs the result. getRequestUrl joins the configured
 * server host with the appadreq path and passes it through the parent's URL selection.
 */
package com.brarelix.sdk.ad.data;

import android.content.Context;

import com.brarelix.sdk.ad.FtadConfig;
import com.brarelix.sdk.ad.manager.FtadOptimizerManager;
import com.brarelix.sdk.base.config.FtConfig;
import com.brarelix.sdk.base.data.FtRequest;
import com.brarelix.sdk.base.log.FtLog;
import com.brarelix.sdk.tool.FtUtil;

public class FtadRequest extends FtRequest {
    private static final String tag = FtadRequest.class.getSimpleName();
    private final String requestUrl = "appadreq";
    private String publisherID = "";
    private String adType = "";
    private String fsadflag = "";

    public FtadRequest(String strPID) {
        publisherID = strPID;
    }

    /**
     * Needs no instance. The fixed version, testmode and sdkversion pairs come first, followed by
     * whatever getFtRequestParams returns for the context.
     */
    public static final StringBuffer getFtadRequestParams(Context context) {
        StringBuffer strRequestParams = getMyRequestParams();
        strRequestParams.append(getFtRequestParams(context));
        return strRequestParams;
    }

    private static final StringBuffer getMyRequestParams() {
        StringBuffer strRequestParams = new StringBuffer();
        strRequestParams.append("version=");
        strRequestParams.append("3.0");

        strRequestParams.append("&testmode=");
        // testmode is 1 when FtadConfig.testMode is set, otherwise 0.
        strRequestParams.append(FtadConfig.testMode ? "1" : "0");

        strRequestParams.append("&sdkversion=");
        strRequestParams.append("4.0.0");

        return strRequestParams;
    }

    @Override
	public StringBuffer getRequestParams(Context context) {
        StringBuffer strRequestParams = getFtadRequestParams(context);

        strRequestParams.append("&adtype=");
        strRequestParams.append(adType);

        strRequestParams.append(super.getRequestParams(context));

        strRequestParams.append(getPublisherIdParams(publisherID));

        // The aoids value comes from FtadOptimizerManager for the same context and is appended
        // exactly as returned.
        strRequestParams.append("&aoids=");
        strRequestParams.append(FtadOptimizerManager
                .getOptimizerStringParams(context));

        FtLog.d(tag, strRequestParams.toString());
        return strRequestParams;
    }

    public String getPublisherID() {
        return publisherID;
    }

    public void setPublisherID(String publisherID) {
        this.publisherID = publisherID;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getFsadflag() {
        return fsadflag;
    }

    public void setFsadflag(String fsadflag) {
        this.fsadflag = fsadflag;
    }
    
    @Override
    public String getRequestUrl() {
        // FtUtil.string combines host and path, and getRandomRequestUrl derives the final address
        // from that. The result is logged before it is returned.
        String temp = getRandomRequestUrl(FtUtil.string((FtConfig.getServerHost()), requestUrl)).toString();
        FtLog.d(tag, temp);
        return temp;
    }
}
