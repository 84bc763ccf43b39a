/*
 * Builds the video jump view for an ad click: a FtadClickVideoView with setCanClose(false), given
 * a report URL, video URL and publisher id from the bundle. A null bundle leaves all three unset.
 */
package com.brarelix.sdk.ad.click;

import android.content.Context;
import android.os.Bundle;

import com.brarelix.sdk.base.sys.FtActivityAdapter;
import com.brarelix.sdk.base.view.FtJumpView;

/**
 * need three parms
 */
public class FtActivityAdapterAdClickVideo extends FtActivityAdapter {
	
	public static final String urlKey = "adclickurl1";
	public static final String publisherIdKey = "publisherid";
	/**
	 * This key has the same value, adclickurl3, as the phone-number key in the phone-image
	 * adapter.
	 */
	public static final String videoKey = "adclickurl3";
	
	@Override
	public FtJumpView createView(Context context, Bundle bundle) {
		FtadClickVideoView videoview = new FtadClickVideoView(context);
		videoview.setCanClose(false);
		if(bundle!=null){
			videoview.setReportUrl(bundle.getString(urlKey));
		}
		if(bundle!=null){
			videoview.setVideoUrl(bundle.getString(videoKey));
		}
		if(bundle!=null){
			videoview.setPublisherId(bundle.getString(publisherIdKey));
		}
		return videoview;
	}

}
