package com.galdeza.shockwave.music;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galdeza.shockwave.music.model.Program;
import com.galdeza.shockwave.music.util.Processor;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helpers for the screens: wait for background work to reach the main thread, read a text or a list. */
final class Screens {

	private Screens() {
	}

	/** Runs the main looper until the condition holds (at most 20 s). */
	static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(what, condition.getAsBoolean());
	}

	/** The first view of the type in the tree under root, or null. */
	static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Follows an app link (cnlivescheme://...) as a home page does and returns the screen it starts. */
	static Intent follow(String link) {
		Application app = RuntimeEnvironment.getApplication();
		Processor.processUrl(app, link);
		return shadowOf(app).getNextStartedActivity();
	}

	/** The titles of the programmes a list shows, in order (its headers and footers left out). */
	static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof Program) {
				titles.add(((Program) list.getAdapter().getItem(i)).getTitle());
			}
		}
		return titles;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
