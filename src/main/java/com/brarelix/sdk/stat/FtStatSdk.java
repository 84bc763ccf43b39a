package com.brarelix.sdk.stat;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.brarelix.sdk.stat.cache.FtStatCache;
import com.brarelix.sdk.stat.data.FtStatReportType;
import com.brarelix.sdk.stat.manager.FtStatSendManager;

/**
 * FtStatSdk
 * 
 * 统计SDK提供给外部应用程序的接口文件
 *
 */
public class FtStatSdk {
	/**
	 * 设置程序的publisherId
	 * 
	 * @param pid
	 */
	public static final void setPublisherId(String pid) {
		// Null or empty ids are ignored, so an earlier publisherId is kept.
		if (TextUtils.isEmpty(pid) == false) {
			FtStatConfig.publisherId = pid;
		}
	}
	
	/**
	 * 设置当前统计的发送方式
	 */
	public static final void setReportType(Context context, FtStatReportType type) {
		FtStatConfig.setReportType(type);
		// Only REPORT_USER_ONLINE_CONFIG starts the online config request. Other types are just
		// stored.
		if (type == FtStatReportType.REPORT_USER_ONLINE_CONFIG) {
			FtStatSendManager.getManager(context).getReportTypeOnlineConfig();
		}
	}
	
	/**
	 * 设置在线配置的默认统计发送方式
	 * 
	 * @param type
	 */
	public static final void setOnlineDefaultType(FtStatReportType type) {
		FtStatConfig.setOnlineDefaultType(type);
	}
	
	/**
	 * 初始化统计SDK
	 * 
	 * 初始化时候需要调用的统计入口，开发者需要在应用程序的onCreate中调用此方法
	 * 
	 * @param context
	 */
	public static final void init(Context context) {
		// The manager is released before getManager, and the cache helper after reportAtInit. The
		// next cache call then builds a new FtStatDBHelper from the context it is given.
		FtStatSendManager.release();
		FtStatSendManager.getManager(context).reportAtInit();
		FtStatCache.release();
	}
	
	/**
	 * 收集Android上，未捕获的程序崩溃
	 * 
	 * @param context
	 */
	public static final void onError(Context context) {
		FtStatSendManager.getManager(context).parserAppErrorAndWantToSend(context);
	}
	
	/**
	 * 记录Activity onPause事件
	 * 
	 * 开发者需要在每一个Activity的onPause方法中，调用此方法
	 * 
	 * @param activity
	 */
	public static final void onPause(Activity activity) {
		// The manager gets the application context. The Activity itself is passed on with the
		// event.
		FtStatSendManager.getManager(activity.getApplicationContext()).wantToSendPauseEvent(activity);
	}
	
	/**
	 * 记录Activity onResume事件
	 * 
	 * 开发者需要在每一个Activity的onResume方法中，调用此方法
	 * 
	 * @param activity
	 */
	public static final void onResume(Activity activity) {
		FtStatSendManager.getManager(activity.getApplicationContext()).wantToSendResumeEvent(activity);
	}
	
	/**
	 * 记录事件
	 * 
	 * 开发者需要在要记录事件的地方，加入此语句，以便记录事件
	 * 
	 * @param context
	 * @param eventId
	 */
	public static final void onEvent(Context context, String eventId) {
		// Without a count, num defaults to 1. Without a label, label is null. Every overload ends
		// in the four-argument form.
		onEvent(context, eventId, 1);
	}
	
	/**
	 * 记录事件
	 * 
	 * 开发者需要在要记录事件的地方，加入此语句，以便记录事件
	 * 
	 * @param context
	 * @param eventId
	 * @param num
	 */
	public static final void onEvent(Context context, String eventId, int num) {
		onEvent(context, eventId, null, num);
	}
	
	/**
	 * 记录事件
	 * 
	 * 开发者需要在要记录事件的地方，加入此语句，以便记录事件，需要通过label来说明某些事件的统计区分
	 * 
	 * @param context
	 * @param eventId
	 * @param label
	 */
	public static final void onEvent(Context context, String eventId, String label) {
		onEvent(context, eventId, label, 1);
	}
	
	/**
	 * 记录事件
	 * 
	 * 开发者需要在要记录事件的地方，加入此语句，以便记录事件，需要通过label和num来说明某些事件的统计区分
	 * 
	 * @param context
	 * @param eventId
	 * @param label
	 * @param num
	 */
	public static final void onEvent(Context context, String eventId, String label, int num) {
		FtStatSendManager.getManager(context).wantToSendEvent(context, eventId, label, num);
	}
	
	/**
	 * 获取FtStatSdk的版本
	 * 
	 * @return
	 */
	public static String getFtStatSdkVersion() {
		return FtStatConfig.ftStatSdkVersion;
	}
}
