/*
 * Keeps the list of full-screen start ads as one JSON array string in FtSprCache under the key
 * "fullscreenconfig", converting between that text, a JSONArray and FtadFullScreenStartInfo
 * objects. Each public change rereads and rewrites the whole array. addFullScreenAdInfo merges an
 * ad by aoid or appends it, and updateFullScreenAdInfo stamps matching entries as shown.
 * getFullScreenAdInfo prunes entries past their end date, saves the survivors, then picks one.
 * getFullScreenAdNum counts the stored array as it is.
 */
package com.brarelix.sdk.ad.manager;

import android.content.Context;

import com.brarelix.sdk.ad.data.FtadContent;
import com.brarelix.sdk.ad.data.FtadFullScreenStartInfo;
import com.brarelix.sdk.base.cache.FtSprCache;
import com.brarelix.sdk.base.log.FtLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FtadStartManager {

	private static final String tag = FtadStartManager.class.getSimpleName();
	private static final boolean debug = true;
	
	public static final int maxFullScreenAdNum = 5;

	private static final String FSC = "fullscreenconfig";
	public static final String FSC_AOID = "aoid";
	public static final String FSC_NAME = "name";
	public static final String FSC_URL = "url";
	public static final String FSC_REPORT = "reporturl";
	public static final String FSC_SHOWTIME = "showtime";
	public static final String FSC_ENDTIME = "endtime";
	public static final String FSC_LASTTIME = "lasttime";

	public static final String FSC_CLICK_TYPE = "clicktype";
	public static final String FSC_CLICK_URL2 = "clickurl2";
	public static final String FSC_CLICK_URL3 = "clickurl3";
	public static final String FSC_CLICK_URL4 = "clickurl4";

	private static final String getAdStart(Context context) {
		String value = FtSprCache.getSprString(context, FSC, "");
		if (debug)
			FtLog.d(tag, "getAdStart:", value);
		return value;
	}

	/**
	 * Returns null when the cached text is null or is not a valid JSON array; the parse error is
	 * only printed.
	 */
	private static final JSONArray getAdStartJsonArray(Context context) {
		String str = getAdStart(context);
		JSONArray array = null;
		if (str != null) {
			try {
				array = new JSONArray(str);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return array;
	}

	/**
	 * Returns null for a missing or empty array. Elements that are not JSON objects, or that
	 * initByJson turns into null, are skipped, so a non-empty store can still give an empty list.
	 */
	private static final ArrayList<FtadFullScreenStartInfo> getAllAdStarts(
			Context context) {
		JSONArray starts = getAdStartJsonArray(context);
		if (starts == null || starts.length() == 0) {
			return null;
		}
		ArrayList<FtadFullScreenStartInfo> list = new ArrayList<FtadFullScreenStartInfo>();
		for (int i = 0; i < starts.length(); i++) {
			JSONObject temp = starts.optJSONObject(i);
			if (temp != null) {
				FtadFullScreenStartInfo insert = FtadFullScreenStartInfo
						.initByJson(temp);
				if (insert != null) {
					list.add(insert);
				}
			}
		}
		return list;
	}

	private static final boolean saveAdStarts(Context context,
			JSONArray input) {
		boolean result = false;
		if (input != null) {
			if (debug)
				FtLog.d(tag, "saveAdStarts:", input.toString());
			result = FtSprCache.saveSprString(context, FSC, input.toString());
		}
		return result;
	}

	/**
	 * Null entries are dropped, and an empty list is still saved as an empty array, replacing
	 * whatever was stored.
	 */
	private static final boolean saveAdStarts(Context context,
			ArrayList<FtadFullScreenStartInfo> input) {
		boolean result = false;
		if (input != null) {
			JSONArray array = new JSONArray();
			for (int i = 0; i < input.size(); i++) {
				FtadFullScreenStartInfo temp = input.get(i);
				if (temp != null) {
					array.put(temp.toJSONObject());
				}
			}
			result = saveAdStarts(context, array);
		}
		return result;
	}

	/**
	 * Returns null without writing when no entries could be read; otherwise it saves and returns
	 * only the unexpired entries.
	 */
	private static final ArrayList<FtadFullScreenStartInfo> clearOutAdStartInfo(
			Context context) {
		ArrayList<FtadFullScreenStartInfo> list = getAllAdStarts(context);
		if (list != null && list.size() > 0) {
			ArrayList<FtadFullScreenStartInfo> out = new ArrayList<FtadFullScreenStartInfo>();
			for (int i = 0; i < list.size(); i++) {
				FtadFullScreenStartInfo temp = list.get(i);
				String end = temp.getEndTime();
				// The end time must be in yyyy-MM-dd form and parses to midnight at the start of
				// that day in the default time zone, so an entry is dropped during its own end
				// day. An end time that fails to parse never reaches out, so that entry is deleted
				// from the store too.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				try {
					Date endTime = formatter.parse(end);
					Date now = new Date();
					if (debug)
						FtLog.d(tag, "now:", now.toGMTString(),
								"   end:", endTime.toGMTString());
					if (now.after(endTime)) {
						if (debug)
							FtLog.d(tag, "delete");
					} else {
						if (debug)
							FtLog.d(tag, "not delete");
						out.add(temp);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			saveAdStarts(context, out);
			return out;
		} else {
			return null;
		}

	}

	/**
	 * The count includes expired entries and elements that getAllAdStarts would skip.
	 */
	public static final int getFullScreenAdNum(Context context) {
		JSONArray array = getAdStartJsonArray(context);
		if (array != null) {
			return array.length();
		} else {
			return 0;
		}

	}

	/**
	 * Sets the last time of every entry whose aoid equals info's aoid to the current millisecond
	 * clock, then saves the whole list; null aoids never match. With an empty store the method
	 * returns at once; otherwise info must be non-null, since its aoid is read inside the loop.
	 */
	public static final void updateFullScreenAdInfo(Context context,
			FtadFullScreenStartInfo info) {
		if (debug)
			FtLog.d(tag, "updateFullScreenAdInfo");
		ArrayList<FtadFullScreenStartInfo> list = getAllAdStarts(context);
		if (list == null || list.size() <= 0) {
			return;
		} else {
			for (int i = 0; i < list.size(); i++) {
				FtadFullScreenStartInfo temp = list.get(i);
				String name = temp.getAoid();
				String title = info.getAoid();
				boolean issame = false;
				if (name != null && title != null && name.equals(title)) {
					issame = true;
				}

				if (issame) {
					temp.setLastTime(System.currentTimeMillis());
				}
			}
			saveAdStarts(context, list);
		}
	}

	public static final FtadFullScreenStartInfo getFullScreenAdInfo(
			Context context) {
		if (debug)
			FtLog.d(tag, "getFullScreenAdInfo");
		ArrayList<FtadFullScreenStartInfo> list = clearOutAdStartInfo(context);
		if (list == null || list.size() <= 0) {
			return null;
		} else if (list.size() == 1) {
			return list.get(0);
		} else {
			// prefer never-shown entries, otherwise the least recently shown
			FtadFullScreenStartInfo last = null;
			// Among never-shown entries the last one in list order wins, because a zero always
			// replaces last and a zero held in last is never replaced by a positive time. Among
			// shown entries the first with the smallest time wins. Example: last times [500, 0,
			// 300, 0] pick index 3, and [500, 300, 300] pick index 1.
			for (int i = 0; i < list.size(); i++) {
				FtadFullScreenStartInfo temp = list.get(i);
				if (temp.getLastTime() != 0) {
					if (last == null) {
						last = temp;
					} else {
						if (last.getLastTime() > temp.getLastTime()) {
							last = temp;
						}
					}
				} else {
					last = temp;
				}
			}
			return last;
		}

	}

	/**
	 * View url 1 becomes the url, click url 1 the report url, view param 2 the show time, and view
	 * param 1 the end time that clearOutAdStartInfo parses as yyyy-MM-dd. Returns false for null
	 * content, otherwise the save result.
	 */
	public static final boolean addFullScreenAdInfo(Context context,
			FtadContent content) {
		boolean result = false;
		if (content != null) {
			if (debug)
				FtLog.d(tag, "addFullScreenAdInfo");
			ArrayList<FtadFullScreenStartInfo> list = getAllAdStarts(context);
			if (list == null || list.size() <= 0) {
				FtadFullScreenStartInfo insert = new FtadFullScreenStartInfo();
				insert.setAoid(content.getAoid());
				insert.setName(content.getAdTitle());
				insert.setUrl(content.getAdViewUrl1());
				insert.setReportUrl(content.getAdClickUrl1());
				insert.setShowTime(content.getAdViewParam2());
				insert.setEndTime(content.getAdViewParam1());

				insert.setClickType(content.getAdClickType());
				insert.setClickUrl2(content.getAdClickUrl2());
				insert.setClickUrl3(content.getAdClickUrl3());
				insert.setClickUrl4(content.getAdClickUrl4());

				if (list == null) {
					list = new ArrayList<FtadFullScreenStartInfo>();
				}
				list.add(insert);

				result = saveAdStarts(context, list);
			} else {
				// Only the first entry with an equal non-null aoid is overwritten; a null aoid
				// never matches, so such content is always appended.
				boolean find = false;
				for (int i = 0; i < list.size(); i++) {
					FtadFullScreenStartInfo temp = list.get(i);

					String url = temp.getAoid();
					String input = content.getAoid();
					boolean issame = false;
					if (url != null && input != null && url.equals(input)) {
						issame = true;
					}

					if (issame) {
						temp.setAoid(content.getAoid());
						temp.setName(content.getAdTitle());
						temp.setUrl(content.getAdViewUrl1());
						temp.setReportUrl(content.getAdClickUrl1());
						temp.setShowTime(content.getAdViewParam2());
						temp.setEndTime(content.getAdViewParam1());

						temp.setClickType(content.getAdClickType());
						temp.setClickUrl2(content.getAdClickUrl2());
						temp.setClickUrl3(content.getAdClickUrl3());
						temp.setClickUrl4(content.getAdClickUrl4());

						find = true;
						break;
					}
				}
				if (!find) {
					FtadFullScreenStartInfo insert = new FtadFullScreenStartInfo();
					insert.setAoid(content.getAoid());
					insert.setName(content.getAdTitle());
					insert.setUrl(content.getAdViewUrl1());
					insert.setReportUrl(content.getAdClickUrl1());
					insert.setShowTime(content.getAdViewParam2());
					insert.setEndTime(content.getAdViewParam1());

					insert.setClickType(content.getAdClickType());
					insert.setClickUrl2(content.getAdClickUrl2());
					insert.setClickUrl3(content.getAdClickUrl3());
					insert.setClickUrl4(content.getAdClickUrl4());

					list.add(insert);
					result = saveAdStarts(context, list);
				} else {
					result = saveAdStarts(context, list);
				}
			}
		}
		return result;
	}
}
