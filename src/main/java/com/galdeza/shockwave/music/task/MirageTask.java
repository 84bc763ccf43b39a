/*
 * Base task that forwards each AsyncFutureTask lifecycle hook to an optional TaskListener, doing
 * nothing when none is set. Subclasses override doInBackground and report failures through
 * onError, which also flags certificate or connection problems in https_error. Results that are
 * ErrorMessage objects with a non-"0" code are shown to the user before being handed on.
 */
package com.galdeza.shockwave.music.task;

import android.util.Log;

import com.galdeza.shockwave.music.model.ErrorMessage;
import com.galdeza.shockwave.music.util.SystemTools;

import org.springframework.web.client.ResourceAccessException;

public class MirageTask extends
		AsyncFutureTask<Object, Object, Object> {

	private static final String TAG = "MirageTask";
	protected TaskListener task_listener;
	protected boolean https_error = false;
	public MirageTask() {
		super();
	}

	public MirageTask(TaskListener taskListener) {
		super();
		task_listener = taskListener;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return null;
	}

	@Override
	protected void onPreExecute() {
		if (task_listener != null)
			task_listener.onPreExecute(this);
	}

	@Override
	protected void onPostExecute(Object obj) {
        // The listener still gets the result afterward, so it sees error results too.
        if(obj!=null && obj instanceof ErrorMessage && !((ErrorMessage)obj).getErrorCode().equals("0") ){
            String msg;
            // An empty server message falls back to a generic retry-later text.
            if( ((ErrorMessage)obj).getErrorMessage().length()>0 ){
                msg = ((ErrorMessage)obj).getErrorMessage();
            }else{
                msg = "无法加载数据，请稍后再次尝试！";
            }

            show_msg(msg);
            Log.e(TAG,"Error Message 信息 ：  "+ ((ErrorMessage)obj).getErrorMessage());

        }
		if (task_listener != null)
			task_listener.onPostExecute(this, obj);
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		if (task_listener != null)
			task_listener.onProgressUpdate(this, values);
	}

	@Override
	protected void onCancelled() {
		if (task_listener != null)
			task_listener.onCancel(this);
	}

	/**
	 * Messages are shown only when both a listener and its Context exist.
	 */
	public void show_msg(int msg_id){
		if(task_listener!=null&&task_listener.getContext()!=null)
			SystemTools.show_msg(task_listener.getContext(), msg_id);
	}
	public void show_msg(String msg){
		if(task_listener!=null&&task_listener.getContext()!=null)
			SystemTools.show_msg(task_listener.getContext(), msg);
	}

	protected void onError(Exception e){
	   // https_error is set only for a ResourceAccessException whose message names one of these
	   // three failures.
	   if(e instanceof ResourceAccessException){
		   if(e.getMessage().contains("ResourceAccessException") || e.getMessage().contains("SSLHandshakeException")
				   || e.getMessage().contains("ExtCertPathValidatorException")){
			   https_error=true;
		   }
	   }
	   if (task_listener != null)
		    task_listener.onErrorExecute(this, e);
	}
}
