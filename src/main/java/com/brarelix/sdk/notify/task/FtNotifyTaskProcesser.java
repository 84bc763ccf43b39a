/*
 * Sends a task right away when the network is up, and otherwise queues it with
 * FtNotifyTaskManager. Sending runs on a new thread, and a false result from FtTaskProcesser
 * queues the task the same way.
 */
package com.brarelix.sdk.notify.task;

import android.content.Context;

import com.brarelix.sdk.base.task.FtTask;
import com.brarelix.sdk.base.task.FtTaskProcesser;
import com.brarelix.sdk.notify.data.FtNotifyRequest;
import com.brarelix.sdk.tool.device.FtNetInfo;

public class FtNotifyTaskProcesser {

	public static final void tryToProcessTask(final Context context,
			final FtTask task) {
		if (FtNetInfo.isNetworkAvailable(context)) {
			new Thread() {
				public void run() {
					// The request body is the shared notify parameters with the task's own
					// parameters appended.
					boolean result = FtTaskProcesser.processTask(context, task,
							FtNotifyRequest.getFtNotifyRequestParams(context)
									.append(task.getTaskParams()).toString());
					if (!result) {
						FtNotifyTaskManager.addTask(context, task);
					}
				};
			}.start();

		} else {
			FtNotifyTaskManager.addTask(context, task);
		}
	}

}
