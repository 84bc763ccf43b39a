package com.brarelix.sdk.stat.data;

/**
 * When cached statistics events are sent; name() is also matched against the online config string.
 */
public enum FtStatReportType {
	REPORT_REAL_TIME, REPORT_REAL_TIME_WIFI, REPORT_REAL_TIME_WIFI_3G, REPORT_EVERY_START, REPORT_EVERY_START_ONLY_WIFI, REPORT_EVERY_DAY, REPORT_USER_ONLINE_CONFIG
}
