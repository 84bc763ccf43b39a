package com.galdeza.shockwave.music.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.galdeza.shockwave.music.ShockwaveApp;

/**
 * Home pager. While a home page asks to keep horizontal swipes for itself (its script sets
 * ShockwaveApp.HOMEPAGER_SCROLL_ABLE), the pager neither takes nor handles touches, so it does not page.
 */
public class SViewPager extends ViewPager {

	public SViewPager(Context context) {
		super(context);
	}

	public SViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return !ShockwaveApp.HOMEPAGER_SCROLL_ABLE && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return !ShockwaveApp.HOMEPAGER_SCROLL_ABLE && super.onTouchEvent(ev);
	}
}
