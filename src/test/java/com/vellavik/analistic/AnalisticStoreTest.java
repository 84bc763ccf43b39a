package com.vellavik.analistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vellavik.analistic.dao.GaldezaAnalisticDBHelper;
import com.vellavik.analistic.dao.GaldezaVisitEvent;
import com.vellavik.analistic.service.TranslateServiceRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import standin.analytics.AnalyticsServer;

/** Events the server does not take are kept in SQLite. */
@RunWith(RobolectricTestRunner.class)
public class AnalisticStoreTest {

	private AnalyticsServer server;
	private TranslateServiceRunner runner;
	private MainActivity demo;

	@Before
	public void setUp() throws Exception {
		server = AnalyticsServer.start();
		runner = new TranslateServiceRunner();
		demo = Robolectric.setupActivity(MainActivity.class);
	}

	private void press(int id) throws Exception {
		demo.findViewById(id).performClick();
		runner.deliverAll();
	}

	private List<GaldezaVisitEvent> storedVisits() throws Exception {
		return GaldezaAnalisticDBHelper.getHelper(RuntimeEnvironment.getApplication()).getVisitDao().queryForAll();
	}

	@Test
	public void unsentEventIsKeptAndSentLater() throws Exception {
		server.setDown(true);
		press(R.id.return_app_from_background);
		assertEquals(1, storedVisits().size());
		assertTrue(server.events().isEmpty());

		server.setDown(false);
		runner.endPause();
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
