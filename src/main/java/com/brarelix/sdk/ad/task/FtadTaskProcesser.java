/*
 * Runs a task now when the network is reachable and otherwise queues it through FtadTaskManager
 * for later. Each online call starts its own thread, which builds the request parameters and puts
 * the task back in the queue if processing reports failure.
 */
package com.brarelix.sdk.ad.task;

import android.content.Context;

import com.brarelix.sdk.ad.data.FtadRequest;
import com.brarelix.sdk.base.task.FtTask;
import com.brarelix.sdk.base.task.FtTaskProcesser;
import com.brarelix.sdk.tool.device.FtNetInfo;

public class FtadTaskProcesser {

	public static final void tryToProcessTask(final Context context,
			final FtTask task) {
		if (FtNetInfo.isNetworkAvailable(context)) {
			// process in background; re-queue the task if it fails
			Thread process = new Thread() {
				@Override
				public void run() {
					String param = FtadRequest.getFtadRequestParams(context)
							.toString();
					boolean result = FtTaskProcesser.processTask(context, task,
							param);
					if (!result) {
						FtadTaskManager.addTask(context, task);
					}
				}
			};
			process.start();
		} else {
			FtadTaskManager.addTask(context, task);
		}
	}
}
