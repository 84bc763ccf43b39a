/*
 * Turns drags on this view into playback controls. The first movement past 5 pixels locks the
 * gesture either to horizontal, which seeks, or to vertical, which sets the music stream volume.
 * Positions and levels are captured on touch down, and each move is measured from that point as a
 * fraction of the view's size. A touch with no such movement calls hideTopView on release. The
 * context must be an Activity, since init casts it to get the audio service.
 */
package com.galdeza.shockwave.music.widget;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TouchView extends View {

	private AudioManager mAudioManager;
	/** 最大声音 */
	private int mMaxVolume;
	/** 当前声音 */
	private int mVolume = -1;

	private float viewHeight;
	private float viewWidth;

	private float mOldX;
	private float mOldY;

	private float mNewX;
	private float mNewY;

	private TouchListener mTouchListener;

	private int mProgress = 0;
	private int mMaxProgress = 0;

	private boolean isMove = false;

	private boolean isLeftRight = false;
	private boolean isUpDown = false;

	private boolean isFirstMove = false;

	public interface TouchListener {

		void updateDown();

		int getPlayMaxProgress();

		int getPlayCurProgress();

		void updateVolumeProgress();

		void updatePlayMove(int newProgress);

		void updatePlayUp();

		void hideTopView();
	}

	private Context context;

	public TouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public TouchView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		mAudioManager = (AudioManager) ((Activity) context)
				.getSystemService(Context.AUDIO_SERVICE);
		mMaxVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// Reads the maximum and current progress from the listener here, so seek values are
		// relative to where playback was when the finger went down.
		case MotionEvent.ACTION_DOWN:
			isMove = false;
			isLeftRight = false;
			isUpDown = false;
			isFirstMove = true;
			mOldX = event.getX();
			mOldY = event.getY();
			viewHeight = getHeight();
			viewWidth = getWidth();
			if (mTouchListener != null) {
				mMaxProgress = mTouchListener.getPlayMaxProgress();
				mProgress = mTouchListener.getPlayCurProgress();
				mTouchListener.updateDown();
			}
			mVolume = mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			break;
		case MotionEvent.ACTION_UP:
			if (!isMove) {
				if (mTouchListener != null) {
					mTouchListener.hideTopView();
				}
			} else {
				if (isLeftRight) {
					if (mTouchListener != null) {
						mTouchListener.updatePlayUp();
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:

			mNewX = event.getX();
			mNewY = event.getY();
			if (isFirstMove) {
				// Moves of 5 pixels or less on both axes pick no direction, and isFirstMove stays
				// set, so later moves are checked again.
				if (Math.abs(mOldX - mNewX) > 5 || Math.abs(mOldY - mNewY) > 5) {
					if (Math.abs(mOldX - mNewX) >= Math.abs(mOldY - mNewY)) {
						isLeftRight = true;
					} else {
						isUpDown = true;
					}
					isFirstMove = false;
					isMove = true;
				} else {
					isMove = false;
				}
			}
			if (isLeftRight) {
				onProgressSlide((mNewX - mOldX) / viewWidth);
			}
			if (isUpDown) {
				onVolumeSlide((mOldY - mNewY) / viewHeight);
			}
			break;

		}
		// Returning true keeps this view receiving the rest of the gesture.
		return true;
	}

	private void onVolumeSlide(float percent) {
		// For a view 800 pixels tall, an upward drag of 400, a maximum of 15 and a starting volume
		// of 5 give (int)(0.5*15)+5 = 12. The result is then clamped to the range 0 to mMaxVolume.
		int index = (int) (percent * mMaxVolume) + mVolume;
		if (index > mMaxVolume) {
			index = mMaxVolume;
		} else if (index < 0) {
			index = 0;
		}
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index,
				AudioManager.FLAG_SHOW_UI);

		if (mTouchListener != null) {
			mTouchListener.updateVolumeProgress();
		}
	}

	private void onProgressSlide(float percent) {
		// For a view 1000 pixels wide, a rightward drag of 250, a maximum of 200000 and a starting
		// progress of 50000 give 100000. The result is clamped to the range 0 to mMaxProgress.
		int index = (int) (percent * mMaxProgress) + mProgress;
		if (index > mMaxProgress) {
			index = mMaxProgress;
		} else if (index < 0) {
			index = 0;
		}
		if (mTouchListener != null) {
			mTouchListener.updatePlayMove(index);
		}
	}

	public void setTouchListener(TouchListener mTouchListener) {
		this.mTouchListener = mTouchListener;
	}

}
