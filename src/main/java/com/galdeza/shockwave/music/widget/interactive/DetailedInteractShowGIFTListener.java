package com.galdeza.shockwave.music.widget.interactive;

/**
 * Told when the user picks the gift entry of a live room's menu.
 */
public interface DetailedInteractShowGIFTListener {
	void show_gift();
}
