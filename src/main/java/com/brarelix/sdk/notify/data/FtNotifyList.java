/*
 * Turns the server's JSON reply into one notification list: a version, a click-result value, a
 * display interval, download tasks and ad contents. parserFtNotifyList reads the top-level "ftad"
 * object, sets the session id in FtConfig only if none is set yet, saves the user id, and passes
 * the object to parserList for the task and content arrays. Malformed JSON gives null. Valid JSON
 * with no "ftad" gives a list object that keeps its field defaults.
 */
package com.brarelix.sdk.notify.data;

import android.content.Context;
import android.text.TextUtils;

import com.brarelix.sdk.base.config.FtConfig;
import com.brarelix.sdk.base.log.FtLog;
import com.brarelix.sdk.base.task.FtTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FtNotifyList {
	private static final String tag = FtNotifyList.class.getSimpleName();

	private String version;
	private int clickResult;
	/**
	 * The default of 2 survives only when the reply has no "adcontents" object. If that object
	 * exists, optInt overwrites it, with 0 when "interval" is missing.
	 */
	private int interval = 2;
	private ArrayList<FtTask> tasks;
	// 广告内容
	private ArrayList<FtNotifyContent> contents = new ArrayList<FtNotifyContent>();

	// 解析服务器回传来的广告内容
	public final static FtNotifyList parserFtNotifyList(Context context,String data) {
		// Stays null for null data or unparsable JSON, so callers must null-check the result.
		FtNotifyList item = null;
		if (data != null) {
			JSONObject ob = null;
			try {
				ob = new JSONObject(data);
			} catch (JSONException e) {
				FtLog.w(tag, e);
				return item;
			}
			item = new FtNotifyList();
			JSONObject ftad = ob.optJSONObject("ftad");
			if (ftad != null) {
				item.version = ftad.optString("version");
				// Only a reply that arrives while the session id is empty sets it; later replies
				// leave the existing id unchanged.
				if (TextUtils.isEmpty(FtConfig.sessionId)) {
					FtConfig.sessionId = ftad.optString("sessionid");
				}
				FtConfig.saveFtadUserId(context,ftad.optString("ftaduserid"));
				// The return value is ignored because parserList fills the passed item in place.
				parserList(item, ftad);
			}
		}
		return item;
	}

	// 解析列表
	private final static FtNotifyList parserList(FtNotifyList item, JSONObject ftad) {
		if (item == null || ftad == null) {
			item = null;
			return item;
		}
		// optInt yields 0 when "adclickresult" is missing or not numeric.
		item.setClickResult(ftad.optInt("adclickresult"));

		// 解析任务列表
		JSONObject adTasks = ftad.optJSONObject("tasks");
		if (adTasks != null) {
			JSONArray adTaskArray = adTasks.optJSONArray("task");
			if (adTaskArray != null) {
				ArrayList<FtTask> tasks = new ArrayList<FtTask>();
				for (int i = 0; i < adTaskArray.length(); i++) {
					JSONObject temp = adTaskArray.optJSONObject(i);
					if (temp != null) {
						// The instanceof test drops non-string values: a numeric "tasktype" such
						// as 3 becomes null and the entry is skipped, where optString would have
						// converted it to text.
						String taskType = temp.opt("tasktype") instanceof String ? (String) temp.opt("tasktype") : null;
						String taskUrl = temp.opt("taskurl") instanceof String ? (String) temp.opt("taskurl") : null;
						if (taskType != null && taskUrl != null) {
							// Entries lacking either field are dropped silently. For example,
							// three entries where one has no "taskurl" give a two-element task
							// list.
							FtTask task = new FtTask(taskType, taskUrl, null, 0);
							tasks.add(task);
						}
					}
				}
				item.setTasks(tasks);
			}
		}

		// 解析广告列表
		JSONObject adContents = ftad.optJSONObject("adcontents");
		if (adContents != null) {
			item.setInterval(adContents.optInt("interval"));
			JSONArray adContentArray = adContents.optJSONArray("adcontent");
			if (adContentArray != null) {
				ArrayList<FtNotifyContent> contents = new ArrayList<FtNotifyContent>();
				for (int i = 0; i < adContentArray.length(); i++) {
					JSONObject adContent = adContentArray.optJSONObject(i);
					// A non-object array element reaches the parser as null. Any null result from
					// the parser is skipped rather than added.
					FtNotifyContent content = FtNotifyContent.parserNotifyContent(adContent);
					if (content != null) {
						contents.add(content);
					}
				}
				item.setContents(contents);
			}
		}
		return item;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getClickResult() {
		return clickResult;
	}

	public void setClickResult(int clickResult) {
		this.clickResult = clickResult;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public ArrayList<FtTask> getTasks() {
		return tasks;
	}

	public void setTasks(ArrayList<FtTask> tasks) {
		this.tasks = tasks;
	}

	public ArrayList<FtNotifyContent> getContents() {
		return contents;
	}

	public void setContents(ArrayList<FtNotifyContent> contents) {
		this.contents = contents;
	}

}
