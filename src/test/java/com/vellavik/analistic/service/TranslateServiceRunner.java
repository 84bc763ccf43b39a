package com.vellavik.analistic.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.Parcel;

import com.vellavik.analistic.GaldezaAnalisticTool;
import com.vellavik.analistic.dao.GaldezaAnalisticDBHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Plays the system's part for the analytics service under Robolectric, which only records startService calls:
 * each recorded intent crosses a Parcel, as it does through the system, and reaches one running service,
 * whose worker thread handles it. Also clears what a new process would not hold.
 */
public class TranslateServiceRunner {

	private ServiceController<GaldezaAnalisticTranslateService> controller;
	private int startId;

	/** Process state of the library back to that of a freshly started app. */
	public TranslateServiceRunner() {
		ReflectionHelpers.setStaticField(GaldezaAnalisticTool.class, "tool", null);
		GaldezaAnalisticTool.APP_TOKED = null;
		GaldezaAnalisticTool.VISIT_ID = null;
		GaldezaAnalisticTool.CHECK_TIME = "0";
		GaldezaAnalisticTool.cfgParam = new String[] { null, null, "3" };
		GaldezaAnalisticTool.serverAddrs = null;
		ReflectionHelpers.setStaticField(GaldezaAnalisticDBHelper.class, "helper", null);
		ReflectionHelpers.<AtomicInteger>getStaticField(GaldezaAnalisticDBHelper.class, "usageCounter").set(0);
	}

	/** Delivers every intent started so far, and those they start in turn, until the service is idle. */
	public void deliverAll() throws InterruptedException {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		while (true) {
			Intent started = app.getNextStartedService();
			if (started == null && controller != null) {
				awaitIdle();
				started = app.getNextStartedService();
			}
			if (started == null) {
				return;
			}
			Intent delivered = throughParcel(started);
			if (controller == null) {
				controller = Robolectric.buildService(GaldezaAnalisticTranslateService.class, delivered).create();
			}
			controller.withIntent(delivered).startCommand(0, ++startId);
		}
	}

	/** The 1 to 9 minutes the service waits after a failed send have passed. */
	public void endPause() {
		controller.get().idleTime = new Date(0);
	}

	private static Intent throughParcel(Intent intent) {
		Parcel parcel = Parcel.obtain();
		try {
			intent.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			return Intent.CREATOR.createFromParcel(parcel);
		} finally {
			parcel.recycle();
		}
	}

	/** Waits until the worker has handled its queue and run the idle handlers the service installed. */
	private void awaitIdle() throws InterruptedException {
		final Looper worker = ReflectionHelpers.getField(controller.get(), "mServiceLooper");
		final CountDownLatch idle = new CountDownLatch(1);
		new Handler(worker).post(new Runnable() {
			@Override
			public void run() {
				// Added on the worker, after any handler of the service, so it runs last.
				Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
					@Override
					public boolean queueIdle() {
						idle.countDown();
						return false;
					}
				});
			}
		});
		assertTrue("analytics service worker stays busy", idle.await(30, TimeUnit.SECONDS));
	}
}
