/*
 * Schedules the single system alarm that drives live-program reminders and turns stored date and
 * time strings into timestamps. start asks DBToolsLiveAlert for the earliest stored alert time and
 * arms an RTC_WAKEUP alarm that broadcasts to AlarmReceiver, which calls start again once it has
 * handled that time.
 */
package com.galdeza.shockwave.music.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.galdeza.shockwave.music.model.live.Detail;
import com.galdeza.shockwave.music.model.live.LiveAlert;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class AlertTools {
	private Context context;
	
	public AlertTools(Context context) {
		this.context = context;
	}
	/**
	 * 初始化最近一个item
	 */
	public void start(){
		DBToolsLiveAlert modelhelper = new DBToolsLiveAlert(context);
		Date date = modelhelper.getNextAlertItem();
		if (date!=null) {
			Intent intent = new Intent(context, AlarmReceiver.class);
	        intent.putExtra("date", date);
			// Request code 0 and the same target give the same PendingIntent each time, so
			// FLAG_UPDATE_CURRENT swaps in the new date and cancel clears the earlier alarm,
			// leaving one pending alarm.
			PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);// 设置闹钟广播
			AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			am.cancel(sender);
			am.set(AlarmManager.RTC_WAKEUP, date.getTime(), sender);// 设置闹钟内容
		}
	}
	
	/**
	 * 根据日期和时间生成时间戳
	 * @param calendar
	 * @param data
	 * @return
	 */
	public static Date getTime(LiveAlert calendar,Detail data){
		// The date is read by position as yyyyMMdd; the time as HH from characters 0-1 and mm from
		// 3-4, skipping character 2, so "21:30" gives hour 21 and minute 30.
		int year = Integer.valueOf(calendar.getDate().substring(0, 4));
		int month = Integer.valueOf(calendar.getDate().substring(4, 6));
		int day = Integer.valueOf(calendar.getDate().substring(6, 8));
		int hour = Integer.valueOf(data.getTime().substring(0, 2));
		int minute =  Integer.valueOf(data.getTime().substring(3,5));
		// The month is 1-based in the string and 0-based in GregorianCalendar, hence the minus
		// one; the device's default time zone applies.
		Calendar mCalendar = new GregorianCalendar(year, month-1, day, hour, minute);
		return (Date)mCalendar.getTime();
	}
}
