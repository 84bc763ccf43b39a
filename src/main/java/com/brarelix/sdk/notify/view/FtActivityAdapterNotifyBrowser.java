/*
 * Creates the full-screen browser view shown for a notification, copying its page URL,
 * notification id and statistic URL from the launch Bundle under the keys declared here.
 */
package com.brarelix.sdk.notify.view;

import android.content.Context;
import android.os.Bundle;

import com.brarelix.sdk.base.sys.FtActivityAdapter;
import com.brarelix.sdk.base.view.FtJumpView;

@SuppressWarnings("deprecation")
public class FtActivityAdapterNotifyBrowser extends FtActivityAdapter{
	
	public static final String urlKey = "url";
	public static final String idKey = "notificationid";
	public static final String clickStatKey = "clickstaturl";

	@Override
	public FtJumpView createView(Context context, Bundle bundle) {
		FtNotifyBrowser v = new FtNotifyBrowser(context);
		if(bundle != null){
			v.setUrl(bundle.getString(urlKey));
			// A missing id, or a null bundle, leaves the id at 0, and the browser still cancels
			// notification 0 when shown.
			v.setNotificationId(bundle.getInt(idKey));
			v.setClickStatUrl(bundle.getString(clickStatKey));
		}
		return v;
	}

}
