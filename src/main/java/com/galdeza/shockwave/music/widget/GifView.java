package com.galdeza.shockwave.music.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Plays an animated GIF drawable resource in a loop. A resource that is no GIF is shown as a still image.
 */
public class GifView extends ImageView {

	private Movie mMovie;
	private long mMovieStart;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDrawable(int resId) {
		Movie movie = null;
		try {
			InputStream in = getResources().openRawResource(resId);
			movie = Movie.decodeStream(in);
			in.close();
		} catch (Exception e) {
			movie = null;
		}
		mMovie = movie != null && movie.duration() > 0 ? movie : null;
		mMovieStart = 0;
		if (mMovie == null) {
			setImageResource(resId);
		} else {
			setImageDrawable(null);
			// Movie frames are drawn in software.
			setLayerType(LAYER_TYPE_SOFTWARE, null);
			requestLayout();
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec), resolveSize(mMovie.height(), heightMeasureSpec));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null) {
			super.onDraw(canvas);
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (mMovieStart == 0) {
			mMovieStart = now;
		}
		mMovie.setTime((int) ((now - mMovieStart) % mMovie.duration()));
		mMovie.draw(canvas, 0, 0);
		invalidate();
	}
}
