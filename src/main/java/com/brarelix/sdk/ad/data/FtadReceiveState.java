package com.brarelix.sdk.ad.data;

/**
 * Result of an ad fetch, handed to FtadStatusListener.onReceiveAdSuccess/onReceiveAdFailad.
 */
public enum FtadReceiveState {
	success, no_internet_permission, no_network_state_permission, net_not_aviliable, not_set_publisherid, no_ad_fill, ad_content_error
}
