package com.welsario;

import com.vellavik.analistic.AnalisticDemoStart;
import com.vellavik.android.ads.AdsUnderTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ads.AdServer;

/**
 * Start command of the ad library's host demo (not part of the test run): starts the ad server stand-in, opens
 * com.welsario.MainActivity in Robolectric, waits until its ad bar shows the first ads and prints the visible
 * texts of its view tree.
 * mvn -B test -Dtest=WelsarioDemoStart
 */
@RunWith(RobolectricTestRunner.class)
public class WelsarioDemoStart {

	@Test
	public void start() throws Exception {
		AdServer.start();
		final MainActivity demo = AdsUnderTest.show(MainActivity.class);
		AdsUnderTest.await(new AdsUnderTest.Condition() {
			@Override
			public boolean holds() {
				return AdsUnderTest.pool(demo).getChildCount() > 0;
			}
		});
		AnalisticDemoStart.print(demo.getWindow().getDecorView());
	}
}
