package com.vellavik.analistic;

import static org.junit.Assert.assertEquals;

import com.vellavik.analistic.service.TranslateServiceRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import standin.analytics.AnalyticsServer;

/** The tool's public calls, as the music app makes them. */
@RunWith(RobolectricTestRunner.class)
public class AnalisticToolTest {

	private AnalyticsServer server;
	private TranslateServiceRunner runner;
	private GaldezaAnalisticTool tool;

	@Before
	public void setUp() throws Exception {
		server = AnalyticsServer.start();
		runner = new TranslateServiceRunner();
		tool = GaldezaAnalisticTool.getInstance().initAnalisticTool(RuntimeEnvironment.getApplication());
	}

	@Test
	public void detailShareAndFavouriteReachTheServer() throws Exception {
		tool.trackEnterDetailPage(7);
		tool.trackUserOperate(7, GaldezaOperType.SHARE, "share");
		tool.trackUserOperate(7, GaldezaOperType.FAVORITE, "favorite");
		tool.trackQuitDetailPageWithoutPlay(7);
		runner.deliverAll();

		List<Map<String, String>> events = server.events();
		assertEquals(5, events.size());
		String[][] expected = { { "A", null }, { "B", "1" }, { "C", "4" }, { "C", "2" }, { "B", "2" } };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i][0], events.get(i).get("interface"));
			if (i > 0) {
				assertEquals("7", events.get(i).get("program_id"));
				assertEquals(expected[i][1], events.get(i).get(expected[i][0].equals("B") ? "view_type" : "oper_type"));
			}
		}
	}

	@Test
	public void startingAnotherProgramPausesTheFirst() throws Exception {
		tool.trackStartPlayVideo(1);
		tool.trackStartPlayVideo(1);
		tool.trackStartPlayVideo(2);
		runner.deliverAll();

		List<Map<String, String>> plays = server.events().subList(1, server.events().size());
		assertEquals(3, plays.size());
		String[][] expected = { { "1", "0", "null" }, { "1", "null", "1" }, { "2", "0", "null" } };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i][0], plays.get(i).get("program_id"));
			assertEquals(expected[i][1], plays.get(i).get("play_type"));
			assertEquals(expected[i][2], plays.get(i).get("bounce_type"));
		}
	}
}
