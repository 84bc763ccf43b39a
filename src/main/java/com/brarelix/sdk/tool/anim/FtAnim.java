package com.brarelix.sdk.tool.anim;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * View animations built in code (there are no res/anim files). Slide "in" comes from the named side, the
 * matching "out" leaves the other way; the translate pair turns the view in and out about its vertical axis.
 */
public class FtAnim {

	private static final int duration = 500;

	private static final Animation timed(Animation a) {
		a.setDuration(duration);
		return a;
	}

	private static final Animation slide(float fromX, float toX, float fromY, float toY) {
		return timed(new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY));
	}

	public static final Animation getFadeInAnim() {
		return timed(new AlphaAnimation(0f, 1f));
	}

	public static final Animation getFadeOutAnim() {
		return timed(new AlphaAnimation(1f, 0f));
	}

	public static final Animation getScaleAnim() {
		return timed(new ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
	}

	public static final Animation getShakeAnim() {
		Animation a = timed(new TranslateAnimation(0, 10, 0, 0));
		a.setInterpolator(new CycleInterpolator(3));
		return a;
	}

	public static final Animation getSlideLeftInAnim() {
		return slide(-1f, 0f, 0f, 0f);
	}

	public static final Animation getSlideLeftOutAnim() {
		return slide(0f, 1f, 0f, 0f);
	}

	public static final Animation getSlideRightInAnim() {
		return slide(1f, 0f, 0f, 0f);
	}

	public static final Animation getSlideRightOutAnim() {
		return slide(0f, -1f, 0f, 0f);
	}

	public static final Animation getSlideTopInAnim() {
		return slide(0f, 0f, -1f, 0f);
	}

	public static final Animation getSlideTopOutAnim() {
		return slide(0f, 0f, 0f, 1f);
	}

	public static final Animation getSlideBottomInAnim() {
		return slide(0f, 0f, 1f, 0f);
	}

	public static final Animation getSlideBottomOutAnim() {
		return slide(0f, 0f, 0f, -1f);
	}

	public static final Animation getTranslateLeftAnim() {
		return timed(new ScaleAnimation(0f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
	}

	public static final Animation getTranslateRightAnim() {
		return timed(new ScaleAnimation(1f, 0f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
	}
}
