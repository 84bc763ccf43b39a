package com.galdeza.shockwave.music.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galdeza.shockwave.music.ShockwaveApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SViewPagerTest {

	@After
	public void clearFlag() {
		ShockwaveApp.HOMEPAGER_SCROLL_ABLE = false;
	}

	/**
	 * A home page's script calls disableScroll to keep horizontal swipes for itself, enableScroll to give them back.
	 */
	@Test
	public void swipeDoesNotPageWhileAHomePageKeepsIt() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final HomeItemView[] pages = { new HomeItemView(activity), new HomeItemView(activity), new HomeItemView(activity) };
		SViewPager pager = new SViewPager(activity);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages[position]);
				return pages[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		activity.setContentView(pager);
		shadowOf(Looper.getMainLooper()).idle();

		pages[0].disableScroll();
		swipeLeft(pager);
		assertEquals(0, pager.getCurrentItem());

		pages[0].enableScroll();
		swipeLeft(pager);
		assertEquals(1, pager.getCurrentItem());
	}

	private static void swipeLeft(View view) {
		long t = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		float right = view.getWidth() * 0.9f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, right, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, right - i * view.getWidth() * 0.08f, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, right - view.getWidth() * 0.8f, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
