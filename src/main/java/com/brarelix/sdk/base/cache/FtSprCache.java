package com.brarelix.sdk.base.cache;

import android.content.Context;

import com.brarelix.sdk.tool.sys.FtSpr;

/**
 * The SDK's own SharedPreferences file: FtSpr on one fixed file name.
 */
public class FtSprCache {

	private static final String sprName = "ftsdkconfig";

	public static final String getSprString(Context context, String key, String defValue) {
		return FtSpr.getSprString(context, sprName, key, defValue);
	}

	public static final boolean saveSprString(Context context, String key, String value) {
		return FtSpr.saveSprString(context, sprName, key, value);
	}

	public static final int getSprInt(Context context, String key, int defValue) {
		return FtSpr.getSprInt(context, sprName, key, defValue);
	}

	public static final boolean saveSprInt(Context context, String key, int value) {
		return FtSpr.saveSprInt(context, sprName, key, value);
	}

	public static final long getSprLong(Context context, String key, long defValue) {
		return FtSpr.getSprLong(context, sprName, key, defValue);
	}

	public static final boolean saveSprLong(Context context, String key, long value) {
		return FtSpr.saveSprLong(context, sprName, key, value);
	}

	public static final boolean remove(Context context, String key) {
		return FtSpr.remove(context, sprName, key);
	}
}
