/*
 * Callbacks a MirageTask forwards its lifecycle to; getContext supplies the Context used for the
 * task's messages.
 */
package com.galdeza.shockwave.music.task;

import android.content.Context;

public interface TaskListener {

	public void onPreExecute(MirageTask task);
	public void onCancel(MirageTask task);
	public void onPostExecute(MirageTask task,Object result);
	public void onErrorExecute(MirageTask task,Exception e);
	public void onProgressUpdate(MirageTask task,Object... values);
	public Context getContext();
}
