package com.brarelix.sdk.notify.data;

/**
 * Why a fetched push was not shown (FtNotifyListener.onNotifyShowFail).
 */
public enum FtNotifyShowState {
	app_had_install, bitmap_download_error
}
