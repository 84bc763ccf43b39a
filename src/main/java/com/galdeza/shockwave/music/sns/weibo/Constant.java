package com.galdeza.shockwave.music.sns.weibo;

import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * The app's Sina Weibo registration, and the token of the last sign-in.
 */
public class Constant {

	/**
	 * The app key and return address registered with Sina; set them to the app's own.
	 */
	public static String CONSUMER_KEY = "YOUR_WEIBO_APP_KEY";
	public static String redirectUri = "http://www.musicsite.example/weibo/callback";

	public static Oauth2AccessToken accessToken;
}
