/*
 * Wraps FtTaskManager's task-list calls with the fixed list key "adsdktasklist". Because they are
 * static synchronized, the three calls here run one at a time on the class lock, but direct
 * FtTaskManager calls using the same key are not covered by that lock.
 */
package com.brarelix.sdk.ad.task;

import android.content.Context;

import com.brarelix.sdk.base.task.FtTask;
import com.brarelix.sdk.base.task.FtTaskManager;

import java.util.ArrayList;

public class FtadTaskManager {

	public static final String TaskList = "adsdktasklist";

	public static final synchronized boolean saveTasks(Context context,
			ArrayList<FtTask> tasks) {
		return FtTaskManager.saveTasks(context, tasks, TaskList);
	}

	public static final synchronized ArrayList<FtTask> getAndClearAllTasks(
			Context context) {
		return FtTaskManager.getAndClearAllTasks(context, TaskList);
	}

	public static final synchronized void addTask(Context context, FtTask task) {
		FtTaskManager.addTask(context, task, TaskList);
	}
}
