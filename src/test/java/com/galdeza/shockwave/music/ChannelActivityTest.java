package com.galdeza.shockwave.music;

import static com.galdeza.shockwave.music.Screens.text;
import static com.galdeza.shockwave.music.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.content.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		ContentServer.start();
	}

	@Test
	public void aSectionLinkListsThePrograms() throws Exception {
		Intent intent = Screens.follow("cnlivescheme://page?method=topart&id=769&title=%E9%9F%B3%E4%B9%90");
		assertEquals(ChannelActivity.class.getName(), intent.getComponent().getClassName());

		ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// one row is the load-more footer
		waitUntil("programs listed", () -> list.getAdapter().getCount() > 1);

		assertEquals("音乐", text(activity, R.id.fragment_subtopbar_topic));
		List<String> titles = Screens.titles(list);
		assertTrue(titles.toString(), titles.contains("夏日流行金曲") && titles.contains("摇滚之夜"));
		assertTrue(titles.toString(), !titles.contains("新人选秀第一期"));
	}

	@Test
	public void scrollingToTheEndTwiceLoadsTheNextPageOnce() throws Exception {
		Intent intent = Screens.follow("cnlivescheme://page?method=topart&id=769&title=%E9%9F%B3%E4%B9%90");
		ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		waitUntil("first page", () -> Screens.titles(list).size() == 4);
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitUntil("next page", () -> Screens.titles(list).size() >= 6);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(6, Screens.titles(list).size());
	}
}
