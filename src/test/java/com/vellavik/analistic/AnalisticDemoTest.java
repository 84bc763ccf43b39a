package com.vellavik.analistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vellavik.analistic.service.TranslateServiceRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import standin.analytics.AnalyticsServer;

/** The demo's buttons send their events to the analytics server. */
@RunWith(RobolectricTestRunner.class)
public class AnalisticDemoTest {

	private AnalyticsServer server;
	private TranslateServiceRunner runner;
	private MainActivity demo;

	@Before
	public void setUp() throws Exception {
		server = AnalyticsServer.start();
		runner = new TranslateServiceRunner();
		demo = Robolectric.setupActivity(MainActivity.class);
	}

	private List<Map<String, String>> press(int... ids) throws Exception {
		for (int id : ids) {
			demo.findViewById(id).performClick();
			runner.deliverAll();
		}
		return server.events();
	}

	@Test
	public void returnFromBackgroundSendsVisit() throws Exception {
		List<Map<String, String>> events = press(R.id.return_app_from_background);

		assertEquals(1, events.size());
		Map<String, String> visit = events.get(0);
		assertEquals("A", visit.get("interface"));
		assertEquals("2", visit.get("oper_label"));
		assertEquals("shockwave", visit.get("app_id"));
		assertEquals(GaldezaAnalisticTool.VISIT_ID, visit.get("visit_id"));
		assertEquals(Integer.parseInt(AnalyticsServer.PARAMS[0]), GaldezaAnalisticTool.getLiveInterval());
	}

	@Test
	public void playButtonsSendThePlayStates() throws Exception {
		List<Map<String, String>> events = press(R.id.start_play_video, R.id.pause_or_stop_without_complete,
				R.id.resume_play_video, R.id.complete_play_video);

		assertEquals(4, events.size());
		assertEquals("A", events.get(0).get("interface"));
		String[][] expected = { { "0", "null" }, { "null", "1" }, { "4", "null" } };
		for (int i = 0; i < expected.length; i++) {
			Map<String, String> play = events.get(i + 1);
			assertEquals("B", play.get("interface"));
			assertEquals("1000", play.get("program_id"));
			assertEquals(expected[i][0], play.get("play_type"));
			assertEquals(expected[i][1], play.get("bounce_type"));
			assertEquals(events.get(0).get("visit_id"), play.get("visit_id"));
		}
	}

	@Test
	public void operateButtonSendsOperation() throws Exception {
		List<Map<String, String>> events = press(R.id.user_operate);

		assertEquals(2, events.size());
		Map<String, String> visit = events.get(0);
		Map<String, String> oper = events.get(1);
		assertEquals("C", oper.get("interface"));
		assertEquals("8", oper.get("oper_type"));
		assertEquals("download load 视频", oper.get("oper_comment"));
		assertEquals(visit.get("visit_id"), oper.get("visit_id"));
		assertTrue(visit.get("visit_id").matches(".*\\d{14}"));
	}
}
