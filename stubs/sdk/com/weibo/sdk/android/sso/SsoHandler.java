// Stand-in for the Sina Weibo sign-in SDK: single sign-on; the user never authorises here, so it reports onCancel.
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

public class SsoHandler {

	public SsoHandler(Activity activity, Weibo weibo) {
	}

	public void authorize(final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onCancel();
			}
		});
	}

	/** The app hands its activity results here; authorize above opens no activity, so none is for this handler. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
