package com.brarelix.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Test helpers for the SDK's screens: wait for its background threads (running the main looper meanwhile, its
 * clock advancing in small steps so posted work and animations run), read the visible texts, find a view by text.
 */
public final class Ui {

	private Ui() {
	}

	/** Runs the main looper until the condition holds, for at most 15 seconds. */
	public static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the visible text views under the view, in order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		for (TextView t : textViews(view)) {
			texts.add(t.getText().toString());
		}
		return texts;
	}

	/** The visible text view whose text starts with the prefix. */
	public static TextView find(View view, String prefix) {
		for (TextView t : textViews(view)) {
			if (t.getText().toString().startsWith(prefix)) {
				return t;
			}
		}
		throw new AssertionError("no view with text " + prefix + " in " + texts(view));
	}

	private static List<TextView> textViews(View view) {
		List<TextView> found = new ArrayList<TextView>();
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				found.add((TextView) view);
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					found.addAll(textViews(((ViewGroup) view).getChildAt(i)));
				}
			}
		}
		return found;
	}
}
