package com.brarelix.sdk.tool.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.vellavik.analistic.tools.GaldezaNetinfo;

/**
 * The active network as the SDK needs it: numeric types for its rules, names for its reports, the WAP proxy.
 * Availability, WAP and the mobile type's name come from GaldezaNetinfo.
 */
public class FtNetInfo {

	/** The active network, read afresh (null when there is none). */
	public static final NetworkInfo getNetInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static final boolean isNetworkAvailable(Context context) {
		return Boolean.TRUE.equals(GaldezaNetinfo.isNetAvailable(context));
	}

	/** ConnectivityManager type of the active network (0 = mobile), -1 without one. */
	public static final int getNetType(Context context) {
		NetworkInfo info = getNetInfo(context);
		return info == null ? -1 : info.getType();
	}

	/** "wifi", "mobile", ... or "" without a network. */
	public static final String getNetTypeName(Context context) {
		NetworkInfo info = getNetInfo(context);
		return info == null || info.getTypeName() == null ? "" : info.getTypeName().toLowerCase();
	}

	/** TelephonyManager network type (0 unknown, 1 GPRS, 2 EDGE, ...). */
	public static final int getMobileType(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm == null ? TelephonyManager.NETWORK_TYPE_UNKNOWN : tm.getNetworkType();
		} catch (SecurityException e) {
			return TelephonyManager.NETWORK_TYPE_UNKNOWN;
		}
	}

	/** "gprs", "edge", "umts", ... or "unknown". */
	public static final String getMobileTypeName(Context context) {
		String name = null;
		try {
			name = GaldezaNetinfo.getMobileType(context);
		} catch (SecurityException e) {
			// no access to the phone state: unknown
		}
		return name == null ? "unknown" : name;
	}

	public static final boolean isWap(Context context) {
		return Boolean.TRUE.equals(GaldezaNetinfo.isWap(context));
	}

	public static final String getWapProxy(Context context) {
		return GaldezaNetinfo.getWapProxy(context);
	}
}
