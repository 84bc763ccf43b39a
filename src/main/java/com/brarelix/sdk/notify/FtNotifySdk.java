/*
 * Static entry point for the notification feature. Start requests go to FtNotifyManager, icon and
 * sound settings go to FtConfig, and the clear type, publisher id and test mode are written into
 * FtNotifyConfig's static fields. The static writes are process-wide, and the last call wins.
 */
package com.brarelix.sdk.notify;

import android.content.Context;
import android.text.TextUtils;

import com.brarelix.sdk.base.config.FtConfig;
import com.brarelix.sdk.notify.data.FtNotifyClearType;
import com.brarelix.sdk.notify.data.FtNotifyListener;
import com.brarelix.sdk.notify.manager.FtNotifyManager;

/*
 * 推送SDK入口
 */
public class FtNotifySdk
{
	/**
	 * 在主程序中启动sdk推送消息服务, 默认延迟30000毫秒
	 */
	public static final void startShowNotify(final Context context,
			final boolean repeat)
	{
		// Uses the default delay of 30000 milliseconds, which is 30 seconds.
		startShowNotify(context, repeat, 30000);
	}

	/**
	 * 在主程序中启动sdk推送消息服务, 自定义延迟时间，单位毫秒
	 */
	public static final void startShowNotify(final Context context,
			final boolean repeat, final long delay)
	{
		FtNotifyManager.startShowNotify(context, repeat,
				delay);
	}

	public static final void setFtNotifyNotificationClearType(
			FtNotifyClearType clearType)
	{
		// Changes the setting for the whole process; FtNotifyConfig starts it at install_clear.
		FtNotifyConfig.clearType = clearType;
	}

	public static final String getFtNotifySdkVersion()
	{
		return FtNotifyConfig.ftNotifySdkVersion;
	}

	public static final void setFtNotifyListener(FtNotifyListener contentListener)
	{
		/*
		 * 设置通知内容监听
		 */
		FtNotifyManager.setFtNotifyContentListener(contentListener);
	}
	
	/**
	 * 设置在通知栏显示的图标
	 */
	public static final void setPushIconId(Context context, int valueId)
	{
		FtConfig.setNotificationIconId(context, valueId);
	}
	
	/**
	 * 设置推送栏消息声音动作
	 */
	public static final void setPushSound(boolean on)
	{
		FtConfig.setNotificationSoundOn(on);
	}
	
	public static final void setPublisherId(String id)
	{
		// A null or empty id is ignored, so the publisher id set earlier stays in place.
		if (!TextUtils.isEmpty(id))
			FtNotifyConfig.publisherId = id;
	}
	
	public static final void setTestMode(boolean flag)
	{
		FtNotifyConfig.testMode = flag;
	}

	public static final boolean isTestMode()
	{
		return FtNotifyConfig.testMode;
	}
}
