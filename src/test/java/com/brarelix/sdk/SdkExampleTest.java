package com.brarelix.sdk;

import static com.brarelix.sdk.Ui.texts;
import static com.brarelix.sdk.Ui.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brarelix.sdk.ad.FtadSdk;
import com.brarelix.sdk.ad.click.FtadClickFullScreenWebView;
import com.brarelix.sdk.ad.click.FtadClickImageView;
import com.brarelix.sdk.ad.click.FtadClickPhoneImageView;
import com.brarelix.sdk.ad.task.FtadTaskProcesser;
import com.brarelix.sdk.ad.view.FtadBanner;
import com.brarelix.sdk.ad.view.FtadBannerView;
import com.brarelix.sdk.ad.view.FtadDoorCurtainView;
import com.brarelix.sdk.ad.view.FtadFullScreenGameView;
import com.brarelix.sdk.ad.view.FtadWindowCurtainView;
import com.brarelix.sdk.base.sys.FtActivity;
import com.brarelix.sdk.base.sys.FtService;
import com.brarelix.sdk.base.task.FtTask;
import com.brarelix.sdk.interactive.view.FtadInteractiveView;
import com.brarelix.sdk.stat.FtStatConfig;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Arrays;
import java.util.List;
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
		FtStatSdk.setOnlineDefaultType(FtStatReportType.REPORT_EVERY_START);
	}

	private View screen() {
		return host.getWindow().getDecorView();
	}

	/** The host's content frame; the ad views built from now on ask for the publisher's ads. */
	private FrameLayout frame(String publisherId) {
		FtadSdk.setPublisherId(publisherId);
		return host.findViewById(android.R.id.content);
	}

	private long viewReports(String publisherId) {
		return server.requests("/stat/view").stream().filter(r -> publisherId.equals(r.get("publisherid"))).count();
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

	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080 x 1920 screen
	public void imageAndPhoneImageClicksOpenOnTheFirstFetch() throws Exception {
		String[] publishers = {"image-click", "phone-image"};
		List<Class<? extends View>> pages = Arrays.asList(FtadClickImageView.class, FtadClickPhoneImageView.class);
		for (int i = 0; i < 2; i++) {
			FtadBannerView banner = new FtadBannerView(host);
			frame(publishers[i]).addView(banner);
			until(() -> find(banner) != null);
			find(banner).performClick();
			until(() -> shadowOf(host).peekNextStartedActivity() != null);
			Parcel sent = Parcel.obtain();
			shadowOf(host).peekNextStartedActivity().writeToParcel(sent, 0);
			assertTrue(publishers[i] + " " + sent.dataSize(), sent.dataSize() < 1024 * 1024); // what a binder call carries
			sent.recycle();
			assertNotNull(publishers[i], find(openFtActivity(), pages.get(i)));
		}
	}

	@Test
	public void html5BannerLoadsItsFullScreenPage() throws Exception {
		frame("html5").addView(new FtadBannerView(host));
		until(() -> find(screen(), FtadClickFullScreenWebView.class) != null);
		WebView page = find(find(screen(), FtadClickFullScreenWebView.class), WebView.class);
		assertEquals("http://sdk.ads.example/page/space-trailer", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void doorCurtainIsReportedOnceAndClosesFromItsButton() throws Exception {
		FtadDoorCurtainView curtain = new FtadDoorCurtainView(host);
		curtain.setShowCloseButton(true);
		curtain.addToFrame(frame("curtain"), FtadDoorCurtainView.Position_bottom);
		until(() -> texts(curtain).contains("Garden Days: pull to open") && viewReports("curtain") > 0);
		ViewGroup strip = find(curtain, FtadBannerView.class);
		strip.getChildAt(strip.getChildCount() - 1).performClick();
		until(() -> curtain.getParent() == null);
		assertEquals(1, viewReports("curtain"));
	}

	@Test
	public void windowCurtainOpensWithItsOwnBarPicture() throws Exception {
		FtadWindowCurtainView curtain = new FtadWindowCurtainView(host);
		curtain.addToFrame(frame("curtain"));
		until(() -> curtain.getVisibility() == View.VISIBLE);
		ImageView bar = find(curtain, ImageView.class);
		int shut = colour(bar);
		long t = SystemClock.uptimeMillis();
		for (int[] touch : new int[][] {{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
			bar.dispatchTouchEvent(MotionEvent.obtain(t, t, touch[0], touch[1], 100, 0));
		}
		until(() -> colour(bar) != shut);
		assertEquals("http://sdk.ads.example/page/travel", shadowOf(find(curtain, WebView.class)).getLastLoadedUrl());
	}

	private static int colour(ImageView picture) {
		return ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(0, 0);
	}

	@Test
	public void interactiveLayerShowsItsPicture() throws Exception {
		FtadFullScreenGameView game = new FtadFullScreenGameView(host);
		frame("game").addView(game);
		game.startAD();
		until(() -> find(game, FtadInteractiveView.class) != null);
		assertEquals(2, find(game, FtadInteractiveView.class).getChildCount()); // the ad's picture and the layer's own
	}

	@Test
	public void onlineConfigModeUploadsAtStartAsTheServedTypeSays() throws Exception {
		until(() -> server.events().size() == 1);
		FtStatSdk.setOnlineDefaultType(FtStatReportType.REPORT_EVERY_DAY); // today's upload is done: no more today
		FtStatSdk.setReportType(host, FtStatReportType.REPORT_USER_ONLINE_CONFIG);
		until(() -> FtStatConfig.getOnlineType() == FtStatReportType.REPORT_EVERY_START); // as the config server says
		FtStatSdk.init(host);
		until(() -> server.events().size() == 2);
		assertEquals("1", server.events().get(1).get("type").getAsString());
	}

	@Test
	public void iconAdWithAnUnreadableTextColourStillShows() throws Exception {
		frame("plain-colour").addView(new FtadBannerView(host));
		until(() -> texts(screen()).contains("Tea Time: fresh leaves"));
	}

	@Test
	public void reportsQueuedOfflineAreAllSentWithTheNextFetch() throws Exception {
		until(() -> !server.requests("/stat/view").isEmpty());
		ConnectivityManager net = host.getSystemService(ConnectivityManager.class);
		NetworkInfo online = net.getActiveNetworkInfo();
		shadowOf(net).setActiveNetworkInfo(null);
		for (String stat : new String[] {"/stat/one", "/stat/two"}) {
			FtadTaskProcesser.tryToProcessTask(host, new FtTask("2", "http://" + AdSdkServer.HOST + stat, "", 0));
		}
		shadowOf(net).setActiveNetworkInfo(online);
		frame("image-click").addView(new FtadBannerView(host)); // its fetch sends the queued reports
		until(() -> server.requests("/stat/one").size() == 1 && server.requests("/stat/two").size() == 1);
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
