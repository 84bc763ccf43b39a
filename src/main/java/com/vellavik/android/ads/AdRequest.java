package com.vellavik.android.ads;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * One ad request: the server's "adreq" address and the form body ADConnection.getAdBrarelix posts there.
 */
class AdRequest {

	/** The view types the bar shows (logo and banner). */
	static final String TYPES_BAR = ADControl.VIEW_LOGO + "," + ADControl.VIEW_BANNER;
	/** The view type of a full-screen ad. */
	static final String TYPES_FULLSCREEN = ADControl.VIEW_FULLSCREEN;

	private final String adTypes;
	private final String packageName;

	AdRequest(String adTypes, String packageName) {
		this.adTypes = adTypes;
		this.packageName = packageName;
	}

	/** Full address of the request, or null when no server is set. */
	String getRequestAdd() {
		return (ADConfig.serverAddress == null) ? null : ADConfig.serverAddress + "adreq";
	}

	/** adtype, app, width and height of the bar, and the user id once the server has given one. */
	String getRequestParams() {
		StringBuilder sb = new StringBuilder();
		sb.append("adtype=").append(encode(adTypes));
		sb.append("&app=").append(encode(packageName));
		sb.append("&width=").append(ADConfig.barWidth);
		sb.append("&height=").append(ADConfig.barHeight);
		if (ADConfig.userID != null) {
			sb.append("&userid=").append(encode(ADConfig.userID.trim()));
		}
		return sb.toString();
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
