package com.vellavik.android.ads;

/**
 * Told when a full-screen ad starts (false) and when it is over (true).
 */
public interface FullScreenAdCloseListener {

	void fullScreenAdClose(boolean closed);
}
