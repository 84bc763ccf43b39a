package com.vellavik.analistic.tools;

import android.content.Context;

/**
 * The two device identifiers the analytics service sends, read through GaldezaDeviceTool.
 */
public class DeviceMacFactory {

	/** The WiFi MAC address, or null when it cannot be read. */
	public static String getMacAddress(Context context) {
		try {
			return GaldezaDeviceTool.getWifiMacAddress(context);
		} catch (RuntimeException e) {
			Mylog.e("DeviceMacFactory", e);
			return null;
		}
	}

	public static String getAndroidId(Context context) {
		return GaldezaDeviceTool.getAndroidId(context);
	}
}
