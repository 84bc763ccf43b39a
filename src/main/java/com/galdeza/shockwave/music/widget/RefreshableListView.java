package com.galdeza.shockwave.music.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh: pulling down at the top opens its own first header; letting go past the
 * threshold calls the OnRefreshListener, and completeRefreshing() closes the header again. Because of that
 * header, item clicks report positions one less than the list's own positions.
 */
public class RefreshableListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh(RefreshableListView listView);
	}

	private static final int STATE_IDLE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private final LinearLayout mHeader;
	private final TextView mHeaderText;
	private final int mHeaderHeight;
	private OnRefreshListener mOnRefreshListener;
	private int mState = STATE_IDLE;
	private float mDownY = -1;

	public RefreshableListView(Context context) {
		this(context, null);
	}

	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderHeight = (int) (56 * getResources().getDisplayMetrics().density);
		mHeader = new LinearLayout(context);
		mHeaderText = new TextView(context);
		mHeaderText.setGravity(Gravity.CENTER);
		mHeader.addView(mHeaderText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mHeaderHeight));
		addHeaderView(mHeader, null, false);
		setHeaderPull(0);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * Ends the refreshing state and closes the header.
	 */
	public void completeRefreshing() {
		mState = STATE_IDLE;
		setHeaderPull(0);
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(parent, view, position - 1, id);
			}
		});
	}

	private void setHeaderPull(int pull) {
		mHeader.setPadding(0, pull - mHeaderHeight, 0, 0);
		switch (mState) {
		case STATE_RELEASE:
			mHeaderText.setText("松开刷新");
			break;
		case STATE_REFRESHING:
			mHeaderText.setText("正在刷新...");
			break;
		default:
			mHeaderText.setText("下拉刷新");
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mState == STATE_REFRESHING) {
				break;
			}
			if (mDownY < 0 && getFirstVisiblePosition() == 0) {
				mDownY = ev.getY();
			}
			int pull = mDownY < 0 ? 0 : (int) ((ev.getY() - mDownY) / 2);
			if (pull > 0 && getFirstVisiblePosition() == 0) {
				mState = pull >= mHeaderHeight ? STATE_RELEASE : STATE_PULL;
				setHeaderPull(pull);
				setSelection(0);
				return true;
			} else if (mState != STATE_IDLE) {
				mState = STATE_IDLE;
				setHeaderPull(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDownY = -1;
			if (mState == STATE_PULL || mState == STATE_RELEASE) {
				boolean refresh = mState == STATE_RELEASE;
				mState = refresh ? STATE_REFRESHING : STATE_IDLE;
				setHeaderPull(refresh ? mHeaderHeight : 0);
				if (refresh && mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh(this);
				}
				// The list saw the pull as no gesture of its own: end its touch without a click.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
