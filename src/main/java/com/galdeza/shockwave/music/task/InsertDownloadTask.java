/*
 * Prepares a Download record for a Program's MP4 in the background without fetching the file
 * itself. It checks storage, rejects live or MP4-less programs, asks the server for the file
 * length, then builds the target path under the external storage video folder. Any rejection
 * returns null; exceptions go to MirageTask.onError and also give null.
 */
package com.galdeza.shockwave.music.task;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.galdeza.shockwave.music.data.Download;
import com.galdeza.shockwave.music.model.Program;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

public class InsertDownloadTask extends MirageTask {

	private static String VIDEOPATH = "/com.galdeza/video/";
	/**
	 * Compared with free space in KB, so the threshold is 10240 KB, about 10 MB.
	 */
	private static int MIN_SIZE_SDCARD = 10 * 1024;

	public InsertDownloadTask(TaskListener listener) {
		super(listener);
	}

	@Override
	protected Object doInBackground(Object... params) {
		Download download = null;
		try {
			if (!getAvailableSDcard()) {
				return null;
			}
			if (params[0] == null || !(params[0] instanceof Program)) {
				return null;
			}
			Program video = (Program) params[0];
			if (video.getLive()) {
				return null;// can't download live;
			}
			if (video.getMp4() == null	|| video.getMp4().length() == 0) {
				return null;
			}
			// 0 comes back on an HTTP error or failed connection, and the program is skipped.
			int file_length = getNetFileLength(video.getMp4());
			if (file_length == 0) {
				return null;
			}
			download = new Download(video);
			download.setFile_length(file_length);
			File direct = new File(android.os.Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ VIDEOPATH);
			// A plain file occupying the folder path is deleted so the folder can be created in
			// its place.
			if (!direct.exists()) {
				direct.mkdirs();
			} else if (!direct.isDirectory()) {
				direct.delete();
				direct.mkdirs();
			}
			download.setFile_path(direct.getAbsolutePath() + "/"
					+ toFileName(download.getTitle()) + ".mp4");
		} catch (Exception e) {
			Log.e("download error", e.getMessage(), e);
			this.onError(e);
			download = null;
		}
		return download;
	}

	/**
	 * Replaces path separators and NUL with '_', e.g. "a/b\c" becomes "a_b_c"; a null title
	 * becomes "null".
	 */
	private static String toFileName(String title) {
		return String.valueOf(title).replace('/', '_').replace('\\', '_')
				.replace('\0', '_');
	}

	private int getNetFileLength(String s) {
		int i = 0;
		HttpURLConnection httpurlconnection = null;
		try {
			httpurlconnection = (HttpURLConnection) (new URL(s)).openConnection();
			// Only status codes below 400 read Content-Length; others leave 0.
			if (httpurlconnection.getResponseCode() < 400)
				try {
					i = httpurlconnection.getContentLength();
				} catch (Exception exception2) {
					Log.e("my_log", "try1:" + exception2.getMessage(),
							exception2);
				}
		} catch (Exception exception) {
			Log.e("my_log", "try2:" + exception.getMessage(), exception);
		} finally {
			if (httpurlconnection != null)
				httpurlconnection.disconnect();
		}
		return i;
	}

	public boolean getAvailableSDcard() {
		String sdcard = Environment.getExternalStorageState();
		if (sdcard.equals(Environment.MEDIA_MOUNTED)) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// E.g. 5000 free blocks of 4096 bytes give 20000 KB, above the 10240 KB limit, so
			// true.
			long sdcard_size = availableBlocks * blockSize / 1024;
			if (sdcard_size > MIN_SIZE_SDCARD) {
				return true;
			} else {
				this.onError(new Exception("存储控件不足"));
			}
		} else {
			this.onError(new Exception("没有SD卡"));
		}
		return false;
	}
}
