package com.brarelix.sdk.stat.cache;

import android.content.Context;

import com.brarelix.sdk.base.cache.FtSprCache;
import com.brarelix.sdk.base.log.FtLog;
import com.brarelix.sdk.stat.data.FtStatEvent;

import java.util.LinkedList;

/**
 * FtStatCache
 * 
 * 该类提供对FtStatDBHelper的封装，对FtStatDBHelper的操作都经由该类进行
 * 
 *
 */
public class FtStatCache {
	private static final String tag = FtStatCache.class.getSimpleName();
	
	private static final String statNewUserFlagSPConfigName = "statnewuser";			///< SharedPreference中标记新、老用户的键名
	
	/**
	 * Created lazily with the context of the first call that needs it. release() takes the class lock
	 * too, so it never clears the helper in the middle of an upload's read.
	 */
	private static FtStatDBHelper helper = null;
	
	/**
	 * 检测是否是新用户，即检查是否还没有写入老用户标志
	 * 
	 * @param context
	 * @return
	 */
	public static final boolean isFirstStart(Context context) {
		// A missing key reads as 0, which means new user. Any other value, such as the 1 written
		// below, means an existing user.
		int isFirst = FtSprCache.getSprInt(context, statNewUserFlagSPConfigName, 0);
		return isFirst == 0;
	}
	
	/**
	 * 写入已经不是新用户的标志
	 * 
	 * @param context
	 * @return
	 */
	public static final boolean setNotFirstStart(Context context) {
		return FtSprCache.saveSprInt(context, statNewUserFlagSPConfigName, 1);
	}
	
	/**
	 * 释放FtStatDBHelper，下次使用时重新创建
	 * 
	 */
	public static final synchronized void release() {
		helper = null;
	}
	
	/**
	 * 保存需要发送的FtStatEvent数据
	 * 
	 * @param context
	 * @param event
	 */
	public static final synchronized void saveFtStatEvent(Context context, FtStatEvent event) {
		if (helper == null) {
			helper = new FtStatDBHelper(context);
		}
		helper.insert(event);
	}
	
	/**
	 * 读取待发送的统计数据，返回的数据是需要马上发送的待发送的数据
	 * 
	 * @param context
	 * @return
	 */
	public static final synchronized LinkedList<FtStatEvent> readToSend(Context context) {
		FtLog.v(tag, "readToSend");
		if (helper == null) {
			helper = new FtStatDBHelper(context);
		}
		// Rows left in backup by an earlier send are first returned to main, then main is moved
		// to backup. The returned list holds the old rows together with the new ones.
		// Afterwards the backup table holds all of the returned rows.
		LinkedList<FtStatEvent> data1 = new LinkedList<FtStatEvent>();
		helper.moveBackupDataToMain();
		helper.moveMainDataToBackup();
		LinkedList<FtStatEvent> data2 = helper.getBackupData();
		if (data1 == null) {
			data1 = new LinkedList<FtStatEvent>();
		}
		if (data2 != null) {
			data1.addAll(data2);
		}
		return data1;
	}
	
	/**
	 * 将待发送的统计数据，恢复到主数据区
	 * 
	 * @param context
	 */
	public static final synchronized void failToSend(Context context) {
		FtLog.v(tag, "failToSend");
		if (helper == null) {
			helper = new FtStatDBHelper(context);
		}
		// Restores only what the backup table holds now, so the next readToSend picks those rows
		// up again.
		helper.moveBackupDataToMain();
	}
	
	/**
	 * 通知待发送的统计数据已经发送成功，可以清除待发送区
	 * 
	 * @param context
	 */
	public static final synchronized void successToSend(Context context) {
		FtLog.v(tag, "successToSend");
		if (helper == null) {
			helper = new FtStatDBHelper(context);
		}
		helper.clearBackupData();
	}
}
