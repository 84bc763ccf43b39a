package com.brarelix.sdk.base.cache;

import android.os.Environment;

import java.io.File;

/**
 * The SDK's folders on external storage (APK downloads, bitmap cache).
 */
public class FtFileSdCache {

	private static final String sdkDir = "ftsdk";

	/** Absolute path of the SDK's folder sub on external storage, created when missing. */
	public static final String getRealPath(String sub) {
		File dir = new File(new File(Environment.getExternalStorageDirectory(), sdkDir), sub);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
