package com.brarelix.sdk.ad.click;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.brarelix.sdk.base.sys.FtActivityAdapter;
import com.brarelix.sdk.base.view.FtJumpView;

/**
 * create image jump view
 */
public class FtActivityAdapterAdClickImage extends FtActivityAdapter {

	/**
	 * Here this key holds the url for the click report, not a page to open.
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
		FtadClickImageView imageview = new FtadClickImageView(context);
		imageview.setCanClose(false);
		if(bundle!=null){
			imageview.setReportUrl(bundle.getString(urlKey));
		}
		if(bundle!=null){
			imageview.setPublisherId(bundle.getString(publisherIdKey));
		}
		if(bundle!=null){
			// If no image was handed over, the view gets null and
			// FtadClickImageView.initContent() adds no content.
			Bitmap temp = image;
			imageview.setBitmap(temp);
		}
		return imageview;
	}

}
