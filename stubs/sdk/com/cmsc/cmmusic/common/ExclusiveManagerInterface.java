// Stand-in for the China Mobile music SDK (billing): one-off payment; answers unpaid.
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.OrderResult;

public class ExclusiveManagerInterface {

	public static void exclusiveOnce(Context context, String serviceCode, String other, CMMusicCallback<OrderResult> callback) {
		Unpaid.answer(callback, Unpaid.NOT_CHARGED);
	}
}
