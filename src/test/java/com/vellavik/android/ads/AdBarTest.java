package com.vellavik.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.vellavik.android.ads.page.GaldezaLdPage;
import com.vellavik.android.ads.page.GaldezaVideoPage;
import com.welsario.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import standin.ads.AdServer;

/**
 * The ad bar of com.welsario.MainActivity: the ads the server stand-in hands out in turn (in the order of
 * ads.json) and what a click on each kind does.
 */
@RunWith(RobolectricTestRunner.class)
public class AdBarTest {

	private static final String SERVER = "http://adnet.example/";

	private AdServer server;
	private MainActivity demo;
	private ViewAnimator pool;
	private FrameLayout root;

	@Before
	public void setUp() throws Exception {
		server = AdsUnderTest.freshStart();
	}

	@After
	public void tearDown() {
		AdsUnderTest.hide(demo);
	}

	/** Opens the host when ad id is the server's next bar ad (another client took the ones before) and returns it. */
	private ADControl open(int id) throws Exception {
		for (int turn = 1; turn < id; turn++) {
			HttpURLConnection other = (HttpURLConnection) new URL(SERVER + "adreq").openConnection();
			other.setDoOutput(true);
			other.getOutputStream().write(("adtype=" + AdRequest.TYPES_BAR).getBytes("UTF-8"));
			other.getInputStream().close();
		}
		demo = AdsUnderTest.show(MainActivity.class);
		pool = AdsUnderTest.pool(demo);
		root = (FrameLayout) demo.getWindow().getDecorView();
		awaitReport("view " + id);
		return (ADControl) pool.getCurrentView();
	}

	private void awaitReport(String report) throws Exception {
		AdsUnderTest.await(() -> server.reports().contains(report));
	}

	private Intent awaitStarted() throws Exception {
		Intent[] started = new Intent[1];
		AdsUnderTest.await(() -> (started[0] = shadowOf(demo).getNextStartedActivity()) != null);
		return started[0];
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** What the web engine does when the banner's page has loaded. */
	private static void pageFinished(WebView page) {
		shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
	}

	private boolean fullScreen() {
		return ADTool.isFullScreen(demo.getWindow().getAttributes().flags);
	}

	@Test
	public void barShowsTheNextAdAfterAnInterval() throws Exception {
		open(1);
		assertTrue(server.requests().stream().anyMatch(request -> "2,3".equals(request.get("adtype"))));
		assertTrue(ShadowLog.getLogsForTag("MainActivity").toString().contains("onReceiveAd"));
		assertTrue(ShadowLog.getLogsForTag("MainActivity").toString().contains("onRefreshAd"));

		AdsUnderTest.adView(demo).setFreshInterval(1);
		awaitReport("view 2");
	}

	@Test
	public void bannerPageTapReportsTheClickAndOpensTheLandingPage() throws Exception {
		ADControl banner = open(1);
		WebView page = banner.webView;
		assertTrue(shadowOf(page).getLastLoadData().data.contains("src=\"" + SERVER + "img/banner.png\""));

		pageFinished(page);
		assertEquals(banner, page.getParent().getParent());
		// The page's script calls galdezaAd.clickAd(); a WebView lets scripts call @JavascriptInterface methods only.
		Object bridge = shadowOf(page).getJavascriptInterface("galdezaAd");
		Method clickAd = bridge.getClass().getMethod("clickAd");
		assertNotNull(clickAd.getAnnotation(JavascriptInterface.class));
		clickAd.setAccessible(true);
		clickAd.invoke(bridge);

		Intent landing = awaitStarted();
		assertEquals(GaldezaLdPage.class.getName(), landing.getComponent().getClassName());
		assertEquals(SERVER + "land/1", landing.getStringExtra("url"));
		awaitReport("click 1");
	}

	@Test
	public void bannerPageLoadedAgainStaysInTheBar() throws Exception {
		ADControl banner = open(1);
		pageFinished(banner.webView);

		pageFinished(banner.webView);

		assertEquals(banner, banner.webView.getParent().getParent());
	}

	@Test
	public void bigPictureShowsFullScreenAndReportsWhenClosed() throws Exception {
		ADControl logo = open(2);
		assertNotNull(find(logo, "Fresh tea every morning"));
		int children = root.getChildCount();

		logo.performClick();
		AdsUnderTest.await(() -> root.getChildCount() == children + 1);
		assertTrue(fullScreen());
		ViewGroup picture = (ViewGroup) ((ViewGroup) root.getChildAt(children)).getChildAt(0);
		picture.getChildAt(1).performClick();

		AdsUnderTest.await(() -> root.getChildCount() == children);
		assertTrue(!fullScreen());
		awaitReport("report 2");
		awaitReport("click 2");
	}

	@Test
	public void phoneButtonAsksThenDialsAndReports() throws Exception {
		open(3).performClick();
		AdsUnderTest.await(() -> find(root, "A taxi in five minutes") != null);
		assertNotNull(find(root, "是否拨打电话tel:5550100?"));
		find(root, "确定").performClick();

		Intent dial = awaitStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:5550100", dial.getDataString());
		awaitReport("report 3");
		AdsUnderTest.await(() -> find(root, "A taxi in five minutes") == null);
	}

	@Test
	public void bigPicturePhoneCallsFromTheLowerThirdAfterAsking() throws Exception {
		ADControl phone = open(4);
		int children = root.getChildCount();

		phone.performClick();
		AdsUnderTest.await(() -> root.getChildCount() == children + 1);
		ViewGroup frame = (ViewGroup) root.getChildAt(children);
		View image = ((ViewGroup) frame.getChildAt(0)).getChildAt(0);
		AdsUnderTest.await(() -> image.getHeight() > 0);
		long now = SystemClock.uptimeMillis();
		frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, image.getBottom() - 1, 0));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("呼叫", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		Intent dial = awaitStarted();
		assertEquals("tel:5550101", dial.getDataString());
		awaitReport("report 4");
		AdsUnderTest.await(() -> root.getChildCount() == children);
	}

	@Test
	public void downloadAdOpensThePageAndTheDownload() throws Exception {
		open(5).performClick();

		Set<String> opened = new HashSet<String>();
		opened.add(awaitStarted().getStringExtra("url"));
		opened.add(awaitStarted().getStringExtra("url"));
		assertEquals(new HashSet<String>(Arrays.asList(SERVER + "land/5", SERVER + "land/5/download")), opened);
	}

	@Test
	public void videoAdPlaysItsDownloadedVideoAcrossTheScreen() throws Exception {
		ADControl trailer = open(6);
		AdsUnderTest.await(() -> ADTool.findLocalFile(SERVER + "video/trailer.mp4", ADTool.FILE_VIDEO) != null);
		String file = ADTool.findLocalFile(SERVER + "video/trailer.mp4", ADTool.FILE_VIDEO);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(10000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			ReflectionHelpers.setField(shadow, "videoWidth", 320);
			ReflectionHelpers.setField(shadow, "videoHeight", 180);
		});

		trailer.performClick();

		Intent video = awaitStarted();
		assertEquals(GaldezaVideoPage.class.getName(), video.getComponent().getClassName());
		assertEquals(file, video.getStringExtra("url"));
		GaldezaVideoPage page = Robolectric.buildActivity(GaldezaVideoPage.class, video).setup().get();
		SurfaceView surface = page.findViewById(1000);
		page.surfaceCreated(surface.getHolder());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ReflectionHelpers.<MediaPlayer>getField(page, "mediaPlayer").isPlaying());
		int screenWidth = page.getResources().getDisplayMetrics().widthPixels;
		assertEquals(screenWidth, surface.getLayoutParams().width);
		assertEquals(screenWidth * 180 / 320, surface.getLayoutParams().height);
		page.findViewById(1001).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void closeButtonEndsTheAds() throws Exception {
		WebView page = open(1).webView;
		ADView bar = AdsUnderTest.adView(demo);
		pageFinished(page);
		View close = bar.getChildAt(1);
		assertEquals(View.VISIBLE, close.getVisibility());

		close.performClick();

		assertEquals(0, pool.getChildCount());
		assertEquals(View.GONE, close.getVisibility());
		assertTrue(!bar.getShowCloseButton());
	}

	@Test
	public void serverOutOfServiceFailsTheBar() throws Exception {
		server.setDown(true);
		demo = AdsUnderTest.show(MainActivity.class);
		ADView bar = AdsUnderTest.adView(demo);

		AdsUnderTest.await(() -> bar.getError() != null);
		assertEquals("ad request failed", bar.getError());
		assertEquals(0, AdsUnderTest.pool(demo).getChildCount());
		AdsUnderTest.await(() -> ShadowLog.getLogsForTag("MainActivity").toString().contains("onFail"));
	}

	@Test
	public void userIdFromTheServersTaskGoesWithTheNextRequests() throws Exception {
		open(1);
		AdsUnderTest.await(() -> ADConfig.userID != null);
		assertTrue(server.requests().stream().anyMatch(request -> request.get("userid") == null));
		String userId = ADConfig.userID.trim();
		int before = server.requests().size();

		find(root, "Show full-screen ad").performClick();

		AdsUnderTest.await(() -> server.requests().stream().skip(before).anyMatch(request -> userId.equals(request.get("userid"))));
		assertTrue(userId.startsWith("u"));
	}

	@Test
	public void reportThatFailedIsSentWithTheNextTask() throws Exception {
		ADControl logo = open(2);
		AdsUnderTest.await(() -> ADConfig.getFullScreenAdInfo() != null);
		int children = root.getChildCount();
		logo.performClick();
		AdsUnderTest.await(() -> root.getChildCount() == children + 1);
		server.setDown(true);

		((ViewGroup) ((ViewGroup) root.getChildAt(children)).getChildAt(0)).getChildAt(1).performClick();
		AdsUnderTest.await(() -> AdsUnderTest.pendingTasks() == 1);
		server.setDown(false);
		find(root, "Show full-screen ad").performClick();

		awaitReport("report 7");
		awaitReport("report 2");
		assertEquals(0, AdsUnderTest.pendingTasks());
	}
}
