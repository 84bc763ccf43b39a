package com.brarelix.sdk.ad.data;

/**
 * Animation played on an ad click (FtadSdk.setFtadClickAnimType).
 */
public enum FtadClickAnimType {
	anim_none, anim_random, anim_scale, anim_shake
}
