package com.galdeza.shockwave.music.sns.weibo;

import android.content.Context;

import com.galdeza.shockwave.music.util.SharedPreferencesHelper;
import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * Keeps the Sina Weibo token on the device, with the time it runs out.
 */
public class AccessTokenKeeper {

	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		SharedPreferencesHelper prefs = new SharedPreferencesHelper(context);
		prefs.setValue("weibo_token", token.getToken());
		prefs.setValue("weibo_expires_time", String.valueOf(token.getExpiresTime()));
	}
}
