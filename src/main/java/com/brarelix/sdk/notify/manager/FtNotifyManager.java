/*
 * Schedules a notification fetch with AlarmManager after two throttle checks against timestamps
 * held in FtNotifyCache. The listener lives in a static field that other SDK code reads through
 * getFtNotifyListener. startShowNotify is synchronized so two concurrent calls cannot both pass
 * the checks before the get time is saved.
 */
package com.brarelix.sdk.notify.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brarelix.sdk.base.log.FtLog;
import com.brarelix.sdk.base.sys.FtNotification;
import com.brarelix.sdk.base.sys.FtService;
import com.brarelix.sdk.notify.FtNotifyConfig;
import com.brarelix.sdk.notify.cache.FtNotifyCache;
import com.brarelix.sdk.notify.data.FtNotifyListener;
import com.brarelix.sdk.notify.data.FtNotifyReceiveState;

public class FtNotifyManager {
	private static final String tag = FtNotifyManager.class.getSimpleName();

	private static FtNotifyListener listener = null;

	public static final void setFtNotifyContentListener(FtNotifyListener l) {
		listener = l;
	}

	public static final FtNotifyListener getFtNotifyListener() {
		return listener;
	}

	public static final synchronized void startShowNotify(Context context, boolean repeat, long delay) {
		// 这里定义的是测试广告和正式广告两小时才可能回来一个
		if(System.currentTimeMillis() - FtNotifyCache.getLastGetTime(context)<=60*1000 && !FtNotifyConfig.testMode){
			if(listener!=null){
				listener.onNotifyReceiveFail(FtNotifyReceiveState.too_fast_request);
    		}
			FtLog.v(tag, "too fast request");
    		return;
    	}
		// A second gate of two hours since the last receive. Unlike the first gate, it returns
		// without notifying the listener.
		if(System.currentTimeMillis() - FtNotifyCache.getLastReceiveTime(context)<=2*60*60*1000 && !FtNotifyConfig.testMode){
			FtLog.v(tag, "too many receive");
			return;
		}
		// Saved before scheduling, so a repeat call in the next minute is rejected by the first
		// check.
		FtNotifyCache.saveLastGetTime(context);
		FtLog.v(tag, "start request");
		
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = FtService.getIntentToFtService(context, new Bundle(), FtServiceTaskGetNotify.class);
		// FLAG_CANCEL_CURRENT replaces any matching pending intent. am.cancel then clears an alarm
		// already set for it, leaving only the new schedule.
		PendingIntent pi = PendingIntent.getService(context, FtNotification.getNotificationNum(context), intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pi);
		if (!repeat) {
			am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, pi);
		} else {
			// First fire at now+delay, then every 7,200,000 ms (two hours).
			am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, 2 * 60 * 60 * 1000, pi);
		}
	}
}
