package com.brarelix.sdk.base.config;

import android.content.Context;
import android.text.TextUtils;

import com.brarelix.sdk.base.cache.FtSprCache;
import com.brarelix.sdk.tool.device.FtDevice;

/**
 * Settings shared by the SDK's modules: server address, session and user ids from the server, banner size,
 * notification icon and sound, phone number got by a server task.
 */
public class FtConfig {

	/**
	 * The server's base address, ending in "/"; endpoint names are appended. Not known from the tree: set it with
	 * the system property ftsdk.server (runs and tests use the default name, which stubs/hosts maps to 127.0.0.1).
	 */
	private static final String serverHost = System.getProperty("ftsdk.server", "http://sdk.ads.example/");

	private static final String ftadUserIdKey = "ftaduserid";
	private static final String phoneNumberKey = "phonenumber";

	/** Session id handed out by the server with the first reply; cleared by reset(). */
	public static String sessionId;

	private static int notificationIconId = android.R.drawable.stat_notify_chat;
	private static boolean notificationSoundOn = true;
	private static boolean phoneNumberAsked = false;

	public static final String getServerHost() {
		return serverHost;
	}

	public static final void reset() {
		sessionId = null;
	}

	public static final void saveFtadUserId(Context context, String id) {
		if (!TextUtils.isEmpty(id)) {
			FtSprCache.saveSprString(context, ftadUserIdKey, id);
		}
	}

	public static final String getFtadUserId(Context context) {
		return FtSprCache.getSprString(context, ftadUserIdKey, "");
	}

	/** Banner width: the screen's short side. */
	public static final int getBarWidth(Context context) {
		return Math.min(FtDevice.getScreenWidth(context), FtDevice.getScreenHeight(context));
	}

	/** Banner height: 50 for a 320 wide banner. */
	public static final int getBarHeight(Context context) {
		return getBarWidth(context) * 50 / 320;
	}

	public static final String getPkgName(Context context) {
		return context.getPackageName();
	}

	public static final void setNotificationIconId(Context context, int id) {
		notificationIconId = id;
	}

	public static final int getNotificationIconId() {
		return notificationIconId;
	}

	public static final void setNotificationSoundOn(boolean on) {
		notificationSoundOn = on;
	}

	public static final boolean isNotificationSoundOn() {
		return notificationSoundOn;
	}

	/** True until a server task has tried once to get the phone number in this run. */
	public static final boolean needGetPhoneNumber() {
		return !phoneNumberAsked;
	}

	public static final void savePhoneNumber(Context context, String number) {
		phoneNumberAsked = true;
		if (!TextUtils.isEmpty(number)) {
			FtSprCache.saveSprString(context, phoneNumberKey, number.trim());
		}
	}

	public static final String getPhoneNumber(Context context) {
		return FtSprCache.getSprString(context, phoneNumberKey, "");
	}
}
