package com.galdeza.shockwave.music.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galdeza.shockwave.music.model.OrderType;

import java.util.List;

/**
 * Scrollable strip of radio tabs. Tab i has the id i. Bound to a pager, it has one tab per page (titled with
 * the page title), follows the pager and pages it when a tab is tapped; given plain data, it only reports the
 * tapped tab's index to its OnCheckedChangeListener.
 */
public class ViewIndicatorView extends HorizontalScrollView {

	public interface ChangeListener {
		void change(int position, int oldPosition);
	}

	private final RadioGroup mGroup;
	private ViewPager mPager;
	private ChangeListener mChangeListener;
	private RadioGroup.OnCheckedChangeListener mCheckedListener;
	private boolean mSyncing;
	private int mPosition;

	private final RadioGroup.OnCheckedChangeListener mGroupListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (mSyncing || checkedId < 0) {
				return;
			}
			if (mPager != null) {
				mPager.setCurrentItem(checkedId);
			}
			if (mCheckedListener != null) {
				mCheckedListener.onCheckedChanged(group, checkedId);
			}
		}
	};

	private final ViewPager.SimpleOnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			int old = mPosition;
			select(position);
			if (mChangeListener != null) {
				mChangeListener.change(position, old);
			}
		}
	};

	public ViewIndicatorView(Context context) {
		this(context, null);
	}

	public ViewIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mGroup = new RadioGroup(context);
		mGroup.setOrientation(RadioGroup.HORIZONTAL);
		mGroup.setOnCheckedChangeListener(mGroupListener);
		addView(mGroup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setChangeListener(ChangeListener listener) {
		mChangeListener = listener;
	}

	public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
		mCheckedListener = listener;
	}

	/**
	 * Tabs of equal width tabWidth (pixels) for the pages of pager.
	 */
	public void setViewPager(ViewPager pager, int tabWidth) {
		bind(pager);
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			addTab(plainTab(adapter.getPageTitle(i)), i, tabWidth);
		}
		select(pager.getCurrentItem());
	}

	/**
	 * Tabs inflated from itemLayout (a RadioButton) for the pages of pager.
	 */
	public void setLiveViewPager(ViewPager pager, int itemLayout) {
		bind(pager);
		PagerAdapter adapter = pager.getAdapter();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < adapter.getCount(); i++) {
			RadioButton tab = (RadioButton) inflater.inflate(itemLayout, mGroup, false);
			tab.setText(adapter.getPageTitle(i));
			addTab(tab, i, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		select(pager.getCurrentItem());
	}

	/**
	 * One tab per entry, the first one checked (without a report to the listener).
	 */
	public void setData(List<OrderType> data) {
		bind(null);
		for (int i = 0; i < data.size(); i++) {
			addTab(plainTab(data.get(i).getName()), i, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		select(0);
	}

	private void bind(ViewPager pager) {
		if (mPager != null) {
			mPager.removeOnPageChangeListener(mPageListener);
		}
		mPager = pager;
		if (pager != null) {
			pager.addOnPageChangeListener(mPageListener);
		}
		mSyncing = true;
		mGroup.clearCheck();
		mGroup.removeAllViews();
		mSyncing = false;
	}

	private RadioButton plainTab(CharSequence title) {
		RadioButton tab = new RadioButton(getContext());
		tab.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
		tab.setGravity(Gravity.CENTER);
		tab.setText(title);
		tab.setTextColor(new ColorStateList(new int[][] { { android.R.attr.state_checked }, {} }, new int[] { 0xff0b60aa, 0xff666666 }));
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		tab.setPadding(pad, 0, pad, 0);
		tab.setMinHeight(pad * 4);
		return tab;
	}

	private void addTab(RadioButton tab, int index, int width) {
		tab.setId(index);
		mGroup.addView(tab, new RadioGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void select(int position) {
		mPosition = position;
		mSyncing = true;
		mGroup.check(position);
		mSyncing = false;
		final View tab = mGroup.findViewById(position);
		if (tab != null) {
			post(new Runnable() {
				@Override
				public void run() {
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			});
		}
	}
}
