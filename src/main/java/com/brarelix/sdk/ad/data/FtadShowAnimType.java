package com.brarelix.sdk.ad.data;

/**
 * Animation used when a banner shows a new ad (FtadSdk.setFtadShowAnimType).
 */
public enum FtadShowAnimType {
	anim_none, anim_random, anim_alpha, anim_turn, anim_alpha_turn, anim_slide_from_left, anim_slide_from_right, anim_slide_from_top, anim_slide_from_bottom, anim_slide_hor, anim_slide_ver, anim_slide, anim_slide_alpha, anim_slide_turn
}
