/*
 * Builds the in-app browser jump view for an ad click: a FtadClickWebView with setCanClose(false),
 * given its page URL, click-stat URL and publisher id from the bundle. A null bundle returns the
 * view with none of these set.
 */
package com.brarelix.sdk.ad.click;

import android.content.Context;
import android.os.Bundle;

import com.brarelix.sdk.base.sys.FtActivityAdapter;
import com.brarelix.sdk.base.view.FtJumpView;

public class FtActivityAdapterAdClickBrowser extends FtActivityAdapter {

	/**
	 * keys read by the browser adapter
	 */
	public static final String urlKey = "adclickurl1";
	public static final String clickStatUrlKey = "adclickstaturl";
	public static final String publisherIdKey = "publisherid";
	
	@Override
	public FtJumpView createView(Context context, Bundle bundle) {
		FtadClickWebView webview = new FtadClickWebView(context);
		webview.setCanClose(false);
		if(bundle!=null){
			webview.setUrl(bundle.getString(urlKey));
		}
		if(bundle!=null){
			webview.setClickStatUrl1(bundle.getString(clickStatUrlKey));
		}
		if(bundle!=null){
			webview.setPublisherId(bundle.getString(publisherIdKey));
		}
		return webview;
	}

}
