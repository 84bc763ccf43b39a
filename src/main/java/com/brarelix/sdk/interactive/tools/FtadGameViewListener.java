package com.brarelix.sdk.interactive.tools;

/**
 * Host callback of the game pause ad (FtadFullScreenGameView.setFtadGameViewListener).
 */
public interface FtadGameViewListener {
	void didFtadGameStart(String aoid);

	void didFtadClick(String aoid, int integration);

	void didFtadView(String aoid, int integration);

	void didFtadGameEnd(String aoid);
}
