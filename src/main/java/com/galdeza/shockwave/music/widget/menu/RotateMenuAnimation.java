package com.galdeza.shockwave.music.widget.menu;

import android.view.animation.RotateAnimation;

/**
 * Turns a view about an absolute pivot point, the same rotation MenuAnimations.getMenuRotateAnimation builds.
 */
public class RotateMenuAnimation extends RotateAnimation {

	public RotateMenuAnimation(float from, float to, int cx, int cy) {
		super(from, to, ABSOLUTE, cx, ABSOLUTE, cy);
	}
}
