package com.brarelix.sdk.base.sys;

import android.content.Context;

import com.brarelix.sdk.base.cache.FtSprCache;

/**
 * Notification ids of the SDK.
 */
public class FtNotification {

	private static final String numKey = "notificationnum";

	/** A new id on each call (kept across runs, from 10000 on). */
	public static final synchronized int getNotificationNum(Context context) {
		int num = FtSprCache.getSprInt(context, numKey, 10000) + 1;
		FtSprCache.saveSprInt(context, numKey, num);
		return num;
	}
}
