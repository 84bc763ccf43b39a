package com.galdeza.shockwave.music;

import static com.galdeza.shockwave.music.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.galdeza.shockwave.music.fragment.DetailedInteractProgramsItemFragment;
import com.galdeza.shockwave.music.model.Channel;
import com.galdeza.shockwave.music.view.HomeItemView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.analytics.AnalyticsServer;
import standin.chat.ChatServer;
import standin.content.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity main;

	@BeforeClass
	public static void startServers() throws Exception {
		ContentServer.start();
		AnalyticsServer.start();
		ChatServer.start();
	}

	@Before
	public void start() {
		main = Robolectric.setupActivity(MainActivity.class);
	}

	private View tab(String name, int id) {
		return MainActivity.getTabFragment(name).getView().findViewById(id);
	}

	private static List<String> titles(ViewPager pager) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			titles.add(pager.getAdapter().getPageTitle(i).toString());
		}
		return titles;
	}

	@Test
	public void homeShowsTheDefaultSectionsAsTabs() throws Exception {
		final ViewPager pager = (ViewPager) tab("Home", R.id.pager);
		waitUntil("sections from the server", () -> pager.getAdapter().getCount() > 1);
		assertEquals("[今日推荐, 音乐]", titles(pager).toString());

		// a home page's script keeps horizontal swipes for itself, then gives them back
		waitUntil("home page", () -> Screens.find(pager, HomeItemView.class) != null);
		HomeItemView page = Screens.find(pager, HomeItemView.class);
		page.disableScroll();
		swipeLeft(pager);
		assertEquals(0, pager.getCurrentItem());
		page.enableScroll();
		swipeLeft(pager);
		assertEquals(1, pager.getCurrentItem());
	}

	private static void swipeLeft(View view) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 10; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, view.getWidth() * (0.9f - i * 0.08f), view.getHeight() / 2f, 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void channelTabListsTheChannelsAndOpensTheirPrograms() throws Exception {
		main.findViewById(R.id.tab_channel).performClick();
		final GridView grid = (GridView) tab("Channel", R.id.channel_gridview);
		waitUntil("channel grid", () -> grid.getChildCount() == 3);
		ImageView logo = (ImageView) grid.getChildAt(0).findViewById(R.id.imgbtn_item);
		waitUntil("channel picture", () -> logo.getDrawable() instanceof BitmapDrawable);
		grid.performItemClick(null, 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("音乐", ((Channel) intent.getSerializableExtra("channel")).getTitle());

		ChannelSecondaryActivity channel = Robolectric.buildActivity(ChannelSecondaryActivity.class, intent).setup().get();
		final ListView list = (ListView) channel.findViewById(R.id.list_channnel_content);
		waitUntil("first page of the channel", () -> Screens.titles(list).size() == 4);
		assertEquals("[流行音乐榜, 夏日流行金曲, 摇滚之夜, 流行音乐现场]", Screens.titles(list).toString());
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitUntil("next page", () -> Screens.titles(list).size() == 6);

		// rows: pull header, banner, programmes, load-more footer
		list.performItemClick(null, 3, 0);
		Intent opened = shadowOf(channel).getNextStartedActivity();
		assertEquals(DetailProgramsActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(101, opened.getIntExtra("id", 0));
	}

	@Test
	public void liveTabShowsTheLiveChannelsAndTheirPrograms() throws Exception {
		main.findViewById(R.id.tab_live).performClick();
		final ViewPager pager = (ViewPager) tab("Live", R.id.pager);
		waitUntil("live channels", () -> pager.getAdapter().getCount() == 2);
		assertEquals("[卫视, 互动直播]", titles(pager).toString());
		waitUntil("first page", () -> pager.getChildCount() > 0);
		final ListView list = (ListView) pager.getChildAt(0).findViewById(android.R.id.list);
		waitUntil("programs of the first channel",
				() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());

		// a programme of the interactive channel opens its interactive room
		pager.setCurrentItem(1);
		waitUntil("second page", () -> pager.getChildCount() > 1);
		ListView rooms = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView candidate = (ListView) pager.getChildAt(i).findViewById(android.R.id.list);
			if (candidate != list) {
				rooms = candidate;
			}
		}
		final ListView interactive = rooms;
		waitUntil("programs of the interactive channel",
				() -> interactive.getAdapter().getCount() > interactive.getHeaderViewsCount() + interactive.getFooterViewsCount());
		interactive.performItemClick(null, interactive.getHeaderViewsCount(), 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		// created only, so the room is chosen but not entered
		ActivityController<DetailLiveProgramActivity> room = Robolectric.buildActivity(DetailLiveProgramActivity.class, intent).create();
		room.get().getSupportFragmentManager().executePendingTransactions();
		assertTrue(room.get().getFragmentById(R.id.fragment_layout_main) instanceof DetailedInteractProgramsItemFragment);
		room.destroy();
	}

	@Test
	public void userCentreSignedOutOpensEachRow() {
		main.findViewById(R.id.tab_center).performClick();
		assertEquals(View.VISIBLE, tab("Center", R.id.login_and_regist).getVisibility());
		assertEquals(View.GONE, tab("Center", R.id.userinfo_layout).getVisibility());
		int[] rows = { R.id.login_and_regist, R.id.row_of_history, R.id.row_of_favorite, R.id.row_of_download,
				R.id.row_of_setting, R.id.row_of_recommend, R.id.row_of_apps, R.id.row_of_yinyue, R.id.row_of_cailing };
		List<Class<? extends android.app.Activity>> screens = java.util.Arrays.asList( UserActivity.class, FavAndHisActivity.class, FavAndHisActivity.class,
				DownloadActivity.class, JpushConfigActivity.class, RecommendActivity.class, WebViewActivity.class,
				HuiyuanActivity.class, CailingActivity.class);
		for (int i = 0; i < rows.length; i++) {
			tab("Center", rows[i]).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(screens.get(i).getName(), next.getComponent().getClassName());
			Robolectric.buildActivity(screens.get(i), next).setup();
		}
	}
}
