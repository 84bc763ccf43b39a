package com.galdeza.shockwave.music.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.galdeza.shockwave.music.model.ErrorMessage;
import com.galdeza.shockwave.music.model.ProgramList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MirageTaskTest {

	private final List<String> calls = new ArrayList<String>();
	private Object delivered = "nothing";

	private final TaskListener listener = new TaskListener() {
		public void onPreExecute(MirageTask task) { calls.add("pre"); }
		public void onCancel(MirageTask task) { calls.add("cancel"); }
		public void onPostExecute(MirageTask task, Object result) { calls.add("post"); delivered = result; }
		public void onErrorExecute(MirageTask task, Exception e) { calls.add("error"); }
		public void onProgressUpdate(MirageTask task, Object... values) { calls.add("progress"); }
		public Context getContext() { return RuntimeEnvironment.getApplication(); }
	};

	private void run(MirageTask task) throws Exception {
		task.execute();
		task.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A failed request still reaches the screen: error first, then onPostExecute with no data. */
	@Test
	public void failedRequestStillDeliversPostExecute() throws Exception {
		run(new MirageTask(listener) {
			@Override
			protected Object doInBackground(Object... params) {
				onError(new IllegalStateException("no network"));
				return null;
			}
		});
		assertEquals("[pre, error, post]", calls.toString());
		assertNull(delivered);
	}

	/** A server error code is shown with its message; a list answer without a code counts as success. */
	@Test
	public void serverErrorIsShownAndPlainListIsNot() throws Exception {
		final ErrorMessage refused = new ErrorMessage("39", "not enough coins");
		run(new MirageTask(listener) {
			@Override
			protected Object doInBackground(Object... params) {
				return refused;
			}
		});
		assertSame(refused, delivered);
		assertEquals("not enough coins", ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		run(new MirageTask(listener) {
			@Override
			protected Object doInBackground(Object... params) {
				return new ProgramList();
			}
		});
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
