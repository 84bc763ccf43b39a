/*
 * Static entry point that sets up and tears down SDK-wide state. initSdkConfig calls
 * FtDevice.getSystemWebUa, enables WebView platform notifications, resets FtConfig, calls
 * FtNetInfo.getNetInfo and FtBitmapCache.clearUnusedBitmap, then stores the location flag and
 * requests location updates only when that flag is true. releaseSdkConfig removes location
 * updates, resets FtConfig and disables the notifications.
 */
package com.brarelix.sdk;

import android.content.Context;
import android.webkit.WebView;

import com.brarelix.sdk.base.FtSdk;
import com.brarelix.sdk.base.cache.FtBitmapCache;
import com.brarelix.sdk.base.config.FtConfig;
import com.brarelix.sdk.tool.device.FtDevice;
import com.brarelix.sdk.tool.device.FtLocation;
import com.brarelix.sdk.tool.device.FtNetInfo;

public class BrarelixSdk {

	public static final void initSdkConfig(Context context , boolean isLocation){
		// A null context throws before any shared state is touched.
		if(context == null){
			throw new NullPointerException("context can't be null pointer");
		}
		
		FtDevice.getSystemWebUa(context);
		WebView.enablePlatformNotifications();
		
		//reset config
		FtConfig.reset();
		//init data
		FtNetInfo.getNetInfo(context);
		//init bitmapcache
		FtBitmapCache.clearUnusedBitmap();
		
		//request position
		FtSdk.setCanLocation(isLocation);
		if(isLocation){
			FtLocation.reguestUpdate(context);
		}
	}
	
	public static final void releaseSdkConfig(Context context){
		FtLocation.removeUpdate(context);
		
		//reset config
		FtConfig.reset();
		
		WebView.disablePlatformNotifications();
	}
	
	public static final void setChannelId(String channelId){
		FtSdk.setChannelId(channelId);
	}
	
	public static final void updateLocation(double latitude, double longitude){
		// Arguments go out as (longitude, latitude), the reverse of this method's own parameter
		// order.
		FtLocation.updateLocationInfo(longitude, latitude);
	}
}
