/*
 * Turns a fired alarm into reminders: onReceive reads the "date" extra set by AlertTools.start and
 * loads every live alert due at exactly that time. For each alert it posts a notification, removes
 * the alert from the alert table and clears it in SaveState. It then asks AlertTools to arm the
 * alarm for the earliest alert still stored, so the next alarm points past the alerts just
 * handled.
 */
package com.galdeza.shockwave.music.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdeza.shockwave.music.DetailLiveProgramActivity;
import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.model.live.LiveAlertDetail;

import java.util.Date;
import java.util.List;

public class AlarmReceiver extends BroadcastReceiver{

	public AlarmReceiver() {
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The notification service is looked up once and kept in mNM for later broadcasts handled
		// by this instance.
		if (mNM == null)
			mNM = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Date date = (Date)(intent.getExtras().get("date"));
		List<LiveAlertDetail> data = new DBToolsLiveAlert(context).getList(date);
		for (LiveAlertDetail item : data) {
			 showNotification(context, item);//显示提醒
			 new DBToolsLiveAlert(context).delete(item);//删除数据库
			 // The SaveState key joins the alert's date and time strings with no separator between
			 // them.
			 new SaveState(context).changeState(item.getId(), item.getDate()+item.getTime(), item.getName(),false);
		}
		  new AlertTools(context).start();//开始下一个闹钟
	}

	private NotificationManager mNM;
	private void showNotification(Context context,LiveAlertDetail data) {

        Notification notification = new Notification();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.icon = R.drawable.ic_launcher;
        notification.tickerText = data.getTitle();
        notification.defaults  = Notification.DEFAULT_SOUND ;
        notification.audioStreamType = Notification.STREAM_DEFAULT;
        
        Intent intent = new Intent(context,DetailLiveProgramActivity.class).putExtra("id", data.getId());
        // The alert id must parse as an integer because it is both the PendingIntent request code
        // and the notification id, so each program gets its own tap target and a second alert for
        // the same id replaces the first notification.
        PendingIntent contentIntent = PendingIntent.getActivity(context, Integer.valueOf(data.getId()), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, data.getTitle(), data.toString(), contentIntent);
        
     // 发出通知
    	mNM.notify(Integer.valueOf(data.getId()), notification);
	}
}
