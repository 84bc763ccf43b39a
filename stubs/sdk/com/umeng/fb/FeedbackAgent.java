// Stand-in for the Umeng feedback SDK: there is no feedback service, so opening it only writes to the log.
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		Log.i("FeedbackAgent", "no feedback service; asked from " + context.getClass().getName());
	}
}
