package com.brarelix.sdk.notify;

import com.brarelix.sdk.notify.data.FtNotifyClearType;

/**
 * Process-wide static settings, read and written through FtNotifySdk. They return to these
 * defaults when the process restarts.
 */
public class FtNotifyConfig
{
	// sdk version
	public static final String ftNotifySdkVersion = "1.2.1";//SDK Build Version

	// sdk switch config
	public static String publisherId;
	public static boolean testMode = false;
	public static FtNotifyClearType clearType = FtNotifyClearType.install_clear;

	
}
