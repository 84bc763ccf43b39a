package com.galdeza.shockwave.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.galdeza.shockwave.music.util.SharedPreferencesHelper;

/**
 * On/off switch. Its first state is read from the preference named in SetOnChangedListener ("on" = on);
 * each tap flips it and reports the new state to the listener, which stores it.
 */
public class SlipButton extends View {

	public interface SlipButtonChangeListener {
		void OnChanged(boolean CheckState);
	}

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private SlipButtonChangeListener mListener;
	private boolean mChecked;

	public SlipButton(Context context) {
		super(context);
		setClickable(true);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void SetOnChangedListener(SlipButtonChangeListener listener, String prefKey) {
		mListener = listener;
		mChecked = "on".equals(new SharedPreferencesHelper(getContext()).getValue(prefKey));
		invalidate();
	}

	@Override
	public boolean performClick() {
		mChecked = !mChecked;
		invalidate();
		if (mListener != null) {
			mListener.OnChanged(mChecked);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec), resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float w = getWidth();
		mRect.set(0, 0, w, h);
		mPaint.setColor(mChecked ? 0xff0b60aa : 0xffbbbbbb);
		canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
		mPaint.setColor(0xffffffff);
		float r = h / 2 - 2;
		canvas.drawCircle(mChecked ? w - h / 2 : h / 2, h / 2, r, mPaint);
	}
}
