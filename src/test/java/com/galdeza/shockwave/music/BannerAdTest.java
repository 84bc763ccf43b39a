package com.galdeza.shockwave.music;

import static com.galdeza.shockwave.music.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.GridView;
import android.webkit.WebView;

import com.galdeza.shockwave.music.view.ADImgView;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.analytics.AnalyticsServer;
import standin.content.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {

	private static ContentServer server;

	@BeforeClass
	public static void startServers() throws Exception {
		server = ContentServer.start();
		AnalyticsServer.start();
	}

	/** The banner at the head of the first programme list, once the list has laid it out. */
	private static ADImgView banner(ChannelSecondaryActivity channel) {
		View list = channel.findViewById(R.id.list_channnel_content);
		return list == null ? null : Screens.find(list, ADImgView.class);
	}

	/** The first channel, opened from the channel tab of a main screen started now. */
	private static ChannelSecondaryActivity firstChannel() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.tab_channel).performClick();
		GridView grid = (GridView) MainActivity.getTabFragment("Channel").getView().findViewById(R.id.channel_gridview);
		waitUntil("channels", () -> grid.getAdapter().getCount() > 0);
		grid.performItemClick(null, 0, 0);
		return Robolectric.buildActivity(ChannelSecondaryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static long bannersShown() {
		return server.store.reports("show").stream().filter(r -> r.get("pid").getAsInt() == 757).count();
	}

	@Test
	public void theChannelBannerOpensItsPageAndIsCounted() throws Exception {
		ChannelSecondaryActivity channel = firstChannel();
		waitUntil("banner shown", () -> banner(channel) != null && banner(channel).hasOnClickListeners());
		ADImgView banner = banner(channel);
		int before = server.store.reports("feedback").size(); // other classes' banners may have been counted
		banner.performClick();
		Intent page = shadowOf(channel).getNextStartedActivity();
		assertEquals("http://www.portal.example/push/show.action?id=1", page.getDataString());
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		assertEquals("http://www.portal.example/push/show.action?id=1", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		waitUntil("click counted", () -> server.store.reports("feedback").size() > before);
		List<JsonObject> counted = server.store.reports("feedback");
		assertEquals("1", counted.get(before).get("type").getAsString());
		assertEquals("757", counted.get(before).get("id").getAsString());
	}

	@Test
	public void withTheAdToggleOffTheNextStartAsksForNoBanner() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.tab_center).performClick();
		MainActivity.getTabFragment("Center").getView().findViewById(R.id.row_of_setting).performClick();
		Robolectric.buildActivity(JpushConfigActivity.class, shadowOf(main).getNextStartedActivity()).setup().get()
				.findViewById(R.id.btn_ad_on).performClick();
		long shown = bannersShown();

		ChannelSecondaryActivity channel = firstChannel();
		waitUntil("banner laid out", () -> banner(channel) != null);
		AtomicBoolean asked = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> asked.set(true));
		waitUntil("banner's task done", asked::get);
		assertFalse(banner(channel).hasOnClickListeners());
		assertEquals(shown, bannersShown());
	}
}
