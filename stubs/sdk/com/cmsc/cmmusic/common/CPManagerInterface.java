// Stand-in for the China Mobile music SDK (billing): CP monthly membership and its downloads; nobody is a member here.
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.common.data.QueryResult;
import com.cmsc.cmmusic.common.data.Result;

public class CPManagerInterface {

	public static void queryCPVibrateRingDownloadUrl(Context context, String serviceId, String musicId, String other,
			CMMusicCallback<OrderResult> callback) {
		Unpaid.answer(callback, Unpaid.NOT_ORDERED);
	}

	public static void queryCPFullSongDownloadUrl(Context context, String serviceId, String musicId, String other,
			CMMusicCallback<OrderResult> callback) {
		Unpaid.answer(callback, Unpaid.NOT_ORDERED);
	}

	public static void openCpMonth(Context context, String serviceId, String price, CMMusicCallback<OrderResult> callback) {
		Unpaid.answer(callback, Unpaid.NOT_CHARGED);
	}

	public static QueryResult queryCPMonth(Context context, String serviceId) {
		return new QueryResult(Unpaid.CODE, Unpaid.NOT_ORDERED);
	}

	public static Result cancelCPMonth(Context context, String serviceId) {
		return new Result(Unpaid.CODE, Unpaid.NOT_ORDERED);
	}
}
