/*
 * Builds the POST parameter string and the endpoint URL for the notification request.
 * getRequestParams joins this class's own fields (interface version, publisher id, SDK version),
 * then the shared parameters from getFtRequestParams, then the base class's parameters, and logs
 * the whole string.
 */
package com.brarelix.sdk.notify.data;

import android.content.Context;

import com.brarelix.sdk.base.config.FtConfig;
import com.brarelix.sdk.base.data.FtRequest;
import com.brarelix.sdk.base.log.FtLog;
import com.brarelix.sdk.notify.FtNotifyConfig;
import com.brarelix.sdk.notify.FtNotifySdk;
import com.brarelix.sdk.tool.FtUtil;

/**
 * 请求接口对象
 */
public class FtNotifyRequest extends FtRequest {
	private static final String tag = FtNotifyRequest.class.getSimpleName();

	private final String requestUrl = "appadpushreq"; // 推广接口

	// 获取FtAd专用参数
	public final static StringBuffer getFtNotifyRequestParams(Context context) {
		// The own parameters begin with "version=" and no leading '&', so they must stay at the
		// front. Later parts are appended directly after them.
		StringBuffer strRequestParams = getMyRequestParams();
		strRequestParams.append(getFtRequestParams(context));
		return strRequestParams;
	}

	// 获取我类特有参数
	private final static StringBuffer getMyRequestParams() {
		StringBuffer strRequestParams = new StringBuffer();

		// 接口版本，当前值1.0
		strRequestParams.append("version=");
		strRequestParams.append("1.0");

		// 发布商ID
		strRequestParams.append("&publisherid=");
		// Appended as-is; if publisherId is null, StringBuffer writes the text "null".
		strRequestParams.append(FtNotifyConfig.publisherId);

		// SDK版本
		strRequestParams.append("&sdkversion=");
		strRequestParams.append(FtNotifySdk.getFtNotifySdkVersion());

		return strRequestParams;
	}

	@Override
	public StringBuffer getRequestParams(Context context) {
		StringBuffer strRequestParams = new StringBuffer();
		strRequestParams.append(getFtNotifyRequestParams(context));
		strRequestParams.append(super.getRequestParams(context));
		FtLog.d(tag, strRequestParams.toString());
		return strRequestParams;
	}

	@Override
	public String getRequestUrl() {
		// Joins the configured server host with the endpoint name, then passes the result through
		// getRandomRequestUrl to get the final address.
		String temp = getRandomRequestUrl(FtUtil.string(FtConfig.getServerHost(), requestUrl)).toString();
		FtLog.d(tag, temp);
		return temp;
	}

}
