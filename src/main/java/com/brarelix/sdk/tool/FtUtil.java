package com.brarelix.sdk.tool;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Small string, number, date, permission and resource helpers.
 */
public class FtUtil {

	/** Joins the values; null gives "". */
	public static final String string(Object... values) {
		StringBuilder sb = new StringBuilder();
		if (values != null) {
			for (Object o : values) {
				if (o != null) {
					sb.append(o);
				}
			}
		}
		return sb.toString();
	}

	public static final boolean isStringBeHttpUrl(String url) {
		return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
	}

	/** Whether the app holds the permission (declared in its manifest). */
	public static final boolean isPermissonGranted(Context context, String permission) {
		return context != null && context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	/** UTF-8 text of the bytes; null stays null. */
	public static final String byteToString(byte[] data) {
		if (data == null) {
			return null;
		}
		try {
			return new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(data);
		}
	}

	/** Splits on every occurrence of the literal separator. */
	public static final String[] split(String src, String sep) {
		if (src == null) {
			return null;
		}
		ArrayList<String> parts = new ArrayList<String>();
		int from = 0;
		int at;
		while (!TextUtils.isEmpty(sep) && (at = src.indexOf(sep, from)) != -1) {
			parts.add(src.substring(from, at));
			from = at + sep.length();
		}
		parts.add(src.substring(from));
		return parts.toArray(new String[parts.size()]);
	}

	public static final int stringToInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static final float stringToFloat(String s, float def) {
		try {
			return Float.parseFloat(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** Id of a resource of this app by type and name, 0 if missing. */
	public static final int getResourcesId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static final String getNowDateStringDay() {
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}

	public static final String getNowDateStringSecond() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}
}
