package com.galdeza.shockwave.music.widget.dslv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose rows are reordered by drag: a long press lifts the row, it follows the finger, and letting
 * go reports drop(from, to) (adapter positions) to the DropListener. An adapter that is a DropListener
 * becomes the listener when it is set.
 */
public class DragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	private final Paint mPaint = new Paint();
	private DropListener mDropListener;
	private Bitmap mDragBitmap;
	private int mFrom = INVALID_POSITION;
	private int mGrabOffset;
	private float mTouchY;

	public DragSortListView(Context context) {
		this(context, null);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setAlpha(180);
		super.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return startDrag(view, position);
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter instanceof DropListener) {
			mDropListener = (DropListener) adapter;
		}
	}

	private boolean startDrag(View row, int position) {
		if (mDropListener == null || row.getWidth() == 0 || row.getHeight() == 0) {
			return false;
		}
		mFrom = position - getHeaderViewsCount();
		mGrabOffset = (int) mTouchY - row.getTop();
		mDragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(mDragBitmap));
		invalidate();
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mTouchY = ev.getY();
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mDragBitmap != null || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragBitmap == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int edge = getHeight() / 6;
			if (ev.getY() < edge) {
				smoothScrollBy(-edge / 4, 0);
			} else if (ev.getY() > getHeight() - edge) {
				smoothScrollBy(edge / 4, 0);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			int count = getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount();
			int to = pointToPosition(getWidth() / 2, (int) ev.getY());
			if (to == INVALID_POSITION) {
				to = pointToPosition(getWidth() / 2, (int) ev.getY() - getDividerHeight());
			}
			if (to == INVALID_POSITION) {
				to = ev.getY() < 0 || (getChildCount() > 0 && ev.getY() < getChildAt(0).getTop()) ? 0 : count - 1;
			} else {
				to = Math.max(0, Math.min(count - 1, to - getHeaderViewsCount()));
			}
			int from = mFrom;
			stopDrag();
			mDropListener.drop(from, to);
			break;
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			break;
		}
		return true;
	}

	private void stopDrag() {
		mDragBitmap.recycle();
		mDragBitmap = null;
		mFrom = INVALID_POSITION;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragBitmap != null) {
			canvas.drawBitmap(mDragBitmap, 0, mTouchY - mGrabOffset, mPaint);
		}
	}
}
