package com.galdeza.shockwave.music.widget.media;

/**
 * The screen around a MiniPlayer: changeScreen switches it to or from full screen, changeMini grows it over
 * the title bar (container true) or shrinks it back. Each returns whether the screen did it.
 */
public interface MiniPlayerLayoutListener {
	boolean changeScreen(MiniPlayer player, boolean is_full, boolean reverse_landscape);

	boolean changeMini(MiniPlayer player, boolean container);
}
