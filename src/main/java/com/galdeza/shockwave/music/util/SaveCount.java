/*
 * Keeps one integer counter per key in the preferences inherited from SharedPreferencesHelper. A
 * missing key reads as 0. Adding increments and commits. Reducing commits only while the count is
 * above 0, so a counter never goes negative: with count 1 it becomes 0, and with count 0 nothing
 * is written.
 */
package com.galdeza.shockwave.music.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SaveCount extends SharedPreferencesHelper {

    public SaveCount(Context context) {
        super(context);
    }

    public void addCount(String cid) {
        int count;
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        count = this.sharedPreferences.getInt(cid, 0);
        count += 1;
        editor.putInt(cid, count);
        editor.commit();
    }

    public void reduceCount(String cid) {
        int count = this.sharedPreferences.getInt(cid, 0);
        if (count > 0) {
            SharedPreferences.Editor editor = this.sharedPreferences.edit();
            editor.putInt(cid, count - 1);
            editor.commit();

        }
    }
}
