package com.brarelix.sdk.base.cache;

import android.graphics.Bitmap;

import com.brarelix.sdk.base.tool.FtUrl;
import com.brarelix.sdk.tool.bitmap.FtBitmap;
import com.brarelix.sdk.tool.file.FtFile;
import com.brarelix.sdk.tool.file.FtFileSd;

import java.io.File;
import java.util.HashMap;

/**
 * Downloaded pictures by URL: kept in memory and as files on external storage, so a start ad or a push
 * screenshot fetched earlier (or by another component) can be shown later.
 */
public class FtBitmapCache {

	private static final String dir = "bitmap";
	private static final long keepMillis = 7L * 24 * 60 * 60 * 1000;
	private static final HashMap<String, Bitmap> memory = new HashMap<String, Bitmap>();

	private static final String name(String url) {
		String name = FtUrl.getImageNameFromUrl(url, Integer.toHexString(url.hashCode()) + "_");
		return name != null ? name : Integer.toHexString(url.hashCode());
	}

	public static final synchronized Bitmap getBitmapFromCache(String url) {
		if (url == null) {
			return null;
		}
		Bitmap bitmap = memory.get(url);
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = null;
			if (FtFileSd.canSdRead()) {
				File f = new File(FtFileSdCache.getRealPath(dir), name(url));
				if (f.exists() && f.length() > 0) {
					bitmap = FtBitmap.readBitmapFromFile(f);
				}
			}
			if (bitmap != null) {
				memory.put(url, bitmap);
			}
		}
		return bitmap;
	}

	/** Keeps the picture's bytes under its URL and returns the decoded picture (null if it does not decode). */
	public static final synchronized Bitmap saveBitmapToCache(String url, byte[] data) {
		Bitmap bitmap = FtBitmap.readBitmapFromByteArray(data);
		if (url != null && bitmap != null) {
			memory.put(url, bitmap);
			if (FtFileSd.canSdWrite()) {
				FtFile.saveDataToFile(data, FtFileSdCache.getRealPath(dir), name(url));
			}
		}
		return bitmap;
	}

	/** Drops recycled pictures from memory and picture files older than a week. */
	public static final synchronized void clearUnusedBitmap() {
		for (String url : memory.keySet().toArray(new String[0])) {
			if (memory.get(url).isRecycled()) {
				memory.remove(url);
			}
		}
		if (FtFileSd.canSdWrite()) {
			File[] files = new File(FtFileSdCache.getRealPath(dir)).listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				if (System.currentTimeMillis() - files[i].lastModified() > keepMillis) {
					files[i].delete();
				}
			}
		}
	}
}
