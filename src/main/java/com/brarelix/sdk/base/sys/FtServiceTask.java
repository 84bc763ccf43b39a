package com.brarelix.sdk.base.sys;

import android.content.Context;
import android.os.Bundle;

/**
 * A job FtService runs (download and install, push fetch). FtService builds it from the intent, calls init and
 * start (or restart on an equal running task) and destroys it once it has finished.
 */
public abstract class FtServiceTask {

	public interface FtServiceTaskListener {
		void taskStarted(FtServiceTask task);

		void taskFinished(FtServiceTask task);
	}

	protected FtServiceTaskListener taskListener;

	public void setFtServiceTaskListener(FtServiceTaskListener l) {
		taskListener = l;
	}

	public abstract void init(Context context, Bundle data);

	/** Whether the task does the same job as this one. */
	public abstract boolean equalsTask(FtServiceTask task);

	/** Called instead of start when an equal task is asked for while this one runs. */
	public abstract boolean restart();

	public abstract void start();

	public abstract void destroy();

	/** Tells the service the task is done; may be called from any thread. */
	protected void finish() {
		if (taskListener != null) {
			taskListener.taskFinished(this);
		}
	}
}
