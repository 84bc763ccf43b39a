package com.vellavik.android.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import org.json.JSONObject;

/**
 * The library's process-wide state: the host's context and screen sizes, the ad server address, the user id the
 * server handed out, and the next full-screen ad.
 */
class ADConfig {

	/** Application meta-data naming the ad server; requests go to its "adreq". */
	static final String META_SERVER_ADDRESS = "ad_server_address";
	/** Height of the ad bar in dp. */
	private static final int BAR_HEIGHT_DP = 50;

	/** A full-screen ad is wanted: the manager fetches one while this is set. */
	static boolean isShowFullScreen;
	/** The ad bar, in px. */
	static int barWidth;
	static int barHeight;
	/** The screen, in px. */
	static int iWidth;
	static int iHeight;
	/** Traffic through the operator's WAP proxy; never set here. */
	static boolean isCmwap = false;
	/** The user id the server handed out through a task of type 1 (null before). */
	static String userID;
	/** Base address of the ad server, from the application meta-data. */
	static String serverAddress;

	private static Context context;
	private static JSONObject fullScreenAdInfo;

	private ADConfig() {
	}

	/** Keeps the host's context and measures the screen and the bar; reads the server address once. */
	static synchronized void setContext(Context c) {
		context = c;
		DisplayMetrics dm = c.getResources().getDisplayMetrics();
		iWidth = dm.widthPixels;
		iHeight = dm.heightPixels;
		barWidth = iWidth;
		barHeight = (int) (BAR_HEIGHT_DP * dm.density + 0.5f);
		ADTool.width = barWidth;
		ADTool.height = barHeight;
		if (serverAddress == null) {
			try {
				ApplicationInfo info = c.getPackageManager().getApplicationInfo(c.getPackageName(),
						PackageManager.GET_META_DATA);
				if (info.metaData != null) {
					serverAddress = info.metaData.getString(META_SERVER_ADDRESS);
				}
			} catch (PackageManager.NameNotFoundException e) {
				LogUtil.printError(e);
			}
		}
	}

	static synchronized Context getContext() {
		return context;
	}

	/** The full-screen ad to show next: {"url", "reporturl", "showtime"}, or null when there is none. */
	static synchronized JSONObject getFullScreenAdInfo() {
		return fullScreenAdInfo;
	}

	static synchronized void setFullScreenAdInfo(JSONObject info) {
		fullScreenAdInfo = info;
	}

	/** The given full-screen ad has been shown: it is not shown again. */
	static synchronized void updateFullScreenAdInfo(JSONObject shown) {
		if (fullScreenAdInfo == shown) {
			fullScreenAdInfo = null;
		}
	}
}
