package com.galdeza.shockwave.music.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.galdeza.shockwave.music.data.Download;
import com.galdeza.shockwave.music.model.Program;
import com.galdeza.shockwave.music.util.DBToolsDownload;
import com.galdeza.shockwave.music.util.SystemTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.content.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

	/** A program sent for download reaches the service, is fetched to its file, and the list hears it go from waiting to done. */
	@Test
	public void requestedProgramIsDownloadedAndReportedDone() throws Exception {
		ContentServer.start();
		Application app = RuntimeEnvironment.getApplication();
		final List<Download.FileState> states = new ArrayList<Download.FileState>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				states.add(((Download) intent.getSerializableExtra("item")).getFile_state());
			}
		}, new IntentFilter(DownloadService.receiver_update));
		Download item = new Download(new Program(101, "Song", "03:45", "2024-05-06", "", "", "0", "0",
				"http://www.musicapp.example/media/101.m3u8", 0, false, 0));
		File file = new File(app.getCacheDir(), "Song.mp4");
		item.setFile_path(file.getPath());

		SystemTools.send_broadcast(app, DownloadService.ReceiverStatus.DOWNLOAD, item);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(app).getNextStartedService();
		Intent request = shadowOf(app).getNextStartedService();
		Robolectric.buildService(DownloadService.class, request).create().startCommand(0, 1);
		Download stored = null;
		for (int i = 0; i < 100 && (stored == null || stored.getFile_state() != Download.FileState.DONE); i++) {
			Thread.sleep(50);
			List<Download> all = new DBToolsDownload(app).getAll();
			stored = all.isEmpty() ? null : all.get(0);
		}
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Download.FileState.DONE, stored.getFile_state());
		assertEquals(Download.FileState.WAITING, states.get(0));
		assertEquals(Download.FileState.DONE, states.get(states.size() - 1));
		assertTrue(file.length() > 0);
		assertEquals(file.length(), stored.getFile_size());
	}
}
