// Stand-in for the China Mobile music SDK (billing): ring-tone purchase and download; answers unpaid.
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.OrderResult;

public class VibrateRingManagerInterface {

	public static void queryVibrateRingDownloadUrl(Context context, String musicId, CMMusicCallback<OrderResult> callback) {
		Unpaid.answer(callback, Unpaid.NOT_CHARGED);
	}
}
