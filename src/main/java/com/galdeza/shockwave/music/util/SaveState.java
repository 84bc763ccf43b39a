/*
 * Stores one on/off flag per combination of cid, alert time and title, joined with colons into a
 * single key. For example, ("1", "08:00", "News") gives the key "1:08:00:News". Combinations never
 * set read as false, and changeState overwrites any earlier value.
 */
package com.galdeza.shockwave.music.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SaveState extends SharedPreferencesHelper {

    public SaveState(Context context) {
        super(context);
    }

    public void changeState(String cid, String alert_time, String title, boolean state) {
        String key = String.valueOf(cid) + ":" + alert_time + ":" + title;
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putBoolean(key, state);
        editor.commit();
    }

    public boolean isOpen(String cid, String alert_time, String title) {
        String key = String.valueOf(cid) + ":" + alert_time + ":" + title;
        return this.sharedPreferences.getBoolean(key, false);
    }
}
