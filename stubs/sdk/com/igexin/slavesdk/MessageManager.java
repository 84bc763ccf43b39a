// Stand-in for the Getui (igexin) push SDK: there is no push service; it only records whether push was started or stopped.
package com.igexin.slavesdk;

import android.content.Context;
import android.util.Log;

public class MessageManager {

	private static final MessageManager instance = new MessageManager();

	private boolean started;

	public static MessageManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
		started = true;
		Log.i("MessageManager", "push started");
	}

	public void stopService(Context context) {
		started = false;
		Log.i("MessageManager", "push stopped");
	}
}
