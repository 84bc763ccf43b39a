// Stand-in for the Umeng analytics SDK: page and event reports are only written to the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	public static void onResume(Context context) {
		Log.d(TAG, "resume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "pause " + context.getClass().getName());
	}

	public static void onEvent(Context context, String eventId, String label) {
		Log.d(TAG, "event " + eventId + " " + label);
	}

	public static void onEvent(Context context, String eventId, int value) {
		Log.d(TAG, "event " + eventId + " " + value);
	}
}
