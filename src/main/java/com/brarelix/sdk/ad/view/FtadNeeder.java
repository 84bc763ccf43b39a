package com.brarelix.sdk.ad.view;

import com.brarelix.sdk.ad.data.FtadReceiveState;
import com.brarelix.sdk.ad.manager.FtadManager;

/**
 * Something that shows ads an FtadManager fetches: it names the ad types it takes and receives each matching
 * ad (an FtadContent) or the reason the fetch failed.
 */
public interface FtadNeeder {
	boolean canReceiveAd();

	String[] getCanReceiveAdType();

	void receiveAdContent(Object ad);

	void receiveAdContentFailed(FtadReceiveState state);

	void setAdManager(FtadManager manager);

	FtadManager getAdManager();

	String getAdIdentify();

	void setAdIdentify(String adIdentify);
}
