package com.vellavik.android.ads;

/**
 * What an ADView tells its host about its ads (ADView.setAdStatusListener).
 */
public interface AdStatusListener {

	/** An ad request failed or brought no ads; ADView.getError() says why. */
	void onFail();

	/** The user clicked the shown ad. */
	void onClick();

	/** New ads arrived from the server. */
	void onReceiveAd();

	/** The bar switched to the next ad. */
	void onRefreshAd();
}
