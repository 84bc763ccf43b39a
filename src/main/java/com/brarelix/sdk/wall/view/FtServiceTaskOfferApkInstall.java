/*
 * Offer-wall variant of the APK install service task: its tasks go to FtOfferTaskProcesser, which
 * sends them with type-10 request parameters.
 */
package com.brarelix.sdk.wall.view;

import com.brarelix.sdk.base.sys.FtServiceTask;
import com.brarelix.sdk.base.sys.FtServiceTaskApkInstall;
import com.brarelix.sdk.base.task.FtTask;
import com.brarelix.sdk.wall.task.FtOfferTaskProcesser;

/**
 * 广告墙下载广告安装能力类
 */
public class FtServiceTaskOfferApkInstall extends FtServiceTaskApkInstall {

  /**
   * 发送任务至广告墙任务执行器
   */
  protected void sendTask(FtTask task) {
    FtOfferTaskProcesser.tryToProcessTask(context,task);
  }

  /**
   * 判断是否是同一任务
   */
  public boolean equalsTask(FtServiceTask task)
  {
    if(task != null)
    {
      // Only another offer-wall install task can match; the base class then decides whether the
      // two are the same.
      if(task instanceof FtServiceTaskOfferApkInstall)
      {

        return super.equalsTask(task);
      }
    }
    return false;
  }
}
