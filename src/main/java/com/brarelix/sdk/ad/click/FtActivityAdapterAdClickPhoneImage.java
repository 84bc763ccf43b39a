package com.brarelix.sdk.ad.click;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.brarelix.sdk.base.sys.FtActivityAdapter;
import com.brarelix.sdk.base.view.FtJumpView;

/**
 * create image jump view
 */
public class FtActivityAdapterAdClickPhoneImage extends FtActivityAdapter {

	/**
	 * Same key string as videoKey in the video adapter; this slot holds a phone number or a video
	 * url depending on which adapter reads it.
	 */
	public static final String pnKey = "adclickurl3";
	/**
	 * Used as the report url, as in the image adapter.
	 */
	public static final String urlKey = "adclickurl1";
	public static final String publisherIdKey = "publisherid";
	public static final String imageKey = "image";
	/**
	 * The image is handed over here and not in the bundle, because a screen-sized bitmap is
	 * larger than an intent can carry.
	 */
	static Bitmap image;
	
	@Override
	public FtJumpView createView(Context context, Bundle bundle) {
		FtadClickPhoneImageView imageview = new FtadClickPhoneImageView(context);
		imageview.setCanClose(false);
		if(bundle!=null){
			imageview.setReportUrl(bundle.getString(urlKey));
		}
		if(bundle!=null){
			imageview.setPhoneNumber(bundle.getString(pnKey));
		}
		if(bundle!=null){
			imageview.setPublisherId(bundle.getString(publisherIdKey));
		}
		if(bundle!=null){
			Bitmap temp = image;
			imageview.setBitmap(temp);
		}
		return imageview;
	}
}
