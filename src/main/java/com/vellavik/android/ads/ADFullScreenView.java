/*
 * Shows a start screen in an Activity, forced full screen, then after showTime seconds swaps the
 * content to an end layout id or an end View and notifies a FullScreenAdCloseListener. Each
 * startFullScreenAd overload records the end target and its type (TYPE_ID or TYPE_VIEW), sets the
 * start content and schedules a fresh Timer whose task posts a message carrying that type. The
 * Handler restores the window flag, sets the end content, cancels the timer and calls the listener
 * with true.
 */
package com.vellavik.android.ads;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import java.util.Timer;
import java.util.TimerTask;

class ADFullScreenView {
	
	private Activity app;
	private int showTime;
	private Timer timer;
	private TimerTask task;
	private static final String tag = ADFullScreenView.class.getSimpleName();
	private static final int TYPE_ID = 0;
	private static final int TYPE_VIEW = 1;
	private int type = TYPE_ID;
	private int id;
	private View end;
	private Handler handler;
	/**
	 * Window flags at construction; if they already include full screen, beforeStart and
	 * resumeOldFlags leave the flag alone.
	 */
	private int oldFlags;
	
	private FullScreenAdCloseListener listener;

	public void setFullScreenAdCloseListener(FullScreenAdCloseListener listener) {
		this.listener = listener;
	}

	public ADFullScreenView(Activity context, int showTime) {
		timer = new Timer();
		task = createTask();
		this.app = context;
		this.showTime = showTime;
		this.oldFlags = app.getWindow().getAttributes().flags;
		// The Handler binds to the looper of the constructing thread, so messages from the Timer
		// thread are handled there and setContentView runs on that thread; the constructing thread
		// must have a Looper.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg == null || app == null) {
					return;
				}
				switch (msg.what) {
				case TYPE_ID:
					try {
						// getResourceName throws NotFoundException for an unknown id; the content
						// then stays as it is, but the timer is still cancelled and the listener
						// still called.
						app.getResources().getResourceName(id);
						resumeOldFlags();
						app.setContentView(id);
					} catch (Resources.NotFoundException e) {
						LogUtil.printError(e);
					}
					cancelTimer();
					if (null != listener) {
						listener.fullScreenAdClose(true);
					}
					break;
				case TYPE_VIEW:
					if(end==null){
						
					}else{
						resumeOldFlags();
						app.setContentView(end);
					}
					cancelTimer();
					if (null != listener) {
						listener.fullScreenAdClose(true);
					}
				default:
					break;
				}

			}
		};

	}


	private void beforeStart() {
		boolean full = ADTool.isFullScreen(oldFlags);
		if (!full) {
			if (app != null) {
				app.getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
	}

	private void resumeOldFlags() {
		boolean full = ADTool.isFullScreen(oldFlags);
		if (!full) {
			if (app != null) {
				app.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
	}

	public boolean startFullScreenAd(int startViewId, int endViewid) {
		LogUtil.o(tag, "startFullScreenAd");
		boolean success = false;
		if (app != null) {
			try {
				app.getResources().getResourceName(startViewId);
				app.getResources().getResourceName(endViewid);
				type = TYPE_ID;

				id = endViewid;
				beforeStart();
				app.setContentView(startViewId);


				// Any earlier timer is cancelled before a new Timer and TimerTask are made, since
				// a cancelled Timer cannot schedule again and a TimerTask can be scheduled only
				// once.
				cancelTimer();
				timer = new Timer();
				task = createTask();
				// Delay and period are both showTime*1000 ms, so with showTime 5 the end screen
				// appears after 5 s. A showTime of 0 or less makes schedule throw after the start
				// content is already set, and the catch returns false.
				timer.schedule(task, showTime * 1000, showTime * 1000);
				success = true;
			} catch (Exception e) {
				LogUtil.printError(e);
			}

		}

		return success;
	}

	public boolean startFullScreenAd(int startViewId, View endView) {
		LogUtil.o(tag, "startFullScreenAd");
		boolean success = false;
		if (app != null) {
			try {
				app.getResources().getResourceName(startViewId);
				if (endView == null) {
					return false;
				} else {
					type = TYPE_VIEW;
					this.end = endView;
					beforeStart();
					app.setContentView(startViewId);
				}
				cancelTimer();
				timer = new Timer();
				task = createTask();
				timer.schedule(task, showTime * 1000, showTime * 1000);
				success = true;
			} catch (Exception e) {
				LogUtil.printError(e);
			}

		}
		return success;
	}

	public boolean startFullScreenAd(View startView, int endViewid) {
		LogUtil.o(tag, "startFullScreenAd");
		boolean success = false;
		if (app != null) {
			if (startView == null) {
				return false;
			}

			try {
				app.getResources().getResourceName(endViewid);
				type = TYPE_ID;
				id = endViewid;
				beforeStart();
				app.setContentView(startView);

				cancelTimer();
				timer = new Timer();
				task = createTask();
				timer.schedule(task, showTime * 1000, showTime * 1000);
				success = true;
			} catch (Exception e) {
				LogUtil.printError(e);
			}

		}

		return success;
	}

	public boolean startFullScreenAd(View startView, View endView) {
		LogUtil.o(tag, "startFullScreenAd");
		boolean success = false;
		if (app != null) {
			if (startView == null || endView == null) {
				return false;
			}
			try {
				type = TYPE_VIEW;
				this.end = endView;

				beforeStart();
				app.setContentView(startView);

				cancelTimer();
				timer = new Timer();
				task = createTask();
				timer.schedule(task, showTime * 1000, showTime * 1000);
				success = true;
			} catch (Exception e) {
				LogUtil.printError(e);
			}

		}

		return success;
	}

	/**
	 * Both single-argument overloads take getCacheView as the start view; the two-argument
	 * overloads return false when that view is null.
	 */
	public boolean startFullScreenAd(int endViewid) {
		return startFullScreenAd(getCacheView(), endViewid);
	}

	public boolean startFullScreenAd(View endView) {
		return startFullScreenAd(getCacheView(), endView);
	}

	/**
	 * timer is set to null after cancel so later calls, from the handler or from a restart, do
	 * nothing.
	 */
	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	/**
	 * The task reads type when it fires rather than when it is created, so it posts the type set
	 * by the latest start call.
	 */
	private TimerTask createTask() {
		return new TimerTask() {

			@Override
			public void run() {

				Message msg = new Message();
				msg.what=type;
				handler.sendMessage(msg);

			}
		};
	}

	private View getCacheView() {
		return null;
	}

}
