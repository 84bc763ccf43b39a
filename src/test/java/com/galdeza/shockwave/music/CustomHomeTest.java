package com.galdeza.shockwave.music;

import static com.galdeza.shockwave.music.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.galdeza.shockwave.music.data.DatabaseHelper;
import com.galdeza.shockwave.music.model.CustomHome;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import standin.analytics.AnalyticsServer;
import standin.content.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class CustomHomeTest {

	private static ContentServer server;

	@BeforeClass
	public static void startServers() throws Exception {
		server = ContentServer.start();
		AnalyticsServer.start();
	}

	/** The home tab's database helper is a process-wide singleton; each test has an application of its own. */
	@Before
	public void freshDatabase() {
		DatabaseHelper.mInstance = null;
	}

	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(((TextView) list.getChildAt(i).findViewById(R.id.text)).getText().toString());
		}
		return rows;
	}

	@Test
	public void aTickedAndMovedSectionBecomesTheSecondHomeTab() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ViewPager home = (ViewPager) MainActivity.getTabFragment("Home").getView().findViewById(R.id.pager);
		waitUntil("home sections", () -> home.getAdapter().getCount() == 2);
		MainActivity.getTabFragment("Home").getView().findViewById(R.id.btn_custom).performClick();
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();

		ActivityController<CustomHomeActivity> controller = Robolectric.buildActivity(CustomHomeActivity.class, request.intent).setup();
		ListView list = (ListView) controller.get().findViewById(R.id.custom_listview);
		waitUntil("sections", () -> list.getChildCount() == 2);
		assertEquals("[音乐, 直播精选]", rows(list).toString());
		list.performItemClick(list.getChildAt(1), 1, 1);
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, list.getWidth() / 2, list.getChildAt(0).getTop() + 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[直播精选, 音乐]", rows(list).toString());
		controller.get().finish();
		controller.pause().stop().destroy();

		shadowOf(main).receiveResult(request.intent, shadowOf(controller.get()).getResultCode(), shadowOf(controller.get()).getResultIntent());
		List<String> tabs = new ArrayList<String>();
		for (int i = 0; i < home.getAdapter().getCount(); i++) {
			tabs.add(home.getAdapter().getPageTitle(i).toString());
		}
		assertEquals("[今日推荐, 直播精选, 音乐]", tabs.toString());
		waitUntil("choice sent", () -> !server.store.reports("customhome").isEmpty());
		assertEquals("999,769", server.store.reports("customhome").get(0).get("index_order").getAsString());
	}

	@Test
	public void aStoredSectionTheServerNoLongerListsIsDropped() throws Exception {
		CustomHome gone = new CustomHome();
		gone.setCid(555);
		gone.setTitle("旧栏目");
		new DatabaseHelper(RuntimeEnvironment.getApplication()).getCustomSelectionDao().createIfNotExists(gone);
		ListView list = (ListView) Robolectric.setupActivity(CustomHomeActivity.class).findViewById(R.id.custom_listview);
		waitUntil("sections", () -> list.getChildCount() > 0);
		assertEquals("[音乐, 直播精选]", rows(list).toString());
	}
}
