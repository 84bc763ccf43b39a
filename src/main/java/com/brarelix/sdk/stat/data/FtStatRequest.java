/*
 * Builds the query string and the address used to post statistics. The parameters are this
 * module's version, publisher id and SDK version, followed by what FtRequest contributes. The
 * address is the configured server host joined with "appstat", passed through FtRequest's random
 * URL helper.
 */
package com.brarelix.sdk.stat.data;

import android.content.Context;

import com.brarelix.sdk.base.config.FtConfig;
import com.brarelix.sdk.base.data.FtRequest;
import com.brarelix.sdk.base.log.FtLog;
import com.brarelix.sdk.stat.FtStatConfig;
import com.brarelix.sdk.stat.FtStatSdk;
import com.brarelix.sdk.tool.FtUtil;

public class FtStatRequest extends FtRequest {
	private static final String tag = FtStatRequest.class.getSimpleName();
	private final String requestUrl = "appstat";

	/**
	 * Each call builds a new buffer, so callers may append to the result.
	 */
	public static final StringBuffer getFtStatRequestParams(Context context){
		StringBuffer strRequestParams = FtStatRequest.getMyRequestParams();
		strRequestParams.append(FtStatRequest.getFtRequestParams(context));
		return strRequestParams;
	}
	
    private static final StringBuffer getMyRequestParams(){
    	StringBuffer strRequestParams = new StringBuffer();
    	strRequestParams.append("version=");
    	strRequestParams.append("1.0");
    	strRequestParams.append("&publisherid=");
    	strRequestParams.append(FtStatConfig.publisherId);
    	strRequestParams.append("&sdkversion=");
    	strRequestParams.append(FtStatSdk.getFtStatSdkVersion());
		
		return strRequestParams;
    }
    
	@Override
	public StringBuffer getRequestParams(Context context){
		StringBuffer strRequestParams = new StringBuffer();
		strRequestParams.append(FtStatRequest.getFtStatRequestParams(context));
		strRequestParams.append(super.getRequestParams(context));
		FtLog.d(tag, strRequestParams.toString());
		return strRequestParams;
    }
	
	@Override
	public String getRequestUrl() {
		String temp = super.getRandomRequestUrl(FtUtil.string(FtConfig.getServerHost(),requestUrl)).toString();
		FtLog.d(tag,temp);
		return temp;
	}
}
