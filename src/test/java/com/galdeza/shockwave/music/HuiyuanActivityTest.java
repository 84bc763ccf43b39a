package com.galdeza.shockwave.music;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.galdeza.shockwave.music.model.Yinyue;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.content.ContentServer;

/** The membership screen fetches the list of its bill type from the server its yinyue_server setting names. */
@RunWith(RobolectricTestRunner.class)
public class HuiyuanActivityTest {

	@Test
	public void billTypeEntryOpensItsList() throws Exception {
		ContentServer.start();
		HuiyuanActivity activity = Robolectric.setupActivity(HuiyuanActivity.class);

		activity.findViewById(R.id.huiyuan_tv2).performClick();
		Intent next = null;
		for (int i = 0; i < 200 && next == null; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(activity).getNextStartedActivity();
		}

		assertEquals(Huiyuan3Activity.class.getName(), next.getComponent().getClassName());
		Yinyue[] list = new Gson().fromJson(next.getStringExtra("response"), Yinyue[].class);
		assertEquals(2, list.length);
		assertEquals("晚风", list[0].getName());
		assertEquals("2", list[1].getBillType());
	}
}
