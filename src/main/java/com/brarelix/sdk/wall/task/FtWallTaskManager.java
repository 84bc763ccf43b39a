package com.brarelix.sdk.wall.task;

import android.content.Context;

import com.brarelix.sdk.base.task.FtTask;
import com.brarelix.sdk.base.task.FtTaskManager;

import java.util.ArrayList;

/**
 * 广告墙任务管理器
 */
public class FtWallTaskManager {

  /** 广告墙任务list的sp文件名 */
  public static final String TaskList = "wallsdktasklist";

  /**
   * 保存广告墙的任务列表
   *
   * @param context 上下文
   * @param tasks 任务列表
   * @return 保存是否成功
   */
  public static final synchronized boolean saveTasks(Context context,ArrayList<FtTask> tasks)
  {
    // All three methods lock this class and pass the same store name. A concurrent addTask made
    // through this class cannot run between the read and the clear of getAndClearAllTasks.
    return FtTaskManager.saveTasks(context,tasks,TaskList);
  }

  /**
   * 获取所有任务同时清空广告墙任务
   *
   * @param context 上下文
   * @return 获取的任务列表
   */
  public static final synchronized ArrayList<FtTask> getAndClearAllTasks(Context context)
  {
    return FtTaskManager.getAndClearAllTasks(context,TaskList);
  }

  /**
   * 添加广告墙任务
   *
   * @param context 上下文
   * @param task 任务
   */
  public static final synchronized void addTask(Context context,FtTask task)
  {
    FtTaskManager.addTask(context,task,TaskList);
  }
}
