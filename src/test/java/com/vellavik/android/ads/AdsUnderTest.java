package com.vellavik.android.ads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ViewAnimator;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.ExecutorService;

import standin.ads.AdServer;

/**
 * Test side of the ad library: its process state back to that of a fresh start, waiting for its workers, and
 * the ad bar that com.welsario.MainActivity puts first into its R.id.main.
 */
public final class AdsUnderTest {

	public interface Condition {
		boolean holds() throws Exception;
	}

	private AdsUnderTest() {
	}

	/**
	 * Starts the ad server stand-in on a fresh process state: Robolectric keeps the library's statics from test to
	 * test, which a new process would not hold.
	 */
	public static AdServer freshStart() throws IOException {
		ADConfig.isShowFullScreen = false;
		ADConfig.userID = null;
		ADConfig.serverAddress = null;
		ADConfig.setFullScreenAdInfo(null);
		ADView.activity = null;
		ADView.maxAdCount = 10;
		ReflectionHelpers.<List<?>>getStaticField(ADTaskManager.class, "pending").clear();
		return AdServer.start();
	}

	/**
	 * Runs the main looper, where the library's workers post their results, in steps of 50 ms of its clock (frames,
	 * animations) until the condition holds.
	 */
	public static void await(Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.holds()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/**
	 * Opens the activity as the system shows it: Robolectric brings it to resumed but does not tell its window
	 * that the app is visible, which is what starts an ad bar's fetching (ADView.onWindowVisibilityChanged).
	 */
	public static <T extends Activity> T show(Class<T> type) {
		T activity = Robolectric.setupActivity(type);
		ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility",
				ReflectionHelpers.ClassParameter.from(boolean.class, true));
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** The system tells the window that the app is no longer visible (the ad bar stops fetching). */
	public static void hide(Activity activity) {
		if (activity == null) {
			return;
		}
		ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility",
				ReflectionHelpers.ClassParameter.from(boolean.class, false));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the task queue's worker is idle and returns how many tasks it still holds for a retry. */
	public static int pendingTasks() throws Exception {
		ReflectionHelpers.<ExecutorService>getStaticField(ADTaskManager.class, "worker").submit(new Runnable() {
			@Override
			public void run() {
			}
		}).get();
		return ReflectionHelpers.<List<?>>getStaticField(ADTaskManager.class, "pending").size();
	}

	public static ADView adView(Activity host) {
		return (ADView) ((ViewGroup) host.findViewById(com.welsario.R.id.main)).getChildAt(0);
	}

	/** The ads the bar holds, in the order the server sent them. */
	public static ViewAnimator pool(Activity host) {
		return (ViewAnimator) adView(host).getChildAt(0);
	}
}
