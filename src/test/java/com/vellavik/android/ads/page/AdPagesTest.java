package com.vellavik.android.ads.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The landing page an ad click opens, given its address in "url" (the video page: AdBarTest). */
@RunWith(RobolectricTestRunner.class)
public class AdPagesTest {

	private static <T extends android.app.Activity> ActivityController<T> open(Class<T> page, String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), page);
		intent.putExtra("url", url);
		return Robolectric.buildActivity(page, intent).setup();
	}

	private static WebView webView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = webView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void landingPageLoadsTheAddressAndNavigates() {
		GaldezaLdPage page = open(GaldezaLdPage.class, "http://adnet.example/land/1").get();
		WebView web = webView(page.getWindow().getDecorView());
		assertEquals("http://adnet.example/land/1", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory("http://adnet.example/land/1");
		shadowOf(web).pushEntryToHistory("http://adnet.example/land/1/more");

		page.findViewById(100).performClick();
		page.findViewById(101).performClick();
		page.findViewById(102).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertEquals(1, shadowOf(web).getGoForwardInvocations());
		assertEquals(1, shadowOf(web).getReloadInvocations());
		page.findViewById(103).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void landingPageShowsThePageAsWideAsItsBar() {
		GaldezaLdPage page = open(GaldezaLdPage.class, "http://adnet.example/land/1").get();
		// A WebView under Robolectric keeps no frame of its own; its measured width is what the layout gives it.
		View bar = (View) page.findViewById(100).getParent();
		assertEquals(bar.getWidth(), webView(page.getWindow().getDecorView()).getMeasuredWidth());
	}

	@Test
	public void landingPageEndsWhenLeft() {
		ActivityController<GaldezaLdPage> controller = open(GaldezaLdPage.class, "http://adnet.example/land/1");

		controller.pause().stop();

		assertTrue(controller.get().isFinishing());
	}
}
