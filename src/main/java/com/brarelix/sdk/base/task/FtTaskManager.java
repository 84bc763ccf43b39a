/*
 * Persists lists of FtTask as a JSON array string under a caller-chosen key in FtSprCache, so
 * separate queues can live under separate keys. Every public method is static synchronized, so
 * read-merge-write sequences on the cache do not interleave within the process. saveTasks appends
 * to whatever is already stored and drops tasks marked as processed. getAndClearAllTasks hands
 * back the stored list and removes it. A list that is drained, run through FtTaskProcesser and
 * saved back therefore keeps only unfinished tasks.
 */
package com.brarelix.sdk.base.task;

import android.content.Context;

import com.brarelix.sdk.base.cache.FtSprCache;
import com.brarelix.sdk.base.log.FtLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务管理器 主要负责任务的增加（缓存）
 * 
 * 
 */
public class FtTaskManager {
	private static final String tag = FtTaskManager.class.getSimpleName();

	// 从缓存SPR上，获得所有的任务
	private static final ArrayList<FtTask> getAllTasks(Context context, String keyName) {
		// Returns null when nothing is stored, the text is not a JSON array, or the array is
		// empty. Invalid entries are skipped, so the list can be empty but non-null.
		ArrayList<FtTask> resultlist = null;
		String jsonArrayStr = FtSprCache.getSprString(context, keyName, null);
		if (jsonArrayStr != null) {
			JSONArray jarray = null;
			try {
				jarray = new JSONArray(jsonArrayStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (jarray != null && jarray.length() != 0) {
				resultlist = new ArrayList<FtTask>();
				for (int i = 0; i < jarray.length(); i++) {
					JSONObject tempJobj = jarray.optJSONObject(i);
					if (tempJobj != null) {
						FtTask tempTask = FtTask.initByJson(tempJobj);
						if (tempTask != null) {
							resultlist.add(tempTask);
						}
					}
				}
			}
		}

		return resultlist;
	}

	/**
	 * 保存tasks到缓存中
	 * 
	 * @param context
	 * @param tasks
	 * @param keyName
	 * @return 是否保存成功
	 */
	public static final synchronized boolean saveTasks(Context context, ArrayList<FtTask> tasks, String keyName) {
		// 先取出来以前的任务，然后再加入新的任务
		ArrayList<FtTask> ftTasksList = getAllTasks(context, keyName);
		if (ftTasksList == null) {
			ftTasksList = new ArrayList<FtTask>();
		}
		// New tasks follow the stored ones, and duplicates are not filtered. A null tasks list
		// throws from addAll.
		ftTasksList.addAll(tasks);

		JSONArray jsonTasks = new JSONArray();
		FtTask task;
		for (int i = 0; i < ftTasksList.size(); i++) {
			task = ftTasksList.get(i);
			// Null entries and tasks already processed successfully are left out, which is how
			// finished work leaves the queue.
			if (task != null && !task.isHasProcessSuccess()) {
				jsonTasks.put(task.toJSONObject());
			}
		}
		FtLog.d(tag, "saveTasks:", keyName, ":", jsonTasks.toString());

		return FtSprCache.saveSprString(context, keyName, jsonTasks.toString());
	}

	/**
	 * 获取到所有任务，返回之后，并且将SPR中的内容全部抹掉
	 * 
	 * 
	 * @param context
	 * @return 获取到的任务数组 ，如果没有任务，返回null
	 */
	public static final synchronized ArrayList<FtTask> getAndClearAllTasks(Context context, String keyName) {
		ArrayList<FtTask> tasks = getAllTasks(context, keyName);
		// The key is removed even when parsing failed, so unreadable stored text is discarded as
		// well.
		FtSprCache.remove(context, keyName);
		return tasks;
	}

	/**
	 * 增加一条任务 添加一条任务到保存设置的数组中， 如果之前没有保存过任务，就将新的任务，新建一个数组，并且保存
	 * 
	 * @param context
	 * @param task
	 * @param keyName
	 */
	public static final synchronized void addTask(Context context, FtTask task, String keyName) {
		ArrayList<FtTask> ftTasksList = getAllTasks(context, keyName);
		// Both branches end with the stored list plus the new task, because saveTasks re-reads the
		// cache itself; passing the stored list in the first branch would duplicate it.
		if (ftTasksList != null && ftTasksList.size() > 0) {
			ArrayList<FtTask> newTasks = new ArrayList<FtTask>();
			newTasks.add(task);
			saveTasks(context, newTasks, keyName);
		} else {
			if (ftTasksList == null) {
				ftTasksList = new ArrayList<FtTask>();
			}
			ftTasksList.add(task);
			saveTasks(context, ftTasksList, keyName);
		}
	}

}
