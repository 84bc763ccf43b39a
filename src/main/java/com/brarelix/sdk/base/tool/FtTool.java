package com.brarelix.sdk.base.tool;

import android.content.res.Resources;

import com.brarelix.sdk.tool.device.FtDevice;

/**
 * Report and size helpers.
 */
public class FtTool {

	/** The cpatype parameter of a click/conversion report. */
	public static final String cpatype(int type) {
		return "&cpatype=" + type;
	}

	/** Pixels for the given dp (used for margins and padding). */
	public static final int pxToDip(int dp) {
		float density = FtDevice.screenDensity != 0 ? FtDevice.screenDensity : Resources.getSystem().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
