package com.galdeza.shockwave.music.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesHelperTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** The live page reads reminder counts (getIntValue) that the reminder toggles write (SaveCount). */
	@Test
	public void reminderCountWrittenBySaveCountIsReadByPlainHelper() {
		SaveCount counts = new SaveCount(context);
		counts.addCount("4711");
		counts.addCount("4711");
		counts.reduceCount("4711");

		assertEquals(1, new SharedPreferencesHelper(context).getIntValue("4711"));
		assertEquals(0, new SharedPreferencesHelper(context).getIntValue("4712"));
	}

	/** Cleaning the page load times walks getSaveKeys and leaves the settings alone. */
	@Test
	public void cleanLoadTimeDropsOnlyLoadTimesAndUnsetSettingsReadNull() {
		SharedPreferencesHelper settings = new SharedPreferencesHelper(context);
		settings.setValue("ischecked", "off");
		SaveLoadTime loadTimes = new SaveLoadTime(context);
		loadTimes.saveLoadTime(768);
		assertFalse(loadTimes.canLoad(768));

		loadTimes.cleanLoadTime();

		assertTrue(loadTimes.canLoad(768));
		assertEquals("off", settings.getValue("ischecked"));
		assertNull(settings.getValue("ischecked_ad"));
	}
}
