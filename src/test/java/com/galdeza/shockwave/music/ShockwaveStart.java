package com.galdeza.shockwave.music;

import static com.galdeza.shockwave.music.Screens.waitUntil;

import android.support.v4.view.ViewPager;

import com.vellavik.analistic.AnalisticDemoStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.analytics.AnalyticsServer;
import standin.content.ContentServer;

/**
 * Start command of the music app (not part of the test run): starts the content and analytics server stand-ins,
 * starts ShockwaveApp and MainActivity in Robolectric and prints the visible texts of the first screen once the
 * home sections have arrived.
 * mvn -B test -Dtest=ShockwaveStart
 */
@RunWith(RobolectricTestRunner.class)
public class ShockwaveStart {

	@Test
	public void start() throws Exception {
		ContentServer.start();
		AnalyticsServer.start();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		final ViewPager home = (ViewPager) MainActivity.getTabFragment("Home").getView().findViewById(R.id.pager);
		waitUntil("home sections", () -> home.getAdapter().getCount() > 1);
		AnalisticDemoStart.print(main.getWindow().getDecorView());
	}
}
