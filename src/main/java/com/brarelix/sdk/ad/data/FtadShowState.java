package com.brarelix.sdk.ad.data;

/**
 * Why an ad could not be shown.
 */
public enum FtadShowState {
	ad_content_error
}
