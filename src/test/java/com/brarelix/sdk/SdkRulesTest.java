package com.brarelix.sdk;

import static com.brarelix.sdk.Ui.texts;
import static com.brarelix.sdk.Ui.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.View;

import com.brarelix.sdk.ad.FtadConfig;
import com.brarelix.sdk.ad.FtadSdk;
import com.brarelix.sdk.ad.FtadStatusListener;
import com.brarelix.sdk.ad.FtadStatusListenerHelper;
import com.brarelix.sdk.ad.click.FtadClickViewHelper;
import com.brarelix.sdk.ad.data.FtadContent;
import com.brarelix.sdk.ad.view.FtadBannerView;
import com.brarelix.sdk.base.sys.FtActivity;
import com.brarelix.sdk.base.sys.FtService;
import com.brarelix.sdk.notify.FtNotifySdk;
import com.brarelix.sdk.notify.data.FtNotifyListener;
import com.brarelix.sdk.notify.data.FtNotifyReceiveState;
import com.brarelix.sdk.notify.data.FtNotifyShowState;
import com.brarelix.sdk.stat.cache.FtStatCache;
import com.brarelix.sdk.stat.data.FtStatEvent;
import com.brarelix.sdk.tool.device.FtLocation;
import com.brarelix.sdk.tool.net.FtHttp;
import com.brarelix.sdk.wall.FtWallSdk;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.brarelix.AdSdkServer;

/**
 * The SDK's rules and failure paths: no publisher id, requests too close together, pushes for installed apps,
 * the download click, installed apps on the wall.
 */
@RunWith(HttpClientRunner.class)
public class SdkRulesTest {

	private final List<String> heard = new CopyOnWriteArrayList<String>();
	private final FtNotifyListener pushListener = new FtNotifyListener() {
		@Override
		public void onNotifyReceiveFail(FtNotifyReceiveState state) {
			heard.add(state.name());
		}

		@Override
		public void onNotifyShowFail(FtNotifyShowState state) {
			heard.add(state.name());
		}
	};
	private AdSdkServer server;
	private Application app;

	@Before
	public void start() throws Exception {
		server = AdSdkServer.start();
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FtNotifySdk.setFtNotifyListener(pushListener);
		FtNotifySdk.setPublisherId("rules-push");
	}

	@After
	public void stop() {
		FtNotifySdk.setFtNotifyListener(null);
	}

	private void installed(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** Runs the push fetch that the alarm set by startShowNotify starts. */
	private void runScheduledPushFetch() {
		Intent fetch = shadowOf(shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().operation).getSavedIntent();
		Robolectric.buildService(FtService.class, fetch).create().startCommand(0, 1);
	}

	@Test
	public void bannerWithoutPublisherIdFailsWithoutAsking() throws Exception {
		FtadConfig.strPID = null;
		FtadStatusListener listener = (FtadStatusListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {FtadStatusListener.class}, (proxy, method, args) -> {
					heard.add(method.getName() + ":" + args[args.length - 1]);
					return null;
				});
		FtadSdk.addFtadStatusListener(listener);
		Activity host = Robolectric.setupActivity(Activity.class);
		FtadBannerView banner = new FtadBannerView(host);
		banner.setAdIdentify("no-pid");
		host.setContentView(banner);
		until(() -> heard.contains("onReceiveAdFailad:not_set_publisherid"));
		assertTrue(server.requests("/appadreq").isEmpty());
		FtadSdk.removeFtadStatusListener(listener);
	}

	@Test
	public void secondPushRequestWithinAMinuteIsRefused() {
		FtNotifySdk.startShowNotify(app, false, 0);
		FtNotifySdk.startShowNotify(app, false, 0);
		assertEquals(1, shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
		assertEquals("[too_fast_request]", heard.toString());
	}

	@Test
	public void pushForAnInstalledAppIsNotShown() throws Exception {
		installed("com.example.puzzle");
		FtNotifySdk.startShowNotify(app, false, 0);
		runScheduledPushFetch();
		until(() -> heard.contains("app_had_install"));
		assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
		assertTrue(server.requests("/stat/view").isEmpty());
	}

	@Test
	public void pushWithoutTheInternetPermissionNamesThatPermission() throws Exception {
		String[] asked = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions;
		asked[Arrays.asList(asked).indexOf(android.Manifest.permission.INTERNET)] = "none";
		FtNotifySdk.startShowNotify(app, false, 0);
		runScheduledPushFetch();
		until(() -> !heard.isEmpty());
		assertEquals("[miss_permission_internet]", heard.toString());
	}

	@Test
	public void aListenerThatRemovesItselfWhenAnAdClosesLetsTheOthersHearIt() {
		FtadStatusListener[] first = new FtadStatusListener[1];
		first[0] = (FtadStatusListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {FtadStatusListener.class},
				(proxy, method, args) -> {
					FtadSdk.removeFtadStatusListener(first[0]);
					return null;
				});
		FtadStatusListener second = (FtadStatusListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {FtadStatusListener.class}, (proxy, method, args) -> heard.add(method.getName()));
		FtadSdk.addFtadStatusListener(first[0]);
		FtadSdk.addFtadStatusListener(second);
		FtadStatusListenerHelper.onAdClosed("rules-ads");
		assertEquals("[onAdClosed]", heard.toString());
		FtadSdk.removeFtadStatusListener(second);
	}

	@Test
	public void downloadClickFetchesTheApkReportsItAndOpensTheInstaller() throws Exception {
		Activity host = Robolectric.setupActivity(Activity.class);
		View caller = new View(host);
		host.setContentView(caller);
		FtadContent ad = FtadContent.parserAdContent(new JSONObject("{\"aoid\":\"a2\",\"adviewtype\":\"3\",\"adviewparam4\":\"com.example.racing\","
				+ "\"adclicktype\":\"2\",\"adclickurl1\":\"http://sdk.ads.example/report/install\","
				+ "\"adclickurl3\":\"http://sdk.ads.example/apk/racing.apk\",\"adclickstaturl1\":\"http://sdk.ads.example/stat/click\"}"));
		assertTrue(FtadClickViewHelper.processAdContentClickEvent(caller, "rules-ads", ad, null));
		Intent task = shadowOf(app).getNextStartedService();
		Robolectric.buildService(FtService.class, task).create().startCommand(0, 1);

		until(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals("stand-in package /apk/racing.apk", new String(Files.readAllBytes(new File(installer.getData().getPath()).toPath()), "UTF-8"));
		until(() -> server.requests("/stat/click").size() == 1);
		Map<String, String> report = server.requests("/stat/click").get(0);
		assertEquals("8", report.get("cpatype"));
		assertEquals("rules-ads", report.get("publisherid"));
	}

	@Test
	public void pushGoesOnceToAClientThatKeepsItsIds() throws Exception {
		FtNotifySdk.startShowNotify(app, false, 0);
		runScheduledPushFetch();
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		until(() -> shadowOf(nm).getAllNotifications().size() == 1);
		runScheduledPushFetch();
		until(() -> server.requests("/appadpushreq").size() == 2);
		Thread.sleep(500); // the second answer is handled
		until(() -> shadowOf(nm).getAllNotifications().size() == 1);
		assertEquals("", server.requests("/appadpushreq").get(0).get("ftaduserid"));
		String user = server.requests("/appadpushreq").get(1).get("ftaduserid"); // handed out with the first answer
		assertTrue(user, user.startsWith("user-"));
	}

	@Test
	public void cellLookupFillsTheLocationDescription() throws Exception {
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(17, 4021);
		shadowOf(app.getSystemService(TelephonyManager.class)).setCellLocation(cell);
		FtLocation.getCellLocationInfo(app); // the cell as the SDK reads it at its first request
		Activity host = Robolectric.setupActivity(Activity.class);
		BrarelixSdk.initSdkConfig(host, true);
		FtadSdk.setPublisherId("example-ads");
		host.setContentView(new FtadBannerView(host));
		until(() -> FtLocation.getLocationDesc() != null);
		assertEquals("Switzerland,Zurich,Zurich,Bahnhofstrasse", FtLocation.getLocationDesc());
		BrarelixSdk.initSdkConfig(host, false);
	}

	@Test
	public void installedAppsGoLastOnTheWallWithAnOpenButton() throws Exception {
		installed("com.example.puzzle");
		FtWallSdk.setPublisherId("rules-wall");
		Activity host = Robolectric.setupActivity(Activity.class);
		FtWallSdk.showAppWall(host);
		Intent intent = shadowOf(host).getNextStartedActivity();
		View wall = Robolectric.buildActivity(FtActivity.class, intent).setup().get().getWindow().getDecorView();
		until(() -> texts(wall).contains("Puzzle Land"));
		List<String> texts = texts(wall);
		assertTrue(texts.toString(), texts.indexOf("City Guide") < texts.indexOf("Puzzle Land"));
		assertFalse(texts.toString(), texts.contains("下载"));
	}

	@Test
	public void eventsOfAnUploadThatGotNoAnswerAreKeptWhenTheNextUploadFails() {
		FtStatCache.release();
		FtStatCache.saveFtStatEvent(app, FtStatEvent.creatUserEvent("first", "", 1));
		FtStatCache.readToSend(app); // an upload that ended without an answer
		FtStatCache.saveFtStatEvent(app, FtStatEvent.creatUserEvent("second", "", 1));
		FtStatCache.readToSend(app);
		FtStatCache.failToSend(app);
		assertEquals(2, FtStatCache.readToSend(app).size());
	}

	@Test
	public void adViewTrackingIsSentOnceNotWithEveryLaterRequest() throws Exception {
		FtadContent.parserAdContent(new JSONObject("{\"aoid\":\"a3\",\"adnotification\":{\"adviewnotification\":[{\"viewurl\":\"http://sdk.ads.example/track/view\"}]}}"));
		FtHttp.getData(app, "http://sdk.ads.example/img/icon.png");
		FtHttp.getData(app, "http://sdk.ads.example/img/icon.png");
		assertEquals(1, server.requests("/track/view").size());
	}

	@Test
	public void locationUpdatesResumeWhenTheSdkStartsAgain() {
		LocationManager locations = app.getSystemService(LocationManager.class);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Activity host = Robolectric.setupActivity(Activity.class);
		BrarelixSdk.initSdkConfig(host, true);
		BrarelixSdk.releaseSdkConfig(host);
		BrarelixSdk.initSdkConfig(host, true);
		assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
		BrarelixSdk.releaseSdkConfig(host);
	}
}
