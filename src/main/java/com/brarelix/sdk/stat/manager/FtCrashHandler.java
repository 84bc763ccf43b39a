package com.brarelix.sdk.stat.manager;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Turns an uncaught exception into a statistics error event, then hands it on to the handler that was there before.
 */
public class FtCrashHandler implements Thread.UncaughtExceptionHandler {

	private static final FtCrashHandler instance = new FtCrashHandler();

	private Context context;
	private Thread.UncaughtExceptionHandler previous;

	public static final FtCrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			previous = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		FtStatSendManager.getManager(context).wantToSendCrashData(context, trace.toString());
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
