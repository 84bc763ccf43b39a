package com.galdeza.shockwave.music;

import static com.galdeza.shockwave.music.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.galdeza.shockwave.music.util.SaveLoadTime;
import com.galdeza.shockwave.music.util.SharedPreferencesHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.analytics.AnalyticsServer;
import standin.content.ContentServer;

/** Settings, from the user centre's row. */
@RunWith(RobolectricTestRunner.class)
public class JpushConfigActivityTest {

	@BeforeClass
	public static void startServers() throws Exception {
		ContentServer.start();
		AnalyticsServer.start();
	}

	@Test
	public void pushIsSwitchedOffTheCacheClearedAndAPaidProgrammeRefused() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ViewPager home = (ViewPager) MainActivity.getTabFragment("Home").getView().findViewById(R.id.pager);
		waitUntil("home sections", () -> home.getAdapter().getCount() > 1);
		waitUntil("first section loaded", () -> !new SaveLoadTime(main).canLoad(768));
		main.findViewById(R.id.tab_center).performClick();
		MainActivity.getTabFragment("Center").getView().findViewById(R.id.row_of_setting).performClick();
		JpushConfigActivity settings = Robolectric.buildActivity(JpushConfigActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		settings.findViewById(R.id.splitbutton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("推送消息服务已关闭！", ShadowToast.getTextOfLatestToast());
		assertEquals("off", new SharedPreferencesHelper(settings).getValue("ischecked"));

		settings.findViewById(R.id.btn_clean_cache).performClick();
		waitUntil("cache cleared", () -> "缓存清理完毕!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(new SaveLoadTime(main).canLoad(768));
		assertEquals("off", new SharedPreferencesHelper(settings).getValue("ischecked"));

		settings.findViewById(R.id.tv_pay30).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("订购失败无法扣费，订购未完成", ShadowToast.getTextOfLatestToast());
	}
}
