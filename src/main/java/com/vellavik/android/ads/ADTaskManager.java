package com.vellavik.android.ads;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the server's tasks and the ad reports (ADConnection.processTask) one after another on a worker thread.
 * A task that fails stays queued and is tried again with the next task added, at most MAX_TRIES times in all.
 */
class ADTaskManager {

	static final int MAX_TRIES = 3;
	private static final String tag = ADTaskManager.class.getSimpleName();

	private static final List<Task> pending = new ArrayList<Task>();
	private static final ExecutorService worker = Executors.newSingleThreadExecutor();

	private static class Task {
		final String type;
		final String url;
		int tries;

		Task(String type, String url) {
			this.type = type;
			this.url = url;
		}
	}

	private ADTaskManager() {
	}

	/** Queues the task (type as in ADConnection: "1" fetch the user id, "2" report) and runs the queue. */
	static void addTask(String type, String url) {
		if (type == null || url == null || url.length() == 0) {
			return;
		}
		synchronized (pending) {
			pending.add(new Task(type, url));
		}
		worker.execute(new Runnable() {
			@Override
			public void run() {
				runPending();
			}
		});
	}

	private static void runPending() {
		List<Task> tasks;
		synchronized (pending) {
			tasks = new ArrayList<Task>(pending);
		}
		for (Task task : tasks) {
			task.tries++;
			boolean done = ADConnection.processTask(task.type, task.url);
			if (done || task.tries >= MAX_TRIES) {
				if (!done) {
					LogUtil.w(tag, "task dropped: " + task.url);
				}
				synchronized (pending) {
					pending.remove(task);
				}
			}
		}
	}
}
