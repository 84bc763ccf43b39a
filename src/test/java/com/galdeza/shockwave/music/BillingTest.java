package com.galdeza.shockwave.music;

import static com.galdeza.shockwave.music.Screens.text;
import static com.galdeza.shockwave.music.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galdeza.shockwave.music.util.Processor;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.analytics.AnalyticsServer;
import standin.content.ContentServer;

/** The music billing screens: the billing stand-in answers unpaid, so nothing is ever downloaded. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

	@BeforeClass
	public static void startServers() throws Exception {
		ContentServer.start();
		AnalyticsServer.start();
	}

	private static int downloads(Activity activity) {
		return shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount();
	}

	/** The message of the dialog the billing's answer opened (one per answer). */
	private static String dialog() {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(before, shown);
		return shadowOf(shown).getMessage().toString();
	}

	@Test
	public void aMonthlySongAsksForTheMembershipWhichIsRefused() throws Exception {
		HuiyuanActivity entry = Robolectric.buildActivity(HuiyuanActivity.class).setup().get();
		entry.findViewById(R.id.huiyuan_tv15).performClick();
		waitUntil("list fetched", () -> shadowOf(entry).peekNextStartedActivity() != null);
		Huiyuan3Activity list = Robolectric.buildActivity(Huiyuan3Activity.class, shadowOf(entry).getNextStartedActivity()).setup().get();

		ListView songs = (ListView) list.findViewById(R.id.huiyuan_listview);
		View row = songs.getAdapter().getView(1, null, songs);
		assertEquals("远方", ((TextView) row.findViewById(R.id.huiyuan_name)).getText().toString());
		assertEquals("歌迷乐队", ((TextView) row.findViewById(R.id.huiyuan_singer)).getText().toString());
		songs.performItemClick(null, 0, 0);
		waitUntil("order answered", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("无法扣费，订购未完成", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void aHotSingleIsNotDownloadedUnpaid() throws Exception {
		CailingActivity singles = Robolectric.buildActivity(CailingActivity.class).setup().get();
		singles.findViewById(R.id.cailing1).performClick();
		Huiyuan4Activity song = Robolectric.buildActivity(Huiyuan4Activity.class, shadowOf(singles).getNextStartedActivity()).setup().get();
		assertEquals("心跳", text(song, R.id.fragment_subtopbar_topic));

		song.findViewById(R.id.yidong_btn1).performClick();
		assertEquals("无法扣费，订购未完成", dialog());
		song.findViewById(R.id.yidong_btn3).performClick();
		assertEquals("无法扣费，订购未完成", dialog());
		assertEquals(0, downloads(song));
	}

	@Test
	public void songsOfALiveProgrammeFromTheCatalogueAreNotDownloadedUnpaid() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Processor.processUrl(app, "cnlivescheme://page?method=tolivedetail&id=201");
		DetailLiveProgramActivity live = Robolectric.buildActivity(DetailLiveProgramActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		waitUntil("programme read", () -> "音乐卫视".equals(text(live, R.id.fragment_subtopbar_topic)));
		live.findViewById(R.id.btn_switch_full_list).performClick();
		waitUntil("catalogue searched", () -> shadowOf(live).peekNextStartedActivity() != null);
		YidongActivity catalogue = Robolectric.buildActivity(YidongActivity.class, shadowOf(live).getNextStartedActivity()).setup().get();

		ListView songs = (ListView) catalogue.findViewById(R.id.yidong_listview);
		assertEquals(1, songs.getAdapter().getCount());
		songs.performItemClick(null, 0, 0);
		Intent next = shadowOf(catalogue).getNextStartedActivity();
		Yi2Activity song = Robolectric.buildActivity(Yi2Activity.class, next).setup().get();
		assertEquals("音乐之声", ((TextView) song.findViewById(R.id.fragment_subtopbar_topic)).getText().toString());
		song.findViewById(R.id.yidong_btn1).performClick();
		assertEquals("下载失败", dialog());
		song.findViewById(R.id.yidong_btn3).performClick();
		assertEquals("下载失败", dialog());
		assertEquals(0, downloads(song));
	}
}
