package com.vellavik.android.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;

import com.vellavik.android.ads.page.GaldezaLdPage;
import com.welsario.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Helpers of the ad views: shared layout parameters, sizes, bitmaps and image views, animations, the banner's
 * web view, the image and video caches, and the browser and phone calls an ad click makes.
 */
public class ADTool {

	/** findLocalFile kind: a video downloaded by getVideoFormUrl. */
	static final int FILE_VIDEO = 1;
	private static final String tag = ADTool.class.getSimpleName();
	private static final String IMAGE_DIR = "adimage";
	private static final String VIDEO_DIR = "advideo";
	private static final int ANIM_MS = 500;
	private static final int CLICK_ANIM_MS = 150;

	static final ViewGroup.LayoutParams wwlayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
	static final ViewGroup.LayoutParams fwlayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
	static final ViewGroup.LayoutParams fflayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);

	/** Size of a banner's web view, in px (set with the bar size by ADConfig.setContext). */
	static int width;
	static int height;
	/** The page of the web view made last by createWebViewFromUrl. */
	static String html;

	private ADTool() {
	}

	public static int dipToPx(int dip) {
		return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	static int pxToDip(int px) {
		return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	static boolean isFullScreen(int windowFlags) {
		return (windowFlags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}

	/**
	 * A web view for a banner image: scripts on, no scroll bars, see-through. Its page (html) shows the image at
	 * the view's size and calls galdezaAd.clickAd() when it is tapped.
	 */
	static WebView createWebViewFromUrl(Context context, String imageUrl) {
		if (imageUrl == null) {
			return null;
		}
		WebView webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setBackgroundColor(0);
		html = "<html><body style=\"margin:0;padding:0\"><img src=\"" + imageUrl.replace("\"", "%22")
				+ "\" style=\"width:100%;height:100%\" onclick=\"galdezaAd.clickAd()\"/></body></html>";
		return webView;
	}

	/** Decodes the image and scales it to w x h px; null when there is nothing to decode. */
	static Bitmap createScaleBitmap(byte[] data, int w, int h) {
		Bitmap bmp = decode(data);
		if (bmp == null || w <= 0 || h <= 0) {
			return null;
		}
		return Bitmap.createScaledBitmap(bmp, w, h, true);
	}

	static ImageView createImageViewFromBitmapData(Context context, byte[] data, int w, int h) {
		return imageView(context, createScaleBitmap(data, w, h));
	}

	/** The image scaled to the given part of the screen width, keeping its proportions. */
	static ImageView createImageViewFromBitmapData(Context context, byte[] data, float screenPart) {
		Bitmap bmp = decode(data);
		if (bmp == null) {
			return null;
		}
		int w = (int) (ADConfig.iWidth * screenPart);
		return imageView(context, createScaleBitmap(data, w, bmp.getHeight() * w / bmp.getWidth()));
	}

	private static Bitmap decode(byte[] data) {
		return (data == null) ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	private static ImageView imageView(Context context, Bitmap bmp) {
		if (bmp == null) {
			return null;
		}
		ImageView image = new ImageView(context);
		image.setImageBitmap(bmp);
		return image;
	}

	/** The close button of a big picture and of the bar. */
	static ImageView createCloseButton2(Context context) {
		ImageView close = new ImageView(context);
		close.setImageResource(R.drawable.close);
		return close;
	}

	/** The close button of a full-screen ad: the same icon with a wider touch area. */
	static ImageView createCloseButton3(Context context) {
		ImageView close = createCloseButton2(context);
		int padding = dipToPx(8);
		close.setPadding(padding, padding, padding, padding);
		return close;
	}

	/** The next ad comes in: 0 from the right, 1 from below, 2 (and above) fades in. */
	static Animation getInAnimation(int j) {
		Animation a;
		if (j == 0) {
			a = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f,
					Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
		} else if (j == 1) {
			a = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
					Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f);
		} else {
			a = new AlphaAnimation(0f, 1f);
		}
		a.setDuration(ANIM_MS);
		return a;
	}

	/** The shown ad goes out the way getInAnimation(j) brings the next one in. */
	static Animation getOutAnimation(int j) {
		Animation a;
		if (j == 0) {
			a = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -1f,
					Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
		} else if (j == 1) {
			a = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
					Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -1f);
		} else {
			a = new AlphaAnimation(1f, 0f);
		}
		a.setDuration(ANIM_MS);
		return a;
	}

	/** A short press: the clicked ad shrinks a little and comes back. */
	static Animation getClickAnimation() {
		Animation a = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		a.setDuration(CLICK_ANIM_MS);
		a.setRepeatCount(1);
		a.setRepeatMode(Animation.REVERSE);
		return a;
	}

	/** Opens the address on the library's landing page (page.GaldezaLdPage, extra "url"). */
	static void callBrowser(Context context, String url) {
		if (context == null || url == null || url.length() == 0) {
			return;
		}
		Intent intent = new Intent(context, GaldezaLdPage.class);
		intent.putExtra("url", url);
		start(context, intent);
	}

	/** Opens the dialler on the number ("tel://n", "tel:n" or "n"). */
	static void callPhone(Context context, String tel) {
		if (context == null || tel == null) {
			return;
		}
		String number = tel.startsWith("tel://") ? tel.substring(6) : tel.startsWith("tel:") ? tel.substring(4) : tel;
		start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}

	private static void start(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** The cache name of an image address (hex MD5 of it), or null for no address. */
	static String getImageName(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			return null;
		}
	}

	static InputStream openInputStreamFromCacheDir(Context context, String name) {
		File file = new File(cacheDir(context, IMAGE_DIR), name);
		try {
			return file.isFile() ? new FileInputStream(file) : null;
		} catch (IOException e) {
			return null;
		}
	}

	static void saveBitmapToCacheDir(Context context, byte[] data, String name) {
		if (data == null) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(new File(cacheDir(context, IMAGE_DIR), name));
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			LogUtil.w(tag, "image not cached: " + e.getMessage());
		}
	}

	/** Reads the stream to its end and closes it. */
	static byte[] getContentsFromInputStream(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buff = new byte[4096];
			int len;
			while ((len = in.read(buff)) != -1) {
				out.write(buff, 0, len);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** Empties the image cache. */
	static void clearCacheDir(Context context) {
		File[] files = cacheDir(context, IMAGE_DIR).listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	/** The local copy of a video (kind FILE_VIDEO) that getVideoFormUrl downloaded, or null. */
	static String findLocalFile(String url, int kind) {
		Context context = ADConfig.getContext();
		if (kind != FILE_VIDEO || context == null || url == null) {
			return null;
		}
		File file = new File(cacheDir(context, VIDEO_DIR), url.substring(url.lastIndexOf('/') + 1));
		return file.isFile() ? file.getAbsolutePath() : null;
	}

	/** Downloads the video into the video cache and returns its path, or null. */
	static String getVideoFormUrl(String url) {
		Context context = ADConfig.getContext();
		return (context == null) ? null : ADConnection.downloadFile(cacheDir(context, VIDEO_DIR), url);
	}

	private static File cacheDir(Context context, String name) {
		File dir = new File(context.getCacheDir(), name);
		dir.mkdirs();
		return dir;
	}
}
