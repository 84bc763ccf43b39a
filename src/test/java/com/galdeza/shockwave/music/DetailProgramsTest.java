package com.galdeza.shockwave.music;

import static com.galdeza.shockwave.music.Screens.text;
import static com.galdeza.shockwave.music.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.galdeza.shockwave.music.client.ad.AdVideoView;
import com.galdeza.shockwave.music.client.ad.PreVideoSupportService;
import com.galdeza.shockwave.music.data.Download;
import com.galdeza.shockwave.music.data.ProgramService;
import com.galdeza.shockwave.music.model.Comment;
import com.galdeza.shockwave.music.model.Program;
import com.galdeza.shockwave.music.service.DownloadService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import standin.analytics.AnalyticsServer;
import standin.content.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class DetailProgramsTest {

	@BeforeClass
	public static void startServers() throws Exception {
		ContentServer.start();
		AnalyticsServer.start();
	}

	private static DetailProgramsActivity open(String link) {
		return Robolectric.buildActivity(DetailProgramsActivity.class, Screens.follow(link)).setup().get();
	}

	@Test
	public void aProgrammeLinkPlaysItAndShowsItsDetailRelatedProgrammesAndComments() throws Exception {
		DetailProgramsActivity detail = open("cnlivescheme://page?method=tovoddetail&id=101");
		waitUntil("programme read", () -> "夏日流行金曲".equals(text(detail, R.id.fragment_subtopbar_topic)));
		VideoView video = (VideoView) detail.findViewById(R.id.mediaplayer_video);
		assertEquals("http://www.musicapp.example/media/101.mp4", shadowOf(video).getVideoURIString());

		detail.findViewById(R.id.detailed_radio_recommend).performClick();
		ViewPager pager = (ViewPager) detail.findViewById(R.id.view_pager);
		ListView related = (ListView) pager.getChildAt(1);
		assertEquals("[老歌新唱, 流行音乐现场, 流行音乐榜]", titles(related.getAdapter()).toString());

		detail.findViewById(R.id.detailed_radio_commend).performClick();
		waitUntil("comment page", () -> pager.getChildAt(pager.getChildCount() - 1) != related);
		((EditText) detail.findViewById(R.id.et_sendmessage)).setText("再听一遍");
		detail.findViewById(R.id.btn_send).performClick();
		ListView comments = (ListView) pager.getChildAt(pager.getChildCount() - 1).findViewById(android.R.id.list);
		waitUntil("comment listed", () -> comments.getAdapter().getCount() == 2);
		assertEquals("再听一遍", ((Comment) comments.getAdapter().getItem(0)).getText());

		related.performItemClick(null, 0, 0);
		waitUntil("related programme read", () -> "老歌新唱".equals(text(detail, R.id.fragment_subtopbar_topic)));
		video = (VideoView) detail.findViewById(R.id.mediaplayer_video);
		assertEquals("http://www.musicapp.example/media/104.mp4", shadowOf(video).getVideoURIString());
	}

	@Test
	public void aProgrammeTheServerRefusesSaysTheConnectionFailedAndCloses() throws Exception {
		StandInServer.register("mobile.musicapp.example", ex -> ex.sendResponseHeaders(403, -1));
		try {
			DetailProgramsActivity detail = open("cnlivescheme://page?method=tovoddetail&id=101");
			waitUntil("detail closed", detail::isFinishing);
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(ShadowToast.showedToast("网络连接失败，请检查网络连接！"));
		} finally {
			StandInServer.register("mobile.musicapp.example", ContentServer.start());
		}
	}

	/** The pre-roll the player's ad service has cached counts down, ends, and then the programme plays. */
	@Test
	public void aCachedPreRollCountsDownAndThenTheProgrammePlays() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildIntentService(PreVideoSupportService.class).create().handleIntent();
		DetailProgramsActivity detail = open("cnlivescheme://page?method=tovoddetail&id=104");
		AdVideoView ad = (AdVideoView) detail.findViewById(R.id.mediaplayer_ad_video);
		waitUntil("ad playing", () -> ad.getVideoView() != null);
		shadowOf(ad.getVideoView()).setDuration(15000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals("广告剩余15秒", Screens.find(ad, TextView.class).getText().toString());

		shadowOf(ad.getVideoView()).getOnCompletionListener().onCompletion(null);
		assertEquals(View.GONE, ad.getVisibility());
		VideoView video = (VideoView) detail.findViewById(R.id.mediaplayer_video);
		assertEquals("http://www.musicapp.example/media/104.mp4", shadowOf(video).getVideoURIString());
	}

	private static List<String> titles(ListAdapter adapter) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			titles.add(((Program) adapter.getItem(i)).getTitle());
		}
		return titles;
	}

	@Test
	public void theSheetKeepsAFavouriteAndHandsTheDownloadToTheService() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		DetailProgramsActivity detail = open("cnlivescheme://page?method=tovoddetail&id=103");
		waitUntil("programme read", () -> "摇滚之夜".equals(text(detail, R.id.fragment_subtopbar_topic)));
		detail.findViewById(R.id.img_btn_extra).performClick();

		detail.findViewById(R.id.b_2).performClick();
		Program program = new Program();
		program.setId(103);
		assertTrue(new ProgramService(detail, program).getFavState());

		detail.findViewById(R.id.b_3).performClick();
		Application app = RuntimeEnvironment.getApplication();
		List<Intent> download = new ArrayList<Intent>();
		waitUntil("download handed to the service", () -> {
			for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
				if (i.getComponent().getClassName().equals(DownloadService.class.getName()) && i.hasExtra("item")) download.add(i);
			}
			return !download.isEmpty();
		});
		assertEquals(DownloadService.ReceiverStatus.DOWNLOAD, download.get(0).getSerializableExtra("status"));
		Download item = (Download) download.get(0).getSerializableExtra("item");
		assertEquals("摇滚之夜", item.getTitle());
		assertTrue(item.getFile_path(), item.getFile_path().endsWith("/com.galdeza/video/摇滚之夜.mp4") && item.getFile_length() > 0);
	}

	@Test
	public void aPayOnceProgrammeStaysClosedWhenBillingAnswersUnpaid() throws Exception {
		DetailProgramsActivity detail = open("cnlivescheme://page?method=tovoddetail&id=359607");
		Dialog pay = ShadowDialog.getLatestDialog();
		assertEquals("30元/次", ((TextView) pay.findViewById(R.id.dialog_tv1)).getText().toString());
		pay.findViewById(R.id.sure).performClick();
		waitUntil("billing answered", detail::isFinishing);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("订购失败"));
	}
}
