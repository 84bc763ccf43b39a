package com.galdeza.shockwave.music.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.galdeza.shockwave.music.data.Download;
import com.galdeza.shockwave.music.util.DBToolsDownload;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads programs' mp4 files one at a time, in the order they were queued. Screens queue or
 * pause an item by broadcasting receiver_download ("status", "item"), which RequestReceiver hands
 * to the service. The service reports each change of an item (state, bytes so far) by
 * broadcasting receiver_update with DOWNLOAD_UPDATA. A stopped download goes on from where it
 * stopped when the server allows it.
 */
public class DownloadService extends Service {

	private static final String TAG = DownloadService.class.getSimpleName();

	public enum ReceiverStatus {
		DOWNLOAD, DOWNLOAD_PAUSE, DOWNLOAD_UPDATA
	}

	public static String receiver_download = "com.galdeza.shockwave.music.receiver_download";
	public static String receiver_update = "com.galdeza.shockwave.music.receiver_update";

	private static final int REPORT_MS = 1000;

	private volatile Thread worker;
	private volatile int current_id = -1;
	private volatile boolean pause_current = false;
	private volatile boolean resume_current = false;
	private volatile int last_start_id;

	/**
	 * Hands the requests broadcast to receiver_download to the service, which need not be running
	 * yet (a receiver the service registered itself would miss the request that starts it).
	 */
	public static class RequestReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			context.startService(new Intent(context, DownloadService.class).putExtras(intent));
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		last_start_id = startId;
		ReceiverStatus status = intent == null ? null : (ReceiverStatus) intent.getSerializableExtra("status");
		Download item = intent == null ? null : (Download) intent.getSerializableExtra("item");
		if (status == ReceiverStatus.DOWNLOAD && item != null) {
			synchronized (this) {
				item.setFile_state(Download.FileState.WAITING);
				if (item.get_id() == current_id) {
					resume_current = true;
				}
				save(item);
			}
			startWorker();
		} else if (status == ReceiverStatus.DOWNLOAD_PAUSE && item != null) {
			if (item.get_id() == current_id) {
				resume_current = false;
				pause_current = true;
			} else {
				item.setFile_state(Download.FileState.STOPED);
				save(item);
			}
		}
		if (worker == null) {
			stopSelf(startId);
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		pause_current = true;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private synchronized void startWorker() {
		if (worker == null) {
			worker = new Thread() {
				@Override
				public void run() {
					Download item;
					while ((item = next()) != null) {
						download(item);
					}
				}
			};
			worker.start();
		}
	}

	/**
	 * The next waiting item, or null (and the worker ends) when none is left.
	 */
	private synchronized Download next() {
		Download item = new DBToolsDownload(this).getNextItem();
		if (item == null) {
			worker = null;
			current_id = -1;
			stopSelf(last_start_id);
		} else {
			current_id = item.get_id();
			pause_current = false;
			resume_current = false;
		}
		return item;
	}

	private void download(Download item) {
		item.setFile_state(Download.FileState.STARTED);
		save(item);
		HttpURLConnection connection = null;
		try {
			File file = new File(item.getFile_path());
			long done = item.getFile_size() > 0 && file.exists() ? file.length() : 0;
			connection = (HttpURLConnection) new URL(item.getMp4()).openConnection();
			if (done > 0) {
				connection.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("HTTP " + code);
			}
			if (code == HttpURLConnection.HTTP_OK) {
				done = 0;
				item.setFile_length(connection.getContentLength());
			}
			RandomAccessFile out = new RandomAccessFile(file, "rw");
			try {
				out.setLength(done);
				out.seek(done);
				InputStream in = connection.getInputStream();
				byte[] buffer = new byte[8192];
				long reported = System.currentTimeMillis();
				int n;
				while (!pause_current && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					item.setFile_size((int) done);
					if (System.currentTimeMillis() - reported >= REPORT_MS) {
						reported = System.currentTimeMillis();
						save(item);
					}
				}
			} finally {
				out.close();
			}
			item.setFile_size((int) done);
			item.setFile_state(pause_current ? Download.FileState.STOPED : Download.FileState.DONE);
		} catch (IOException e) {
			Log.e(TAG, "download failed: " + item.getMp4(), e);
			item.setFile_state(Download.FileState.FAILED);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		synchronized (this) {
			if (pause_current && resume_current) {
				item.setFile_state(Download.FileState.WAITING);
			}
			save(item);
		}
	}

	/**
	 * Stores the item and tells the screens.
	 */
	private void save(Download item) {
		new DBToolsDownload(this).insertOrUpdateItem(item);
		Intent intent = new Intent(receiver_update);
		intent.putExtra("status", ReceiverStatus.DOWNLOAD_UPDATA);
		intent.putExtra("item", item);
		sendBroadcast(intent);
	}
}
