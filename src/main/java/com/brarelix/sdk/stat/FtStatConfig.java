/*
 * Holds the statistics SDK's process-wide settings in static fields: the report mode chosen by the
 * app, the default or online-configured report mode, and the publisher id. The online mode starts
 * as REPORT_EVERY_START and can be replaced either directly with an enum value or by matching a
 * string against constant names. saveLastReportTime and isTodayNotReport work as a pair: the first
 * stores the current epoch milliseconds in SharedPreferences, and the second reads that value back
 * to compare calendar dates.
 */
package com.brarelix.sdk.stat;

import android.content.Context;
import android.text.TextUtils;

import com.brarelix.sdk.base.cache.FtSprCache;
import com.brarelix.sdk.base.log.FtLog;
import com.brarelix.sdk.stat.data.FtStatReportType;

import java.util.Date;

/**
 * FtStatConfig
 * 
 * 用来保存FtStat的配置信息
 * 
 */
public class FtStatConfig {
	private static 		final String tag = FtStatConfig.class.getSimpleName();
	
	public static final String ftStatSdkVersion 	= "1.0";		///< FtStatSdk的版本
	
	/**
	 * Public and static, so one value is shared by the whole process and is written directly from
	 * outside this class.
	 */
	public static 		String publisherId 			= null;			///< 程序的publisherId
	
	/**
	 * Kept apart from onlineType, so the app's own choice is not overwritten when an online
	 * configuration string is applied.
	 */
	private static FtStatReportType reportType = FtStatReportType.REPORT_EVERY_START;			///< 用户设置的统计发送方式
	
	private static FtStatReportType onlineType = FtStatReportType.REPORT_EVERY_START;			///< 默认或在线配置的统计发送方式
	
	private static final String lastReportTimeSPName = "lastreporttime";						///< 全局参数中，最后一次发送数据的时间，用于判断今天是否已发送
	
	public static final String onlineConfigSPName = "ftstatreporttypeonlineconfig";				///< SharedPreference中，保存在线配置的，统计发送方式
	
	/**
	 * 人为设置统计的发送方式
	 * @param reportType
	 */
	public static final void setReportType(FtStatReportType reportType) {
		FtStatConfig.reportType = reportType;
	}
	
	/**
	 * 获取统计的发送方式
	 * @return
	 */
	public static final FtStatReportType getReportType() {
		return reportType;
	}
	
	/**
	 * 设置默认的在线配置统计发送方式
	 * @param reportType
	 */
	public static final void setOnlineDefaultType(FtStatReportType reportType) {
		FtStatConfig.onlineType = reportType;
	}
	
	/**
	 * 获取在线配置统计的发送方式
	 * @return
	 */
	public static final FtStatReportType getOnlineType() {
		return onlineType;
	}
	
	/**
	 * 设置在线配置统计发送方式的真实值
	 * @param temp
	 */
	public static final void setOnlineConfigReportType(String temp) {
		// Matches exact, case-sensitive enum names. A null string, an unknown name, or a constant
		// not listed below (such as REPORT_USER_ONLINE_CONFIG) leaves onlineType unchanged.
		if (temp != null) {
			if (temp.equals(FtStatReportType.REPORT_EVERY_DAY.name())) {
				onlineType = FtStatReportType.REPORT_EVERY_DAY;
			} else if (temp.equals(FtStatReportType.REPORT_EVERY_START.name())) {
				onlineType = FtStatReportType.REPORT_EVERY_START;
			} else if (temp.equals(FtStatReportType.REPORT_EVERY_START_ONLY_WIFI.name())) {
				onlineType = FtStatReportType.REPORT_EVERY_START_ONLY_WIFI;
			} else if (temp.equals(FtStatReportType.REPORT_REAL_TIME.name())) {
				onlineType = FtStatReportType.REPORT_REAL_TIME;
			} else if (temp.equals(FtStatReportType.REPORT_REAL_TIME_WIFI.name())) {
				onlineType = FtStatReportType.REPORT_REAL_TIME_WIFI;
			} else if (temp.equals(FtStatReportType.REPORT_REAL_TIME_WIFI_3G.name())) {
				onlineType = FtStatReportType.REPORT_REAL_TIME_WIFI_3G;
			}
		}
	}
	
	/**
	 * 存储最后一次发送数据的时间
	 * @param context
	 * @return
	 */
	public static final boolean saveLastReportTime(Context context) {
		// Stored as a decimal string of epoch milliseconds, which isTodayNotReport parses back
		// with Long.parseLong. The result is whatever the cache write returns.
		return FtSprCache.saveSprString(context, lastReportTimeSPName, String.valueOf(System.currentTimeMillis()));
	}
	
	/**
	 * 检查今天是否还没有发送过统计，今天未发送则返回true，否则返回false
	 * @param context
	 * @return
	 */
	public static final boolean isTodayNotReport(Context context) {
		String temp = FtSprCache.getSprString(context, lastReportTimeSPName, null);
		if (TextUtils.isEmpty(temp) == false) {
			// Zero marks "no usable time". If parsing fails, the value stays 0 and the method
			// falls through to return true, so an unreadable entry counts as not reported today.
			long lastReportTime = 0;
			try {
				lastReportTime = Long.parseLong(temp);
			} catch (NumberFormatException e) {
				FtLog.d(tag, e);
			}
			if (lastReportTime != 0) {
				Date lastDate = new Date(lastReportTime);
				Date today = new Date(System.currentTimeMillis());
				// Compares year, month and day of month in the default time zone and ignores the
				// time of day. For example, a report at 23:59 followed by a check at 00:01 the
				// next day returns true.
				if (lastDate.getYear() == today.getYear() 
						&& lastDate.getMonth() == today.getMonth() 
						&& lastDate.getDate() == today.getDate()) {
					return false;
				}
			}
		}
		// Reached when no time is stored, when the stored value is empty or unparsable, or when it
		// falls on a different date.
		return true;
	}
}
