/*
 * Holds one full-screen start ad read from JSON, writes it back under the same lowercase keys, and
 * decides whether a loaded entry can be used. initByJson builds an instance through the setters.
 * toJSONObject produces an object that initByJson can read again. isAdStartCanBeUsed is the check
 * a caller applies to an instance before using it. Instances share no state.
 */
package com.brarelix.sdk.ad.data;

import android.text.TextUtils;

import com.brarelix.sdk.tool.FtUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class FtadFullScreenStartInfo {
	private String aoid;
	private String name;
	private String url;
	private String reportUrl;
	private String showTime;
	private String endTime;
	private long lastTime;

	private String clickType;
	private String clickUrl4;
	private String clickUrl3;
	private String clickUrl2;

	/**
	 * Checks run in order and the first failure returns false: a null object, then an empty name,
	 * then a url or reportUrl that FtUtil does not accept as an HTTP URL. Only after all of these
	 * pass does it look at endTime.
	 */
	public static final boolean isAdStartCanBeUsed(FtadFullScreenStartInfo adStart) {
		// 先判断各个参数是否可以
		if (adStart == null) {
			return false;
		} else if (TextUtils.isEmpty(adStart.getName())) {
			return false;
		} else if (!FtUtil.isStringBeHttpUrl(adStart.getUrl())) {
			return false;
		} else if (!FtUtil.isStringBeHttpUrl(adStart.getReportUrl())) {
			return false;
		}

		try {

			// endTime only has to parse with the yyyy-MM-dd pattern, and the parsed date is not
			// compared with any clock here. A value that does not parse is printed and makes the
			// method return false.
			String time = adStart.getEndTime();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date date = formatter.parse(time);
			if (date == null) {
				return false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			
			return false;
		}

		return true;
	}

	/**
	 * Copies each field from its lowercase JSON key into a new instance, and a null json gives
	 * null. optString returns an empty string for an absent key, so a missing name or endtime
	 * arrives as empty text and is turned away later by isAdStartCanBeUsed rather than here. A
	 * missing lasttime becomes 0.
	 */
	public static final FtadFullScreenStartInfo initByJson(JSONObject json) {
		if (json == null) {
			return null;
		}

		String aoid = json.optString("aoid");
		String name = json.optString("name");
		String url = json.optString("url");
		String reportUrl = json.optString("reporturl");
		String showTime = json.optString("showtime");
		String endTime = json.optString("endtime");
		long lastTime = json.optLong("lasttime");
		String clickType = json.optString("clicktype");
		String clickUrl2 = json.optString("clickurl2");
		String clickUrl3 = json.optString("clickurl3");
		String clickUrl4 = json.optString("clickurl4");

		if (name == null || url == null || reportUrl == null || endTime == null) {
			return null;

		}

		FtadFullScreenStartInfo adStart = new FtadFullScreenStartInfo();

		adStart.setAoid(aoid);
		adStart.setName(name);
		adStart.setUrl(url);
		adStart.setReportUrl(reportUrl);
		adStart.setShowTime(showTime);
		adStart.setEndTime(endTime);
		adStart.setLastTime(lastTime);
		adStart.setClickType(clickType);
		adStart.setClickUrl2(clickUrl2);
		adStart.setClickUrl3(clickUrl3);
		adStart.setClickUrl4(clickUrl4);

		return adStart;
	}

	/**
	 * Writes the same keys initByJson reads, so the result can be read back in. A JSONException
	 * from put is printed, and the object built up to that point is returned.
	 */
	public JSONObject toJSONObject() {
		JSONObject json = new JSONObject();

		try {
			json.put("aoid", aoid);
			json.put("name", name);
			json.put("url", url);
			json.put("reporturl", reportUrl);
			json.put("showtime", showTime);
			json.put("endtime", endTime);
			json.put("lasttime", lastTime);
			json.put("clicktype", clickType);
			json.put("clickurl2", clickUrl2);
			json.put("clickurl3", clickUrl3);
			json.put("clickurl4", clickUrl4);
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getReportUrl() {
		return reportUrl;
	}

	public void setReportUrl(String reportUrl) {
		this.reportUrl = reportUrl;
	}

	public String getShowTime() {
		return showTime;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	public String getClickType() {
		return clickType;
	}

	public void setClickType(String clickType) {
		this.clickType = clickType;
	}

	public String getClickUrl4() {
		return clickUrl4;
	}

	public void setClickUrl4(String clickUrl4) {
		this.clickUrl4 = clickUrl4;
	}

	public String getClickUrl3() {
		return clickUrl3;
	}

	public void setClickUrl3(String clickUrl3) {
		this.clickUrl3 = clickUrl3;
	}

	public String getClickUrl2() {
		return clickUrl2;
	}

	public void setClickUrl2(String clickUrl2) {
		this.clickUrl2 = clickUrl2;
	}

}
