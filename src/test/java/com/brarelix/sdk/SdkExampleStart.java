package com.brarelix.sdk;

import com.vellavik.analistic.AnalisticDemoStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import standin.brarelix.AdSdkServer;

/**
 * Start command of the ad SDK's example host (not part of the test run): starts the SDK server stand-in, opens
 * com.brarelix.sdk.SdkExampleActivity in Robolectric, waits for its banner ad and prints the visible texts.
 * mvn -B test -Dtest=SdkExampleStart
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExampleStart {

	@Test
	public void start() throws Exception {
		final AdSdkServer server = AdSdkServer.start();
		SdkExampleActivity host = Robolectric.setupActivity(SdkExampleActivity.class);
		Ui.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !server.requests("/stat/view").isEmpty();
			}
		});
		AnalisticDemoStart.print(host.getWindow().getDecorView());
	}
}
