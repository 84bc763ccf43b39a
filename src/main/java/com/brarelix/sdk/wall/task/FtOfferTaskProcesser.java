/*
 * Runs an offer-wall task on a new background thread when the network is up, sending it with the
 * type-10 wall request parameters followed by the task's own parameters. If the network is down or
 * processTask returns false, the task is queued through FtWallTaskManager for a later attempt.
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
public class FtOfferTaskProcesser {

  /**
   * 尝试执行广告墙任务
   */
  public static final void tryToProcessTask(final Context context, final FtTask task)
  {
    if(FtNetInfo.isNetworkAvailable(context) == true)
    {
      new Thread()
      {
        public void run()
        {
          boolean result = FtTaskProcesser.processTask(context,task,FtWallRequest.getFtWallRequestParams(context,10).append(task.getTaskParams()).toString());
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
