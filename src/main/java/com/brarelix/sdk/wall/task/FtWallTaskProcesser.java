/*
 * Runs native wall tasks the same way as the offer-wall processor. While the network is available,
 * each attempt gets its own thread. A false result, or no network, puts the task into the shared
 * wall task list via FtWallTaskManager. One overload builds request parameters for wall type 12
 * and appends the task's parameters; the other sends an empty parameter string.
 */
package com.brarelix.sdk.wall.task;

import android.content.Context;

import com.brarelix.sdk.base.task.FtTask;
import com.brarelix.sdk.base.task.FtTaskProcesser;
import com.brarelix.sdk.tool.device.FtNetInfo;
import com.brarelix.sdk.wall.data.FtWallRequest;

/**
 * 广告墙任务执行器
 */
public class FtWallTaskProcesser {

  /**
   * 尝试执行原生广告墙任务
   */
  public static final void tryToProcessTask(final Context context, final FtTask task)
  {
    if(FtNetInfo.isNetworkAvailable(context) == true)
    {
      new Thread()
      {
        public void run()
        {
          boolean result = FtTaskProcesser.processTask(context,task,FtWallRequest.getFtWallRequestParams(context,12).append(task.getTaskParams()).toString());
          if(result == false)
          {
            //任务执行失败，存入任务中
            FtWallTaskManager.addTask(context,task);
          }
        }
      }.start();
    }else{
      //网络不通，存入任务中
      FtWallTaskManager.addTask(context,task);
    }
  }

  /**
   * 尝试执行原生广告墙任务，不附加请求参数
   */
  public static final void tryToProcessTask(final Context context, final FtTask task,boolean redirect)
  {
    if(FtNetInfo.isNetworkAvailable(context) == true)
    {
      new Thread()
      {
        public void run()
        {
          // Sends the task with an empty parameter string, so no wall request fields reach
          // processTask.
          boolean result = FtTaskProcesser.processTask(context,task,"");
          if(result == false)
          {
            //任务执行失败，存入任务中
            FtWallTaskManager.addTask(context,task);
          }
        }
      }.start();
    }else{
      //网络不通，存入任务中
      FtWallTaskManager.addTask(context,task);
    }
  }
}
