/*
 * Holds an aoid together with its end time. Both are read from and written to JSON under the keys
 * aoid and endtime, so toJSONObject output can be fed back into initByJson.
 */
package com.brarelix.sdk.ad.data;

import org.json.JSONException;
import org.json.JSONObject;

// 优化广告
public class FtadOptimizer {
	private String aoid;

	private String endTime;

	/**
	 * A null json gives null. Absent keys come back from optString as empty strings rather than
	 * null.
	 */
	public static FtadOptimizer initByJson(JSONObject json) {
		if (json == null) {
			return null;
		}

		String aoid = json.optString("aoid");
		String endtime = json.optString("endtime");

		if (aoid == null || endtime == null) {
			return null;
		}

		FtadOptimizer op = new FtadOptimizer();
		op.setAoid(aoid);
		op.setEndTime(endtime);

		return op;

	}

	public Object toJSONObject() {
		JSONObject json = new JSONObject();

		try {
			json.put("aoid", aoid);
			json.put("endtime", endTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	public String getAoid() {
		return aoid;
	}

	public void setAoid(String aoid) {
		this.aoid = aoid;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
