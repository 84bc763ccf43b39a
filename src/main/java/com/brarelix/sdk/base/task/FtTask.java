/*
 * Holds one deferred HTTP task: a type code, a target URL, a creation time, a failure count and a
 * parameter string. It converts the task to and from a JSONObject so that lists of tasks can be
 * stored as JSON text. initByJson rebuilds a task only when the type is non-empty and the URL
 * passes FtUtil.isStringBeHttpUrl. The hasProcessSuccess flag is never written to JSON; it exists
 * only in memory and decides whether a task is kept on the next save.
 */
package com.brarelix.sdk.base.task;

import android.text.TextUtils;

import com.brarelix.sdk.tool.FtUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务基类 通过不同的tasktype值区分保存json字符串格式为 {"tasktype":"1","taskurl":"http://www.baidu.com","taskparams":"","taskfailtime":0,"tasktime":"1234567"}
 * 
 * 
 */
public class FtTask {
	// 不同任务类型的定义
	public static final String TASK_GETPHONENUMBER = "1";
	public static final String TASK_REPORT_CALLBACK = "2";
	public static final String TASK_DETECTION = "3";

	// task json字符串保存的key
	public static final String taskTypeKey = "tasktype";
	public static final String taskUrlKey = "taskurl";
	public static final String taskTimeKey = "tasktime";
	/**
	 * The value stored under this key is the failure count (failNums), not a timestamp.
	 */
	public static final String taskFialNumsKey = "taskfailtime";
	public static final String taskParamsKey = "taskparams";

	private String taskType;
	private String taskUrl;
	private String taskTime; // 用来记录任务时间
	private int failNums; // 失败次数
	private String taskParams; // 任务需要的参数

	/**
	 * Not serialized by toJSONObject, so every task rebuilt by initByJson starts as false.
	 */
	private boolean hasProcessSuccess = false;

	public FtTask() {

	}

	public FtTask(String taskType, String taskUrl, String taskParams, int failNums) {
		this.taskType = taskType;
		this.taskUrl = taskUrl;
		// Stamps the current epoch milliseconds as a decimal string; initByJson overwrites it
		// right away with the stored value.
		this.taskTime = String.valueOf(System.currentTimeMillis());
		this.failNums = failNums;
		this.taskParams = taskParams;
	}

	/**
	 * 根据FtTask的JSONObject信息，还原FtTask
	 * 
	 * @param jobj
	 * @return 符合格式的任务，返回有值的FtTask, 否则返回null
	 */
	public static final FtTask initByJson(JSONObject jobj) {
		FtTask ft = null;
		if (jobj != null) {
			String type = jobj.optString(taskTypeKey);
			String urlstr = jobj.optString(taskUrlKey);
			String tasktime = jobj.optString(taskTimeKey);
			// optInt yields 0 when the key is missing or not numeric, so such a task is restored
			// as never having failed.
			int faitsnums = jobj.optInt(taskFialNumsKey);
			String taskParamStr = jobj.optString(taskParamsKey);

			// An entry with an empty type or a non-HTTP URL yields null, and FtTaskManager then
			// silently skips it.
			if (!TextUtils.isEmpty(type) && FtUtil.isStringBeHttpUrl(urlstr)) {
				ft = new FtTask(type, urlstr, taskParamStr, faitsnums);
				// Restores the saved time in place of the fresh one; optString gives an empty
				// string if the key was missing.
				ft.setTaskTime(tasktime);
			}
		}

		return ft;
	}

	/**
	 * 将task信息，统一化成json，保存的时候使用
	 */
	public JSONObject toJSONObject() {
		JSONObject jobj = new JSONObject();
		try {
			jobj.put(taskTypeKey, taskType);
			jobj.put(taskUrlKey, taskUrl);
			jobj.put(taskTimeKey, taskTime);
			jobj.put(taskFialNumsKey, failNums);
			jobj.put(taskParamsKey, taskParams);
		} catch (JSONException e) {
			// On a JSONException the error is printed and the partly filled object is still
			// returned.
			e.printStackTrace();
		}

		return jobj;
	}

	public String getTaskType() {
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	public String getTaskUrl() {
		return taskUrl;
	}

	public void setTaskUrl(String taskUrl) {
		this.taskUrl = taskUrl;
	}

	public String getTaskTime() {
		return taskTime;
	}

	public void setTaskTime(String taskTime) {
		this.taskTime = taskTime;
	}

	public int getFailNums() {
		return failNums;
	}

	public void setFailNums(int failNums) {
		this.failNums = failNums;
	}

	public String getTaskParams() {
		return taskParams;
	}

	public void setTaskParams(String taskParams) {
		this.taskParams = taskParams;
	}

	public boolean isHasProcessSuccess() {
		return hasProcessSuccess;
	}

	public void setHasProcessSuccess(boolean hasProcessSuccess) {
		this.hasProcessSuccess = hasProcessSuccess;
	}

}
