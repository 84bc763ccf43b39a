package com.brarelix.sdk.notify.data;

/**
 * Why no push could be fetched (FtNotifyListener.onNotifyReceiveFail).
 */
public enum FtNotifyReceiveState {
	too_fast_request, network_not_available, publisherid_empty, miss_layout_file, miss_ftactivity_reg, miss_ftservice_reg, miss_permission_internet, miss_permission_access_network_state, network_error, return_empty
}
