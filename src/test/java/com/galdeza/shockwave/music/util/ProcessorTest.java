package com.galdeza.shockwave.music.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.galdeza.shockwave.music.DetailLiveProgramActivity;
import com.galdeza.shockwave.music.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProcessorTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** A home-page link names the screen and its arguments in its query; an encoded address arrives whole. */
	@Test
	public void homePageLinksOpenTheScreenTheyName() {
		Processor.processUrl(app, "cnlivescheme://portal?method=tolivedetail&id=1201&hdtype=1");
		Intent live = shadowOf(app).getNextStartedActivity();
		assertEquals(DetailLiveProgramActivity.class.getName(), live.getComponent().getClassName());
		assertEquals(1201, live.getIntExtra("id", 0));
		assertEquals(1, live.getIntExtra("hdtype", 0));

		Processor.processUrl(app, "cnlivescheme://portal?method=topromotiondetail"
				+ "&url=http%3A%2F%2Fwww.portal.example%2Fpush%2Fshow.action%3Fid%3D2%26from%3Dhome");
		Intent promotion = shadowOf(app).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), promotion.getComponent().getClassName());
		assertEquals("http://www.portal.example/push/show.action?id=2&from=home", promotion.getDataString());
	}
}
