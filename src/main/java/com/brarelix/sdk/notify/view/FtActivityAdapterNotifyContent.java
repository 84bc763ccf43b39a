/*
 * Creates the download-offer view for a notification. Text fields and URLs are copied from the
 * launch Bundle into the view's setters, and the icon is fetched from FtBitmapCache by its URL.
 * The screenshot only gets its URL, which the view loads itself later.
 */
package com.brarelix.sdk.notify.view;

import android.content.Context;
import android.os.Bundle;

import com.brarelix.sdk.base.cache.FtBitmapCache;
import com.brarelix.sdk.base.sys.FtActivityAdapter;
import com.brarelix.sdk.base.view.FtJumpView;

@SuppressWarnings("deprecation")
public class FtActivityAdapterNotifyContent extends FtActivityAdapter {

	public static final String titleKey = "downtitle";
	public static final String pkgKey = "downpkgname";
	public static final String urlKey = "downurl";
	public static final String iconUrlKey = "downiconurl";
	public static final String picUrlKey = "downbitmapurl";
	public static final String idKey = "notificationid";
	public static final String clickStatKey = "clickstaturl";

	public static final String typeKey = "downtype";
	public static final String sizeKey = "downsize";
	public static final String contentKey = "downcontent";

	@Override
	public FtJumpView createView(Context context, Bundle bundle) {

		FtNotifyContentView dv = new FtNotifyContentView(context);
		if (bundle != null) {
			dv.setNotificationId(bundle.getInt(idKey));
			dv.setIcon(FtBitmapCache.getBitmapFromCache(bundle
					.getString(iconUrlKey)));

			dv.setTitle(bundle.getString(titleKey));
			dv.setType(bundle.getString(typeKey));
			dv.setSize(bundle.getString(sizeKey));
			dv.setContent(bundle.getString(contentKey));
			dv.setPkgName(bundle.getString(pkgKey));
			dv.setDownUrl(bundle.getString(urlKey));
			dv.setClickStatUrl(bundle.getString(clickStatKey));
			dv.setBitmapUrl(bundle.getString(picUrlKey));
		}
		// Runs after every setter so the widgets show these values; it also runs with a null
		// bundle, leaving the labels filled with null values.
		dv.initContent();
		return dv;

	}

}
