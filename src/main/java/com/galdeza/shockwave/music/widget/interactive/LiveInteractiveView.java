package com.galdeza.shockwave.music.widget.interactive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.galdeza.shockwave.music.BaseFragmentActivity;
import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.fragment.ProductListFragment;
import com.galdeza.shockwave.music.util.Processor;
import com.galdeza.shockwave.music.widget.menu.MenuItem;
import com.galdeza.shockwave.music.widget.menu.MenuItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Notice bar over the chat of a live room. It stacks rows: pushed ad items (shown for their show time),
 * the "connection lost, tap to reconnect" bar (its tappable part is R.id.view_main) and the "signed in
 * elsewhere" bar. removePrevious takes away the row inserted last.
 */
public class LiveInteractiveView extends LinearLayout {

	private final List<View> mRows = new ArrayList<View>();

	public LiveInteractiveView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public LiveInteractiveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * A pushed ad or menu entry: tapping it opens it; it goes away after its show time (seconds) if one is set.
	 */
	public void insertItem(final MenuItem item) {
		MenuItemView row = new MenuItemView(getContext());
		row.setMsg(item);
		row.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				open(v.getContext(), item);
			}
		});
		insert(row);
		if (item.getShow_time() > 0) {
			final View shown = row;
			postDelayed(new Runnable() {
				@Override
				public void run() {
					remove(shown, 0);
				}
			}, item.getShow_time() * 1000L);
		}
	}

	public void insertConnection(OnClickListener listener) {
		View bar = lastRow(R.layout.view_live_interactive_connection);
		if (bar == null) {
			bar = LayoutInflater.from(getContext()).inflate(R.layout.view_live_interactive_connection, this, false);
			bar.setTag(R.layout.view_live_interactive_connection);
			insert(bar);
		}
		bar.findViewById(R.id.view_main).setOnClickListener(listener);
	}

	public void insertConnectionConflict() {
		if (lastRow(R.layout.view_live_interactive_conflict) == null) {
			View bar = LayoutInflater.from(getContext()).inflate(R.layout.view_live_interactive_conflict, this, false);
			bar.setTag(R.layout.view_live_interactive_conflict);
			insert(bar);
		}
	}

	/**
	 * The row inserted last when it is a bar of this layout (a repeated notice is not stacked twice).
	 */
	private View lastRow(int layout) {
		View last = mRows.isEmpty() ? null : mRows.get(mRows.size() - 1);
		return last != null && Integer.valueOf(layout).equals(last.getTag()) ? last : null;
	}

	public void removePrevious(int animRes) {
		if (mRows.size() > 0) {
			remove(mRows.get(mRows.size() - 1), animRes);
		}
	}

	private void insert(View row) {
		mRows.add(row);
		addView(row, 0);
	}

	private void remove(final View row, int animRes) {
		if (!mRows.remove(row)) {
			return;
		}
		if (animRes != 0 && row.getWindowToken() != null) {
			Animation animation = AnimationUtils.loadAnimation(getContext(), animRes);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					endViewTransition(row);
				}
			});
			startViewTransition(row);
			removeView(row);
			row.startAnimation(animation);
		} else {
			removeView(row);
		}
	}

	/**
	 * Opens an interactive entry: a product list ("prd", click URL = ad id), else its URL (web page or call).
	 */
	static void open(Context context, MenuItem item) {
		if (MenuItem.ITEM_PRD.equals(item.getType()) && context instanceof BaseFragmentActivity) {
			String id = item.getClick_url().trim();
			((BaseFragmentActivity) context).addFragment(BaseFragmentActivity.view_main, ProductListFragment.newInstance(Integer.parseInt(id.length() == 0 ? "0" : id)));
		} else {
			Processor.ADProcessor(context, item.getClick_url());
		}
	}
}
