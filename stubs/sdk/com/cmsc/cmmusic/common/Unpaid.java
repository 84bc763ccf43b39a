// Stand-in for the China Mobile music SDK (billing): its one answer, "not paid", delivered on the main thread as the callers expect.
package com.cmsc.cmmusic.common;

import android.os.Handler;
import android.os.Looper;

import com.cmsc.cmmusic.common.data.OrderResult;

final class Unpaid {

	/** Any code but "000000" is a failure to the callers. */
	static final String CODE = "999001";
	static final String NOT_ORDERED = "未订购";
	static final String NOT_CHARGED = "无法扣费，订购未完成";

	private Unpaid() {
	}

	static void answer(final CMMusicCallback<OrderResult> callback, final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.operationResult(new OrderResult(CODE, msg));
			}
		});
	}
}
