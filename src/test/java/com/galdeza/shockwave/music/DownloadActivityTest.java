package com.galdeza.shockwave.music;

import static com.galdeza.shockwave.music.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galdeza.shockwave.music.data.Download;
import com.galdeza.shockwave.music.model.Program;
import com.galdeza.shockwave.music.service.DownloadService;
import com.galdeza.shockwave.music.util.DBToolsDownload;
import com.galdeza.shockwave.music.util.HttpRequester;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.content.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		ContentServer.start();
	}

	@Test
	public void aStoppedDownloadIsFetchedAndThenPlaysFromTheFile() throws Exception {
		// A download of programme 105 that was stopped before its first byte.
		File dir = new File(Environment.getExternalStorageDirectory(), "com.galdeza/video");
		dir.mkdirs();
		Download stopped = new Download(HttpRequester.getProgramInfo(105));
		stopped.setFile_path(new File(dir, "摇滚纪录片.mp4").getAbsolutePath());
		stopped.setFile_state(Download.FileState.STOPED);
		new DBToolsDownload(RuntimeEnvironment.getApplication()).insertOrUpdateItem(stopped);

		DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DownloadActivity.class)).setup().get();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		waitUntil("stored downloads", () -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("暂停", ((TextView) row.findViewById(R.id.download_state_tag)).getText().toString());

		list.performItemClick(row, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		Intent request = null;
		for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
			request = started.hasExtra("status") ? started : request;
		}
		assertEquals(DownloadService.ReceiverStatus.DOWNLOAD, request.getSerializableExtra("status"));
		Robolectric.buildService(DownloadService.class, request).create().startCommand(0, 1);

		waitUntil("downloaded", () -> ((Download) list.getAdapter().getItem(0)).getFile_state() == Download.FileState.DONE);
		Download done = (Download) list.getAdapter().getItem(0);
		byte[] file = Files.readAllBytes(new File(done.getFile_path()).toPath());
		assertEquals(done.getFile_length(), file.length);
		assertTrue(new String(file, StandardCharsets.ISO_8859_1).endsWith("105"));
		row = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.download_done).getVisibility());
		assertEquals("2024-04-20/1:20:00", ((TextView) row.findViewById(R.id.download_time)).getText().toString());

		list.performItemClick(row, 0, 0);
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(MediaPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(done.getFile_path(), ((Program) play.getSerializableExtra("program")).getM3u8());
	}
}
