package com.brarelix.sdk.base;

/**
 * Global SDK switches: location use and the host's channel id.
 */
public class FtSdk {

	private static boolean canLocation = false;
	private static String channelId = "";

	public static final void setCanLocation(boolean can) {
		canLocation = can;
	}

	public static final boolean isLocation() {
		return canLocation;
	}

	public static final void setChannelId(String id) {
		channelId = id;
	}

	public static final String getChannelId() {
		return channelId;
	}
}
