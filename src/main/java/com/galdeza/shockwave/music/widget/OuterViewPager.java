/*
 * A ViewPager that holds another pager and decides which one takes a horizontal drag. It lets the
 * inner pager scroll until that pager can go no further in the drag's direction, then intercepts
 * so that the outer pager moves instead. This depends on setInnerViewPager having been called;
 * without it every event goes to the standard ViewPager handling.
 */
package com.galdeza.shockwave.music.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class OuterViewPager extends ViewPager {

	private int mPrevMoveX;
	private int mPrevMoveY;

	private ViewPager mInnerVierPager = null;

	public OuterViewPager(Context context) {
		super(context);
	}

	public OuterViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInnerViewPager(ViewPager innerViewPager) {
		mInnerVierPager = innerViewPager;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean isIntercepted = false;

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPrevMoveX = (int) ev.getX();
			mPrevMoveY = (int) ev.getY();
			isIntercepted = super.onInterceptTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			// A positive xDiff means the finger moved left. The last position is updated on each
			// horizontal move, so the difference is per event: a move from x 300 to x 280 gives
			// 20.
			int xDiff = mPrevMoveX - (int) ev.getX();
			int yDiff = mPrevMoveY - (int) ev.getY();
			if (Math.abs(xDiff) > Math.abs(yDiff) && mInnerVierPager != null) {
				mPrevMoveX = (int) ev.getX();
				mPrevMoveY = (int) ev.getY();
				boolean canScrollLeft = true;
				boolean canScrollRight = true;
				if (mInnerVierPager.getCurrentItem() == mInnerVierPager
						.getAdapter().getCount() - 1) {
					canScrollLeft = false;
				}
				// The outer pager also takes a rightward drag while it is itself on page 1.
				if (mInnerVierPager.getCurrentItem() == 0 || getCurrentItem() == 1) {
					canScrollRight = false;
				}
				if (xDiff > 0) {
					if (!canScrollLeft) {
						isIntercepted = true;
					}
				} else {
					if (!canScrollRight) {
						isIntercepted = true;
					}
				}
			} else {
				isIntercepted = super.onInterceptTouchEvent(ev);
			}
			break;
		default:
			isIntercepted = super.onInterceptTouchEvent(ev);
		}
		return isIntercepted;
	}

}
