package com.galdeza.shockwave.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@Test
	public void newsFromTheUserCentreFollowsItsLinksInPlaceAndBackReturnsToTheCentre() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.tab_center).performClick();
		MainActivity.getTabFragment("Center").getView().findViewById(R.id.row_of_recommend).performClick();
		RecommendActivity news = Robolectric.buildActivity(RecommendActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

		WebView web = (WebView) news.findViewById(R.id.webview);
		assertEquals("http://www.portal.example/push/index.action?plat=a", shadowOf(web).getLastLoadedUrl());
		String item = "http://www.portal.example/push/show.action?id=1";
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, item));
		assertEquals(item, shadowOf(web).getLastLoadedUrl());

		news.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(news.isFinishing());
		assertNull(shadowOf(news).getNextStartedActivity());
	}
}
