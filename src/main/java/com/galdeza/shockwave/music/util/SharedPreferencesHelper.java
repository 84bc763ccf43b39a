package com.galdeza.shockwave.music.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's settings and small counters, all in one preferences file, so a value written through
 * any helper (SaveCount, SaveState, ...) is read by every other.
 */
public class SharedPreferencesHelper {

	public static final String PREFS_NAME = "shockwave_music";

	protected SharedPreferences sharedPreferences;

	public SharedPreferencesHelper(Context context) {
		sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * null when the key was never set (settings take their first-run defaults from that).
	 */
	public String getValue(String key) {
		return sharedPreferences.getString(key, null);
	}

	public void setValue(String key, String value) {
		sharedPreferences.edit().putString(key, value).commit();
	}

	/**
	 * 0 when the key was never set.
	 */
	public int getIntValue(String key) {
		return sharedPreferences.getInt(key, 0);
	}

	/**
	 * A copy of the keys, so callers may remove entries while they walk it.
	 */
	public Set<String> getSaveKeys() {
		return new HashSet<String>(sharedPreferences.getAll().keySet());
	}
}
