package com.galdeza.shockwave.music.task;

import android.os.AsyncTask;

/**
 * Base of the app's background tasks: doInBackground runs on a worker thread, onPreExecute,
 * onProgressUpdate, onPostExecute and onCancelled on the main thread, as AsyncTask does. A task
 * runs once.
 */
public abstract class AsyncFutureTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
