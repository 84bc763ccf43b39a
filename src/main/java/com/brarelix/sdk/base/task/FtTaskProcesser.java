/*
 * Runs one FtTask according to its type with an HTTP request through FtHttp, and records the
 * outcome on the task object: success sets hasProcessSuccess, failure adds one to failNums. A task
 * with an empty type, a non-HTTP URL or too many failures is marked successful without any
 * request, so the next FtTaskManager.saveTasks drops it. Type 1 saves the response body through
 * FtConfig. Type 2 POSTs a string built from the caller's argument and the task parameters. Type 3
 * and unknown types only issue a GET and check for status 200.
 */
package com.brarelix.sdk.base.task;

import android.content.Context;
import android.text.TextUtils;

import com.brarelix.sdk.base.config.FtConfig;
import com.brarelix.sdk.base.log.FtLog;
import com.brarelix.sdk.tool.FtUtil;
import com.brarelix.sdk.tool.net.FtHttp;

import org.apache.http.util.ByteArrayBuffer;

/**
 * 任务处理者 负责任务的具体完成，也可以进行失败之后该怎么办的处理
 */

public class FtTaskProcesser {
	private static final String tag = FtTaskProcesser.class.getSimpleName();
	/**
	 * Example: at failNums 4 one more attempt runs, and a failure raises it to 5. On the next call
	 * 5 < 5 is false, so the task is marked done and dropped.
	 */
	public static final int maxFailNums = 5;

	/**
	 * 处理单个任务
	 * 
	 * @param context
	 * @param task
	 * @return 是否处理成功
	 */
	public static final boolean processTask(Context context, FtTask task, String str) {
		// Starts true so that skipped tasks also report success; only a null task returns false.
		boolean returnBool = true;
		if (task != null) {
			String taskType = task.getTaskType();
			String taskUrl = task.getTaskUrl();

			// 如果taskTtype参数和taskurl 参数为空 不处理且返回true，不在重复处理
			// 允许最多重复处理5次
			if (!TextUtils.isEmpty(taskType) && FtUtil.isStringBeHttpUrl(taskUrl) && task.getFailNums() < maxFailNums) {
				if (taskType.equals(FtTask.TASK_GETPHONENUMBER)) {
					// When FtConfig says the number is not needed, no request is made; the task is
					// marked done and true is returned.
					if (FtConfig.needGetPhoneNumber()) {
						returnBool = processSingleTaskGetPhoneNumber(context, taskUrl);
						if (returnBool) {
							task.setHasProcessSuccess(returnBool);
						} else {
							task.setFailNums(task.getFailNums() + 1);
						}
					} else {
						FtLog.d(tag, "get phone number had failed,never do it again");
						task.setHasProcessSuccess(true);
					}
				} else if (taskType.equals(FtTask.TASK_REPORT_CALLBACK)) {
					// The POST body comes from FtUtil.string applied to the caller's str and the
					// stored task parameters.
					returnBool = processSingleTaskReport(context, taskUrl, FtUtil.string(str, task.getTaskParams()));
					if (returnBool) {
						task.setHasProcessSuccess(returnBool);
					} else {
						task.setFailNums(task.getFailNums() + 1);
					}
				} else if (taskType.equals(FtTask.TASK_DETECTION)) {
					returnBool = processSingleTaskDetecion(context, taskUrl);
					if (returnBool) {
						task.setHasProcessSuccess(returnBool);
					} else {
						task.setFailNums(task.getFailNums() + 1);
					}
				} else {
					// 未知任务类型，请求taskurl，失败则增加失败次数
					returnBool = processSingleTaskUnknown(context, taskUrl);
					if (returnBool) {
						task.setHasProcessSuccess(returnBool);
					} else {
						task.setFailNums(task.getFailNums() + 1);
					}
				}
			} else {
				// Marking the task successful here is what removes invalid or exhausted tasks from
				// storage.
				task.setHasProcessSuccess(true);
			}
		} else {
			returnBool = false;
		}
		return returnBool;
	}

	/**
	 * 如果是获取手机号码的任务，需要调用这个接口
	 * 
	 * @param context
	 * @param taskurl
	 * @return 是否处理成功
	 */
	public static final boolean processSingleTaskGetPhoneNumber(Context context, String taskurl) {
		// Returns true whenever the URL check passes, whatever the HTTP status, so in practice
		// this task type does not accumulate failures.
		boolean processBoolean = false;
		if (FtUtil.isStringBeHttpUrl(taskurl)) {
			ByteArrayBuffer buffer = new ByteArrayBuffer(0);
			int resultcode = 0;
			resultcode = FtHttp.getData(context, buffer, taskurl);

			// On 200 the response body, decoded by FtUtil.byteToString, is saved as the phone
			// number.
			if (200 == resultcode) {
				// 将手机号保存
				String phonenumStr = FtUtil.byteToString(buffer.toByteArray());
				FtConfig.savePhoneNumber(context, phonenumStr);
				processBoolean = true;
			} else {
				// Any other status code clears the saved number with null and still reports
				// success.
				FtConfig.savePhoneNumber(context, null);
				processBoolean = true;
			}
		}
		return processBoolean;
	}

	/**
	 * 如果是上报回调任务，需要调用此接口
	 * 
	 * @param context
	 * @param taskurl
	 * @return 是否处理成功
	 */
	public static final boolean processSingleTaskReport(Context context, String taskurl, String postDataStr) {
		boolean processBoolean = false;
		FtLog.d(tag, "taskUrl:", taskurl);
		FtLog.d(tag, "postString:", postDataStr);

		if (FtUtil.isStringBeHttpUrl(taskurl)) {
			ByteArrayBuffer buffer = new ByteArrayBuffer(0);
			int resultcode = 0;
			// Only status 200 counts as success; any other code leaves false, so processTask
			// increments the failure count.
			resultcode = FtHttp.postString(context, buffer, taskurl, postDataStr);
			if (200 == resultcode) {
				FtLog.d(tag, "processTask success:", taskurl);
				processBoolean = true;
			} else {
				FtLog.d(tag, "processTask false");
			}
		}
		return processBoolean;
	}

	/**
	 * 如果是检测型的任务，需要调用此接口，不论返回什么正确的消息，统一不进行保存
	 * 
	 * @param context
	 * @param taskurl
	 * @return 是否处理成功
	 */
	public static final boolean processSingleTaskDetecion(Context context, String taskurl) {
		boolean processBoolean = false;
		if (FtUtil.isStringBeHttpUrl(taskurl)) {
			ByteArrayBuffer buffer = new ByteArrayBuffer(0);
			int resultcode = 0;
			// 只检查，不进行数据的保存
			resultcode = FtHttp.getData(context, buffer, taskurl);
			if (200 == resultcode) {
				FtLog.d(tag, "processTask success:", taskurl);
				processBoolean = true;
			} else {
				FtLog.d(tag, "processTask false");
			}
		}
		return processBoolean;
	}

	/**
	 * 如果是未知任务类型，需要调用此接口，不论返回什么正确的消息，统一不进行保存
	 * 
	 * @param context
	 * @param taskurl
	 * @return 是否处理成功
	 */
	public static final boolean processSingleTaskUnknown(Context context, String taskurl) {
		boolean processBoolean = false;
		if (FtUtil.isStringBeHttpUrl(taskurl)) {
			ByteArrayBuffer buffer = new ByteArrayBuffer(0);
			int resultcode = 0;
			// 只检查，不进行数据的保存
			resultcode = FtHttp.getData(context, buffer, taskurl);
			if (200 == resultcode) {
				FtLog.d(tag, "processTask success:", taskurl);
				processBoolean = true;
			} else {
				FtLog.d(tag, "processTask false");
			}
		}
		return processBoolean;
	}
}
