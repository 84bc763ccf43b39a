package com.brarelix.sdk;

import static com.brarelix.sdk.Ui.texts;
import static com.brarelix.sdk.Ui.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brarelix.sdk.ad.view.FtadBanner;
import com.brarelix.sdk.base.sys.FtActivity;
import com.brarelix.sdk.base.sys.FtService;
import com.brarelix.sdk.stat.FtStatSdk;
import com.brarelix.sdk.stat.cache.FtStatCache;
import com.brarelix.sdk.stat.data.FtStatReportType;
import com.brarelix.sdk.wall.FtOfferSdk;
import com.brarelix.sdk.wall.FtOfferStatusListener;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import standin.brarelix.AdSdkServer;

/**
 * The SDK's jobs as the example host joins them, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExampleTest {

	private AdSdkServer server;
	private ActivityController<SdkExampleActivity> controller;
	private SdkExampleActivity host;

	@Before
	public void openHost() throws Exception {
		server = AdSdkServer.start();
		FtStatCache.release(); // statistics database of an earlier test's application (each test is a new process)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		controller = Robolectric.buildActivity(SdkExampleActivity.class).setup();
		host = controller.get();
	}

	@After
	public void closeHost() {
		controller.pause().stop().destroy();
		FtStatSdk.setReportType(host, FtStatReportType.REPORT_EVERY_START);
	}

	private View screen() {
		return host.getWindow().getDecorView();
	}

	/** Opens FtActivity as the SDK asked the host to. */
	private View openFtActivity() {
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(FtActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(FtActivity.class, intent).setup().get().getWindow().getDecorView();
	}

	@Test
	public void bannerShowsFetchedAdAndReportsTheView() throws Exception {
		until(() -> texts(screen()).contains("Puzzle Land: new levels"));
		Map<String, String> request = server.requests("/appadreq").get(0);
		assertEquals("example-ads", request.get("publisherid"));
		assertTrue(request.get("adtype"), request.get("adtype").startsWith("2,3"));
		until(() -> !server.requests("/stat/view").isEmpty());
		assertEquals("example-ads", server.requests("/stat/view").get(0).get("publisherid"));
	}

	@Test
	public void adClickOpensTheLandingPageAndTracksTheClick() throws Exception {
		until(() -> texts(screen()).contains("Puzzle Land: new levels"));
		FtadBanner banner = find(screen());
		banner.performClick();
		until(() -> shadowOf(host).peekNextStartedActivity() != null);
		View page = openFtActivity();
		until(() -> find(page, WebView.class) != null);
		assertEquals("http://sdk.ads.example/page/puzzle", shadowOf(find(page, WebView.class)).getLastLoadedUrl());
		until(() -> !server.requests("/track/click").isEmpty());
	}

	@Test
	public void pushIsShownAndOpensItsDetailPage() throws Exception {
		AlarmManager alarms = host.getSystemService(AlarmManager.class);
		Intent fetch = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		Robolectric.buildService(FtService.class, fetch).create().startCommand(0, 1);
		NotificationManager nm = host.getSystemService(NotificationManager.class);
		until(() -> shadowOf(nm).getAllNotifications().size() == 1);
		Notification push = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Puzzle Land", push.tickerText.toString());
		assertEquals("example-push", server.requests("/appadpushreq").get(0).get("publisherid"));

		host.startActivity(shadowOf(push.contentIntent).getSavedIntent());
		View page = openFtActivity();
		until(() -> texts(page).contains("下载安装"));
		assertTrue(texts(page).toString(), texts(page).contains("大小：2.1 MB"));
		until(() -> server.requests("/stat/click").size() == 1 && !server.requests("/stat/view").isEmpty());
		assertEquals("1", server.requests("/stat/click").get(0).get("cpatype"));
	}

	@Test
	public void appWallListsTheOffers() throws Exception {
		Ui.find(screen(), "App wall").performClick();
		View wall = openFtActivity();
		until(() -> texts(wall).contains("City Guide"));
		assertTrue(texts(wall).toString(), texts(wall).containsAll(java.util.Arrays.asList("精品推荐", "Puzzle Land", "下载")));
		assertEquals("example-wall", server.requests("/appadwallreq").get(0).get("publisherid"));
	}

	@Test
	public void offerWallShowsThePointsAndInstallTapIsReported() throws Exception {
		Ui.find(screen(), "Offer wall").performClick();
		View wall = openFtActivity();
		until(() -> texts(wall).toString().contains("120"));
		Ui.find(wall, "安装送").performClick();
		until(() -> server.requests("/stat/click").size() == 1 && server.requests("/stat/redirect").size() == 1);
		Map<String, String> click = server.requests("/stat/click").get(0);
		assertEquals("2", click.get("cpatype"));
		assertEquals("example-offer", click.get("publisherid"));
		assertEquals(FtService.class.getName(), shadowOf(host.getApplication()).getNextStartedService().getComponent().getClassName());

		final AtomicInteger total = new AtomicInteger(-1);
		FtOfferSdk.awardOfferPoints(host, 30, new OfferResult(total));
		until(() -> server.points("example-offer") == 150);
		FtOfferSdk.getTotalOfferPoints(host, new OfferResult(total));
		until(() -> total.get() == 150);
	}

	@Test
	public void statisticsReportTheStartAndTheHostsEvent() throws Exception {
		until(() -> !server.events().isEmpty());
		assertEquals("1", server.events().get(0).get("type").getAsString());
		FtStatSdk.setReportType(host, FtStatReportType.REPORT_REAL_TIME);
		Ui.find(screen(), "Send event").performClick();
		until(() -> server.events().size() > 1);
		JsonObject event = server.events().get(server.events().size() - 1);
		assertEquals("5", event.get("type").getAsString());
		assertEquals("example_tap", event.get("event").getAsString());
		assertEquals("send_event", event.get("label1").getAsString());
		assertEquals("example-stat", server.requests("/appstat").get(0).get("publisherid"));
	}

	private static FtadBanner find(View view) {
		return find(view, FtadBanner.class);
	}

	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static final class OfferResult implements FtOfferStatusListener {
		private final AtomicInteger total;

		OfferResult(AtomicInteger total) {
			this.total = total;
		}

		@Override
		public void onAwardOfferResultBack(boolean success) {
		}

		@Override
		public void onSpendOfferResultBack(boolean success) {
		}

		@Override
		public void onTotalOfferResultBack(boolean success, int points) {
			total.set(success ? points : -2);
		}
	}
}
