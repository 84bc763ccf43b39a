/*
 * Install task named by the notification download button. Tasks passed to sendTask go through
 * FtNotifyTaskProcesser and its queue, and it matches another task only when that task is also
 * this subclass and the base comparison agrees.
 */
package com.brarelix.sdk.notify.view;

import com.brarelix.sdk.base.sys.FtServiceTask;
import com.brarelix.sdk.base.sys.FtServiceTaskApkInstall;
import com.brarelix.sdk.base.task.FtTask;
import com.brarelix.sdk.notify.task.FtNotifyTaskProcesser;

@SuppressWarnings("deprecation")
public class FtServiceTaskNotifyApkInstall extends FtServiceTaskApkInstall {

	@Override
	protected void sendTask(FtTask task) {
		FtNotifyTaskProcesser.tryToProcessTask(context, task);
	}

	@Override
	public boolean equalsTask(FtServiceTask task) {
		if (task != null && task instanceof FtServiceTaskNotifyApkInstall) {
			return super.equalsTask(task);
		} else {
			return false;
		}
	}

}
