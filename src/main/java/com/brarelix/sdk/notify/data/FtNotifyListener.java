package com.brarelix.sdk.notify.data;

/**
 * Host callback for push failures (FtNotifySdk.setFtNotifyListener).
 */
public interface FtNotifyListener {
	void onNotifyReceiveFail(FtNotifyReceiveState state);

	void onNotifyShowFail(FtNotifyShowState state);
}
