package com.vellavik.analistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;

import com.vellavik.analistic.dao.GaldezaAnalisticDBHelper;
import com.vellavik.analistic.dao.GaldezaVisitEvent;
import com.vellavik.analistic.service.TranslateServiceRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import standin.analytics.AnalyticsServer;

/** The demo's buttons send their events to the analytics server; what it does not take is kept in SQLite. */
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

	private List<GaldezaVisitEvent> storedVisits() throws Exception {
		return GaldezaAnalisticDBHelper.getHelper(RuntimeEnvironment.getApplication()).getVisitDao().queryForAll();
	}

	@Test
	public void visitAddedBeforeADetailPageCarriesTheSignedInUser() throws Exception {
		demo.analisticTool.trackUserLogin(88, 1);

		Map<String, String> visit = press(R.id.enter_detail_page).get(0);
		assertEquals("88", visit.get("user_id"));
		assertEquals("1", visit.get("reg_user_label"));
	}

	@Test
	public void turningTheScreenSendsNoQuitEvent() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		Configuration turned = new Configuration(controller.get().getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		demo = controller.configurationChange(turned).get();

		List<Map<String, String>> events = press(R.id.return_app_from_background);
		assertEquals(1, events.size());
		assertEquals("2", events.get(0).get("oper_label"));
	}

	@Test
	public void unsentEventIsKeptAndSentInTheNextRun() throws Exception {
		server.setDown(true);
		press(R.id.return_app_from_background);
		assertEquals(1, storedVisits().size());
		assertTrue(server.events().isEmpty());

		server.setDown(false);
		runner = new TranslateServiceRunner();
		demo = Robolectric.setupActivity(MainActivity.class);
		press(R.id.enter_detail_page);

		List<Map<String, String>> events = server.events();
		assertEquals(3, events.size());
		Map<String, String> replayed = events.get(2);
		assertEquals("A", replayed.get("interface"));
		assertEquals("2", replayed.get("oper_label"));
		assertEquals("shockwave", replayed.get("app_id"));
		assertTrue(storedVisits().isEmpty());
	}

	@Test
	public void eventKeptAfterAFailedSendIsSentAfterThePause() throws Exception {
		press(R.id.return_app_from_background);
		server.setDown(true);
		press(R.id.quti_app_without_operate);
		assertEquals(1, storedVisits().size());

		server.setDown(false);
		runner.endPause();
		runner.deliverAll();
		assertEquals("0", server.events().get(1).get("oper_label"));
		assertTrue(storedVisits().isEmpty());
	}

	@Test
	public void eventKeptAfterEachFailedSendIsSentAfterEachPause() throws Exception {
		press(R.id.return_app_from_background);
		for (int pause = 1; pause <= 2; pause++) {
			server.setDown(true);
			press(R.id.quti_app_without_operate);
			server.setDown(false);
			runner.endPause();
			runner.deliverAll();
			assertTrue(storedVisits().isEmpty());
		}
		assertEquals(3, server.events().size());
	}

	@Test
	public void refusedEventIsKeptWithItsCount() throws Exception {
		press(R.id.return_app_from_background);
		server.forgetTokens();
		press(R.id.quti_app_without_operate);

		assertEquals(1, server.events().size());
		assertEquals("0", server.rejected().get(0).get("oper_label"));
		List<GaldezaVisitEvent> stored = storedVisits();
		assertEquals(1, stored.size());
		assertEquals(1, stored.get(0).getFalseTimes());
	}
}
