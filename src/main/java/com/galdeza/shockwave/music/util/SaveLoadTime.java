/*
 * Records when each cid was last loaded, as epoch milliseconds under "url_load_time_" plus the
 * cid. canLoad allows a load when no time is stored or the stored one is at least four hours old.
 * removeLoadTime clears one cid, and cleanLoadTime clears every key containing "url_load_time",
 * which forces the next load.
 */
package com.galdeza.shockwave.music.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class SaveLoadTime extends SharedPreferencesHelper {

    public SaveLoadTime(Context context) {
        super(context);
    }

    public void saveLoadTime(int cid) {
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putLong("url_load_time_" + cid, new Date().getTime());
        editor.commit();
    }

    public void removeLoadTime(int cid) {
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.remove("url_load_time_" + cid);
        editor.commit();
    }

    public boolean canLoad(int cid) {
        long oldDate = sharedPreferences.getLong("url_load_time_" + cid, 0);
        // 1000 * 60 * 4 * 60 = 14,400,000 ms, which is 4 hours. A stored 0 also counts as never
        // loaded.
        return ((oldDate == 0) || (new Date().getTime() - oldDate >= 1000L * 60 * 4 * 60));
    }

    public void cleanLoadTime() {
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        for (String key : getSaveKeys()) {
            if (key.contains("url_load_time")) editor.remove(key);
        }
        editor.commit();

    }

}
