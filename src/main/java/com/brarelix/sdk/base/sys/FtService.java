package com.brarelix.sdk.base.sys;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.brarelix.sdk.base.log.FtLog;

import java.util.ArrayList;

/**
 * The SDK's background service (declared by the host): runs the FtServiceTask named in each start intent and
 * stops itself when no task is left.
 */
public class FtService extends Service implements FtServiceTask.FtServiceTaskListener {

	private static final String tag = FtService.class.getSimpleName();
	private static final String taskKey = "ftservicetask";

	private final ArrayList<FtServiceTask> tasks = new ArrayList<FtServiceTask>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static final boolean isFtServiceReg(Context context) {
		try {
			context.getPackageManager().getServiceInfo(new ComponentName(context, FtService.class), 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static final Intent getIntentToFtService(Context context, Bundle data, Class<? extends FtServiceTask> task) {
		Intent intent = new Intent(context, FtService.class);
		if (data != null) {
			intent.putExtras(data);
		}
		intent.putExtra(taskKey, task.getName());
		return intent;
	}

	public static final boolean sendIntentToFtService(Context context, Bundle data, Class<? extends FtServiceTask> task) {
		try {
			return context.startService(getIntentToFtService(context, data, task)) != null;
		} catch (Exception e) {
			FtLog.w(tag, e);
			return false;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String name = intent == null ? null : intent.getStringExtra(taskKey);
		if (name != null) {
			try {
				FtServiceTask task = (FtServiceTask) Class.forName(name).newInstance();
				task.init(this, intent.getExtras());
				for (FtServiceTask running : tasks) {
					if (running.equalsTask(task)) {
						running.restart();
						return START_NOT_STICKY;
					}
				}
				tasks.add(task);
				task.setFtServiceTaskListener(this);
				task.start();
			} catch (Exception e) {
				FtLog.w(tag, e);
			}
		}
		if (tasks.isEmpty()) {
			stopSelf();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void taskStarted(FtServiceTask task) {
		FtLog.d(tag, "task started: ", task.getClass().getSimpleName());
	}

	@Override
	public void taskFinished(final FtServiceTask task) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (tasks.remove(task)) {
					task.destroy();
				}
				if (tasks.isEmpty()) {
					stopSelf();
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		for (FtServiceTask task : tasks) {
			task.destroy();
		}
		tasks.clear();
		super.onDestroy();
	}
}
