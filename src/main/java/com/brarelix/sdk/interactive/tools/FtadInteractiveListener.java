package com.brarelix.sdk.interactive.tools;

/**
 * Steps of an interactive (type 13) ad, told by FtadInteractiveView to the banner that holds it.
 */
public interface FtadInteractiveListener {
	void showOver();

	void show_ad();

	void show_web();

	void end_ad();

	void start_ad();
}
