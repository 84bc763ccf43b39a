/*
 * Chooses ad view animations from two global settings in FtadConfig: clickAnimType for the click
 * effect and showAnimType for entering and leaving. For show animations the caller passes an
 * index, and getInAnimation and getOutAnimation reduce it with the same modulus for each type. The
 * same index therefore yields a matching pair, such as slide-left in with slide-left out, or
 * translate-left in with translate-right out. A null setting, a none setting or an unmatched type
 * yields null.
 */
package com.brarelix.sdk.ad.tool;

import android.view.animation.Animation;

import com.brarelix.sdk.ad.FtadConfig;
import com.brarelix.sdk.ad.data.FtadClickAnimType;
import com.brarelix.sdk.ad.data.FtadShowAnimType;
import com.brarelix.sdk.tool.anim.FtAnim;

import java.util.Random;

public class FtadAnim {

	/**
	 * With anim_random, one of the two fixed click effects is picked through
	 * getClickAnimation(int).
	 */
	public static final Animation getClickAnimation() {
		Animation animation = null;
		if (FtadConfig.clickAnimType != null) {
			if (FtadConfig.clickAnimType != FtadClickAnimType.anim_none) {
				if (FtadConfig.clickAnimType == FtadClickAnimType.anim_random) {
					Random ram = new Random();
					// Math.abs of Integer.MIN_VALUE stays negative, but that value is even, so the
					// remainder is still 0 and the index is always 0 or 1.
					int aniType = Math.abs(ram.nextInt());
					aniType = aniType % 2;
					animation = getClickAnimation(aniType);
				} else if (FtadConfig.clickAnimType == FtadClickAnimType.anim_scale) {
					animation = FtAnim.getScaleAnim();
				} else if (FtadConfig.clickAnimType == FtadClickAnimType.anim_shake) {
					animation = FtAnim.getShakeAnim();
				}
			}
		}
		return animation;
	}

	/**
	 * Index 0 gives shake, 1 gives scale, and any other index, negatives included, falls back to
	 * shake.
	 */
	public static final Animation getClickAnimation(int aniType) {
		Animation animation = null;
		if (aniType == 0) {
			animation = FtAnim.getShakeAnim();
		} else if (aniType == 1) {
			animation = FtAnim.getScaleAnim();
		} else {
			animation = FtAnim.getShakeAnim();
		}
		return animation;
	}

	/**
	 * Returns null when showAnimType is null or anim_none, which takes the empty branch below.
	 * Java's remainder keeps the sign, so a negative index lands in the fallbacks: with
	 * anim_random, -1 % 6 is -1 and reaches the default slide-left in, and the two-way types treat
	 * -1 as odd.
	 */
	public static final Animation getInAnimation(int aniType) {
		Animation animation = null;
		if (FtadConfig.showAnimType != null) {
			if (FtadConfig.showAnimType == FtadShowAnimType.anim_random) {
				// The six choices follow case order; for example, index 8 gives 8 % 6 = 2,
				// slide-left in.
				aniType = aniType % 6;
				switch (aniType) {
				case 0:
					animation = FtAnim.getFadeInAnim();
					break;
				case 1:
					animation = FtAnim.getTranslateLeftAnim();
					break;
				case 2:
					animation = FtAnim.getSlideLeftInAnim();
					break;
				case 3:
					animation = FtAnim.getSlideRightInAnim();
					break;
				case 4:
					animation = FtAnim.getSlideTopInAnim();
					break;
				case 5:
					animation = FtAnim.getSlideBottomInAnim();
					break;
				default:
					animation = FtAnim.getSlideLeftInAnim();
					break;
				}
			} else if (FtadConfig.showAnimType == FtadShowAnimType.anim_none) {

			} else {
				if (FtadConfig.showAnimType == FtadShowAnimType.anim_alpha) {
					animation = FtAnim.getFadeInAnim();
				} else if (FtadConfig.showAnimType == FtadShowAnimType.anim_turn) {
					animation = FtAnim.getTranslateLeftAnim();
				} else if (FtadConfig.showAnimType == FtadShowAnimType.anim_alpha_turn) {
					// Even indexes fade in and odd ones translate left.
					if (aniType % 2 == 0) {
						animation = FtAnim.getFadeInAnim();
					} else {
						animation = FtAnim.getTranslateLeftAnim();
					}
				} else if (FtadConfig.showAnimType == FtadShowAnimType.anim_slide_from_left) {
					animation = FtAnim.getSlideLeftInAnim();
				} else if (FtadConfig.showAnimType == FtadShowAnimType.anim_slide_from_right) {
					animation = FtAnim.getSlideRightInAnim();
				} else if (FtadConfig.showAnimType == FtadShowAnimType.anim_slide_from_top) {
					animation = FtAnim.getSlideTopInAnim();
				} else if (FtadConfig.showAnimType == FtadShowAnimType.anim_slide_from_bottom) {
					animation = FtAnim.getSlideBottomInAnim();
				} else if (FtadConfig.showAnimType == FtadShowAnimType.anim_slide_hor) {
					if (aniType % 2 == 0) {
						animation = FtAnim.getSlideLeftInAnim();
					} else {
						animation = FtAnim.getSlideRightInAnim();
					}
				} else if (FtadConfig.showAnimType == FtadShowAnimType.anim_slide_ver) {
					if (aniType % 2 == 0) {
						animation = FtAnim.getSlideTopInAnim();
					} else {
						animation = FtAnim.getSlideBottomInAnim();
					}
				} else if (FtadConfig.showAnimType == FtadShowAnimType.anim_slide) {
					// The order is right, top, bottom, left; index 6 gives 6 % 4 = 2, slide from
					// the bottom, and a negative remainder takes the final slide-left branch.
					aniType = aniType % 4;
					if (aniType == 0) {
						animation = FtAnim.getSlideRightInAnim();
					} else if (aniType == 1) {
						animation = FtAnim.getSlideTopInAnim();
					} else if (aniType == 2) {
						animation = FtAnim.getSlideBottomInAnim();
					} else {
						animation = FtAnim.getSlideLeftInAnim();
					}
				} else if (FtadConfig.showAnimType == FtadShowAnimType.anim_slide_alpha) {
					// Remainders 0 to 3 follow the anim_slide order and 4 fades in; index 9 gives
					// 9 % 5 = 4, a fade. Negative remainders also reach the fade.
					aniType = aniType % 5;
					if (aniType == 0) {
						animation = FtAnim.getSlideRightInAnim();
					} else if (aniType == 1) {
						animation = FtAnim.getSlideTopInAnim();
					} else if (aniType == 2) {
						animation = FtAnim.getSlideBottomInAnim();
					} else if (aniType == 3) {
						animation = FtAnim.getSlideLeftInAnim();
					} else {
						animation = FtAnim.getFadeInAnim();
					}
				} else if (FtadConfig.showAnimType == FtadShowAnimType.anim_slide_turn) {
					// Same as anim_slide_alpha, except that remainder 4, and any negative
					// remainder, translates left.
					aniType = aniType % 5;
					if (aniType == 0) {
						animation = FtAnim.getSlideRightInAnim();
					} else if (aniType == 1) {
						animation = FtAnim.getSlideTopInAnim();
					} else if (aniType == 2) {
						animation = FtAnim.getSlideBottomInAnim();
					} else if (aniType == 3) {
						animation = FtAnim.getSlideLeftInAnim();
					} else {
						animation = FtAnim.getTranslateLeftAnim();
					}
				}
			}
		}
		return animation;
	}

	/**
	 * Mirrors getInAnimation branch for branch with the exit counterparts, so the index rules and
	 * negative-index fallbacks are the same.
	 */
	public static final Animation getOutAnimation(int aniType) {
		Animation animation = null;
		if (FtadConfig.showAnimType != null) {
			if (FtadConfig.showAnimType == FtadShowAnimType.anim_random) {
				aniType = aniType % 6;
				switch (aniType) {
				case 0:
					animation = FtAnim.getFadeOutAnim();
					break;
				case 1:
					animation = FtAnim.getTranslateRightAnim();
					break;
				case 2:
					animation = FtAnim.getSlideLeftOutAnim();
					break;
				case 3:
					animation = FtAnim.getSlideRightOutAnim();
					break;
				case 4:
					animation = FtAnim.getSlideTopOutAnim();
					break;
				case 5:
					animation = FtAnim.getSlideBottomOutAnim();
					break;
				default:
					animation = FtAnim.getSlideLeftOutAnim();
					break;
				}
			} else if (FtadConfig.showAnimType == FtadShowAnimType.anim_none) {

			} else {
				if (FtadConfig.showAnimType == FtadShowAnimType.anim_alpha) {
					animation = FtAnim.getFadeOutAnim();
				} else if (FtadConfig.showAnimType == FtadShowAnimType.anim_turn) {
					animation = FtAnim.getTranslateRightAnim();
				} else if (FtadConfig.showAnimType == FtadShowAnimType.anim_alpha_turn) {
					// Even indexes fade out and odd ones translate right, matching the entry
					// choice for the same index.
					if (aniType % 2 == 0) {
						animation = FtAnim.getFadeOutAnim();
					} else {
						animation = FtAnim.getTranslateRightAnim();
					}
				} else if (FtadConfig.showAnimType == FtadShowAnimType.anim_slide_from_left) {
					animation = FtAnim.getSlideLeftOutAnim();
				} else if (FtadConfig.showAnimType == FtadShowAnimType.anim_slide_from_right) {
					animation = FtAnim.getSlideRightOutAnim();
				} else if (FtadConfig.showAnimType == FtadShowAnimType.anim_slide_from_top) {
					animation = FtAnim.getSlideTopOutAnim();
				} else if (FtadConfig.showAnimType == FtadShowAnimType.anim_slide_from_bottom) {
					animation = FtAnim.getSlideBottomOutAnim();
				} else if (FtadConfig.showAnimType == FtadShowAnimType.anim_slide_hor) {
					if (aniType % 2 == 0) {
						animation = FtAnim.getSlideLeftOutAnim();
					} else {
						animation = FtAnim.getSlideRightOutAnim();
					}
				} else if (FtadConfig.showAnimType == FtadShowAnimType.anim_slide_ver) {
					if (aniType % 2 == 0) {
						animation = FtAnim.getSlideTopOutAnim();
					} else {
						animation = FtAnim.getSlideBottomOutAnim();
					}
				} else if (FtadConfig.showAnimType == FtadShowAnimType.anim_slide) {
					// Uses the same right, top, bottom, left order as the entry animation for the
					// same index.
					aniType = aniType % 4;
					if (aniType == 0) {
						animation = FtAnim.getSlideRightOutAnim();
					} else if (aniType == 1) {
						animation = FtAnim.getSlideTopOutAnim();
					} else if (aniType == 2) {
						animation = FtAnim.getSlideBottomOutAnim();
					} else {
						animation = FtAnim.getSlideLeftOutAnim();
					}
				} else if (FtadConfig.showAnimType == FtadShowAnimType.anim_slide_alpha) {
					aniType = aniType % 5;
					if (aniType == 0) {
						animation = FtAnim.getSlideRightOutAnim();
					} else if (aniType == 1) {
						animation = FtAnim.getSlideTopOutAnim();
					} else if (aniType == 2) {
						animation = FtAnim.getSlideBottomOutAnim();
					} else if (aniType == 3) {
						animation = FtAnim.getSlideLeftOutAnim();
					} else {
						animation = FtAnim.getFadeOutAnim();
					}
				} else if (FtadConfig.showAnimType == FtadShowAnimType.anim_slide_turn) {
					// Remainder 4 and negative remainders translate right, pairing with
					// translate-left in.
					aniType = aniType % 5;
					if (aniType == 0) {
						animation = FtAnim.getSlideRightOutAnim();
					} else if (aniType == 1) {
						animation = FtAnim.getSlideTopOutAnim();
					} else if (aniType == 2) {
						animation = FtAnim.getSlideBottomOutAnim();
					} else if (aniType == 3) {
						animation = FtAnim.getSlideLeftOutAnim();
					} else {
						animation = FtAnim.getTranslateRightAnim();
					}
				}
			}
		}
		return animation;
	}
}
