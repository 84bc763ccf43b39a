package com.vellavik.analistic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.analytics.AnalyticsServer;

/**
 * Start command of the analytics demo (not part of the test run): starts the analytics server stand-in, opens
 * com.vellavik.analistic.MainActivity in Robolectric and prints the visible texts of its view tree.
 * mvn -B test -Dtest=AnalisticDemoStart
 */
@RunWith(RobolectricTestRunner.class)
public class AnalisticDemoStart {

	@Test
	public void start() throws Exception {
		AnalyticsServer.start();
		MainActivity demo = Robolectric.setupActivity(MainActivity.class);
		print(demo.getWindow().getDecorView());
	}

	/** Prints the texts of the visible views of the tree, depth first (the start commands share it). */
	public static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
