package com.galdeza.shockwave.music.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.galdeza.shockwave.music.data.Download;
import com.galdeza.shockwave.music.service.DownloadService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers shared by the screens: toasts, unit conversion, the clock, text and bitmaps.
 */
public class SystemTools {

	public static void show_msg(Context context, int msgId) {
		Toast.makeText(context, msgId, Toast.LENGTH_SHORT).show();
	}

	public static void show_msg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	/**
	 * The time of day as the number HHmm, e.g. 20:30 gives 2030.
	 */
	public static int getCurrentTime() {
		return Integer.parseInt(now("HHmm"));
	}

	/**
	 * Today as the number yyyyMMdd.
	 */
	public static int getCurrentDate() {
		return Integer.parseInt(now("yyyyMMdd"));
	}

	/**
	 * Now as yyyyMMddHHmmss: sorts in time order as text, and fits in a file name.
	 */
	public static String getSystemDateTime() {
		return now("yyyyMMddHHmmss");
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}

	/**
	 * Full-width characters (and the ideographic space) to their half-width forms, so mixed
	 * titles wrap evenly. null stays null.
	 */
	public static String ToDBC(String input) {
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				c[i] = (char) (c[i] - 0xFEE0);
			}
		}
		return new String(c);
	}

	public static Bitmap zoomImage(Bitmap bitmap, int newWidth, int newHeight) {
		return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
	}

	/**
	 * Starts the download service and hands it a status (start, pause, ...) for the item.
	 */
	public static void send_broadcast(Context context, DownloadService.ReceiverStatus status, Download item) {
		context.startService(new Intent(context, DownloadService.class));
		Intent intent = new Intent(DownloadService.receiver_download);
		intent.putExtra("status", status);
		intent.putExtra("item", item);
		context.sendBroadcast(intent);
	}
}
