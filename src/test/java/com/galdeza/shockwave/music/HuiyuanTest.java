package com.galdeza.shockwave.music;

import static com.galdeza.shockwave.music.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.content.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class HuiyuanTest {

	@BeforeClass
	public static void startServer() throws Exception {
		ContentServer.start();
	}

	@Test
	public void theMembershipListShowsEachSongAndSinger() throws Exception {
		HuiyuanActivity entry = Robolectric.buildActivity(HuiyuanActivity.class).setup().get();
		entry.findViewById(R.id.huiyuan_tv15).performClick();
		waitUntil("list fetched", () -> shadowOf(entry).peekNextStartedActivity() != null);
		Intent intent = shadowOf(entry).getNextStartedActivity();

		Huiyuan3Activity list = Robolectric.buildActivity(Huiyuan3Activity.class, intent).setup().get();

		ListView songs = (ListView) list.findViewById(R.id.huiyuan_listview);
		View row = songs.getAdapter().getView(1, null, songs);
		assertEquals("远方", ((TextView) row.findViewById(R.id.huiyuan_name)).getText().toString());
		assertEquals("歌迷乐队", ((TextView) row.findViewById(R.id.huiyuan_singer)).getText().toString());
	}
}
