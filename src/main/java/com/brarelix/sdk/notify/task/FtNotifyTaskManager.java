/*
 * Persists pending notification tasks by handing every call to FtTaskManager with the fixed list
 * name in TaskList. The methods are static synchronized, so saving, adding and draining through
 * this class run one at a time.
 */
package com.brarelix.sdk.notify.task;

import android.content.Context;

import com.brarelix.sdk.base.task.FtTask;
import com.brarelix.sdk.base.task.FtTaskManager;

import java.util.ArrayList;

public class FtNotifyTaskManager {
	
	public static final String TaskList = "notifysdktasklist";
	
	public static final  synchronized boolean saveTasks(Context context,ArrayList<FtTask> tasks){
		return FtTaskManager.saveTasks(context, tasks, TaskList);
	}
	
	public static final synchronized ArrayList<FtTask> getAndClearAllTasks(Context context){
		return FtTaskManager.getAndClearAllTasks(context, TaskList);
	}
	
	public static final synchronized void addTask(Context context,FtTask task){
		FtTaskManager.addTask(context, task, TaskList);
	}

}
