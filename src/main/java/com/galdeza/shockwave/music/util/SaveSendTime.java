/*
 * Remembers the server time string last stored for each cid under "send_time_" plus the cid.
 * canLoad reports that an update is needed unless the given time is non-empty and equal to the
 * stored one. The int and String cid forms build the same key, so 5 and "5" both map to
 * "send_time_5". In test mode both methods show a toast, which requires the context to be a
 * BaseFragmentActivity, or the cast throws.
 */
package com.galdeza.shockwave.music.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.galdeza.shockwave.music.BaseFragmentActivity;
import com.galdeza.shockwave.music.ShockwaveApp;

public class SaveSendTime extends SharedPreferencesHelper {
    private Context context;

    public SaveSendTime(Context context) {
        super(context);
        this.context = context;
    }


    public void saveLoadTime(String cid, String time) {
        sharedPreferences.edit().putString("send_time_" + cid, time).commit();
        if (ShockwaveApp.isTestMode) ((BaseFragmentActivity) context).showToast("   Cid = " + cid + " 存储数据 \n" + "service_time : " + time);
    }


    public boolean canLoad(int cid, String title, String time) {
        // A missing entry reads as "0". A server time of exactly "0" therefore matches and reports
        // no update even though nothing was stored.
        String save_time = sharedPreferences.getString("send_time_" + cid, "0");
        boolean needUpdate = true;

        // A null or empty server time always reports true, so content without a timestamp is
        // refreshed every time.
        if (time != null && !time.equals("") && save_time.equals(time)) {
            needUpdate = false;
        }
        if (ShockwaveApp.isTestMode) ((BaseFragmentActivity) context).showToast(" Title = " + title + "   Cid = " + cid + " 更新数据 = " + needUpdate + "\n" + "old_time ：     " + save_time + "\n" + "service_time : " + time);

        return needUpdate;
    }

    public String getLoad(String cid) {
        String save_time = sharedPreferences.getString("send_time_" + cid, "0");
        return save_time;
    }

    /**
     * Removes every key containing "send_time" and commits them together.
     */
    public void cleanLoadTime() {
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        for (String key : getSaveKeys()) {
            if (key.contains("send_time")) editor.remove(key);
        }
        editor.commit();

    }

}
