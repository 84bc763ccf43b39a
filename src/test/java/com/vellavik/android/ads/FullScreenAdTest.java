package com.vellavik.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welsario.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.ads.AdServer;

/** The full-screen ad that the button of com.welsario.MainActivity shows over the window. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenAdTest {

	private AdServer server;
	private MainActivity demo;
	private FrameLayout root;
	private int children;
	private final List<Boolean> told = Collections.synchronizedList(new ArrayList<Boolean>());

	@Before
	public void setUp() throws Exception {
		server = AdsUnderTest.freshStart();
	}

	@After
	public void tearDown() {
		AdsUnderTest.hide(demo);
	}

	private void open() {
		demo = AdsUnderTest.show(MainActivity.class);
		root = (FrameLayout) demo.getWindow().getDecorView();
		children = root.getChildCount();
		AdsUnderTest.adView(demo).setFullScreenAdCloseListener(new FullScreenAdCloseListener() {
			@Override
			public void fullScreenAdClose(boolean closed) {
				told.add(closed);
			}
		});
	}

	private void pressShow() {
		((ViewGroup) demo.findViewById(com.welsario.R.id.main)).getChildAt(1).performClick();
	}

	@Test
	public void adShowsOverTheWindowReportsAndClosesWithItsButton() throws Exception {
		open();
		AdsUnderTest.await(() -> ADConfig.getFullScreenAdInfo() != null);

		pressShow();

		assertEquals(children + 1, root.getChildCount());
		assertEquals(Arrays.asList(false), told);
		AdsUnderTest.await(() -> server.reports().contains("report 7"));
		((ViewGroup) root.getChildAt(children)).getChildAt(1).performClick();
		AdsUnderTest.await(() -> root.getChildCount() == children);
		assertEquals(Arrays.asList(false, true), told);
	}

	@Test
	public void showingAgainReplacesTheAdStillShown() throws Exception {
		open();
		AdsUnderTest.await(() -> ADConfig.getFullScreenAdInfo() != null);
		pressShow();
		AdsUnderTest.await(() -> ADConfig.getFullScreenAdInfo() != null);

		pressShow();

		assertEquals(children + 1, root.getChildCount());
		((ViewGroup) root.getChildAt(children)).getChildAt(1).performClick();
		AdsUnderTest.await(() -> root.getChildCount() == children);
	}

	@Test
	public void adClosesItselfAfterFiveSecondsAtLeast() throws Exception {
		open();
		AdsUnderTest.await(() -> ADConfig.getFullScreenAdInfo() != null);
		long shown = System.currentTimeMillis();

		pressShow();

		AdsUnderTest.await(() -> root.getChildCount() == children && told.size() == 2);
		assertTrue(System.currentTimeMillis() - shown >= 5000);
		assertEquals(Arrays.asList(false, true), told);
	}

	@Test
	public void withoutAnAdTheListenerIsToldAtOnce() throws Exception {
		server.setDown(true);
		open();
		// a full-screen ad fetched by an earlier test's bar may still land after the fresh start
		ADConfig.setFullScreenAdInfo(null);

		pressShow();

		assertEquals(Arrays.asList(true), told);
		assertEquals(children, root.getChildCount());
	}
}
