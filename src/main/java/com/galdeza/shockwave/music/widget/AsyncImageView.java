package com.galdeza.shockwave.music.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.galdeza.shockwave.music.util.Config;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * ImageView that shows the picture at an http URL. The picture is fetched on a background thread and kept
 * in a memory cache shared by all instances, so a URL already seen is shown at once. Until it is there the
 * default image (if one is set) is shown. A view reused for another URL (list rows) ignores late results.
 */
public class AsyncImageView extends ImageView {

	private static final String TAG = AsyncImageView.class.getSimpleName();

	public interface OnImageViewLoadListener {
		void onLoadingStarted(AsyncImageView imageView);

		void onLoadingEnded(AsyncImageView imageView, Bitmap image);

		void onLoadingFailed(AsyncImageView imageView, Throwable throwable);

		void onSetImage(AsyncImageView imageView, Bitmap image);
	}

	private static final LruCache<String, Bitmap> sCache = new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3);
	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	private String mUrl;
	private boolean mLoaded;
	private int mDefaultResId;
	private OnImageViewLoadListener mListener;

	public AsyncImageView(Context context) {
		super(context);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnImageViewLoadListener(OnImageViewLoadListener listener) {
		mListener = listener;
	}

	/**
	 * Image shown while there is no picture for the current URL.
	 */
	public void setDefaultImageResource(int resId) {
		mDefaultResId = resId;
		if (!mLoaded) {
			setImageResource(resId);
		}
	}

	public void setUrl(final String url) {
		if (url != null && url.equals(mUrl) && mLoaded) {
			return;
		}
		mUrl = url;
		mLoaded = false;
		if (url == null || url.length() == 0) {
			showDefault();
			return;
		}
		Bitmap cached = sCache.get(url);
		if (cached != null) {
			setImage(cached);
			return;
		}
		showDefault();
		if (mListener != null) {
			mListener.onLoadingStarted(this);
		}
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				Throwable failure = null;
				try {
					bitmap = download(url);
				} catch (Throwable t) {
					failure = t;
				}
				final Bitmap result = bitmap;
				final Throwable error = failure;
				sHandler.post(new Runnable() {
					@Override
					public void run() {
						onLoaded(url, result, error);
					}
				});
			}
		});
	}

	private void showDefault() {
		if (mDefaultResId != 0) {
			setImageResource(mDefaultResId);
		} else {
			setImageDrawable(null);
		}
	}

	private void onLoaded(String url, Bitmap bitmap, Throwable error) {
		if (bitmap != null) {
			sCache.put(url, bitmap);
		}
		if (!url.equals(mUrl)) {
			return;
		}
		if (bitmap == null) {
			if (Config.GD_ERROR_LOGS_ENABLED) {
				Log.e(TAG, "cannot load " + url, error);
			}
			if (mListener != null) {
				mListener.onLoadingFailed(this, error);
			}
			return;
		}
		if (mListener != null) {
			mListener.onLoadingEnded(this, bitmap);
		}
		setImage(bitmap);
	}

	private void setImage(Bitmap bitmap) {
		mLoaded = true;
		setImageBitmap(bitmap);
		if (mListener != null) {
			mListener.onSetImage(this, bitmap);
		}
	}

	private static Bitmap download(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				if (bitmap == null) {
					throw new IOException("not an image");
				}
				if (Config.GD_INFO_LOGS_ENABLED) {
					Log.i(TAG, "loaded " + url);
				}
				return bitmap;
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
