/*
 * Refreshes the cached network information in FtNetInfo whenever a broadcast reaches this
 * receiver, whatever its intent.
 */
package com.brarelix.sdk.tool.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 监听网络状态变化，收到广播时刷新网络信息
 */
public class FtNetChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		FtNetInfo.getNetInfo(context);
	}
}
