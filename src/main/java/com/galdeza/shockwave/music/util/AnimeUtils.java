package com.galdeza.shockwave.music.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Gift animations: a GIF from the gift server played in an ImageView.
 */
public class AnimeUtils {

	public interface DrawableAnimationListener {
		void animation_start(View view);

		void animation_stop(View view);
	}

	private static final int FRAME_MS = 100;
	private static final int STILL_MS = 3000;

	/**
	 * The last few GIFs fetched, by cache key.
	 */
	private static final LruCache<String, byte[]> gifs = new LruCache<String, byte[]>(8);

	/**
	 * Fetches the GIF (or takes it from the cache under cacheKey) and turns it into a looping
	 * frame animation. Network work: call it off the main thread.
	 */
	public static Drawable makeDrawableLoop(Resources res, String gifUrl, String cacheKey) throws IOException {
		byte[] data = gifs.get(cacheKey);
		if (data == null) {
			data = fetch(gifUrl);
			gifs.put(cacheKey, data);
		}
		AnimationDrawable animation = new AnimationDrawable();
		Movie movie = Movie.decodeByteArray(data, 0, data.length);
		if (movie != null && movie.width() > 0 && movie.height() > 0 && movie.duration() > 0) {
			for (int time = 0; time < movie.duration(); time += FRAME_MS) {
				Bitmap frame = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
				movie.setTime(time);
				movie.draw(new Canvas(frame), 0, 0);
				animation.addFrame(new BitmapDrawable(res, frame), FRAME_MS);
			}
		} else {
			// A still picture (or a GIF this system cannot play) is shown as one long frame.
			Bitmap still = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (still == null) {
				throw new IOException("not a picture: " + gifUrl);
			}
			animation.addFrame(new BitmapDrawable(res, still), STILL_MS);
		}
		animation.setOneShot(false);
		return animation;
	}

	/**
	 * Starts (start true) or stops the view's frame animation and tells the listener. With once,
	 * the animation stops by itself after one round and the listener hears animation_stop then.
	 * Call on the main thread.
	 */
	public static void startViewAnimation(final ImageView view, boolean start,
			final DrawableAnimationListener listener, boolean once) {
		Drawable drawable = view.getDrawable();
		final AnimationDrawable animation = drawable instanceof AnimationDrawable ? (AnimationDrawable) drawable : null;
		if (!start) {
			if (animation != null) {
				animation.stop();
			}
			listener.animation_stop(view);
			return;
		}
		listener.animation_start(view);
		int duration = 0;
		if (animation != null) {
			animation.start();
			for (int i = 0; i < animation.getNumberOfFrames(); i++) {
				duration += animation.getDuration(i);
			}
		}
		if (once) {
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					if (animation != null) {
						animation.stop();
					}
					listener.animation_stop(view);
				}
			}, duration);
		}
	}

	private static byte[] fetch(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			connection.disconnect();
		}
	}
}
