/*
 * Provides drawing helpers for ads: it blends a given color into two fixed color tables and loads
 * close-button, logo and named bitmaps from assets, scaled to the screen's shorter side.
 */
package com.brarelix.sdk.ad.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.brarelix.sdk.tool.bitmap.FtBitmap;
import com.brarelix.sdk.tool.device.FtDevice;

public class FtadTool {

	/**
	 * Holds sixteen opaque colors running from grey to black, the last seven black. Both tables
	 * hold the same values, and the reset methods only read them.
	 */
	private static final int[] basicColors = { 0xffa0a0a0, 0xff888888,

	0xff777777, 0xff666666, 0xff555555, 0xff444444, 0xff333333, 0xff222222,
			0xff111111, 0xff000000, 0xff000000, 0xff000000, 0xff000000,
			0xff000000, 0xff000000, 0xff000000, };

	private static final int[] bkgColors = { 0xffa0a0a0, 0xff888888,

	0xff777777, 0xff666666, 0xff555555, 0xff444444, 0xff333333, 0xff222222,
			0xff111111, 0xff000000, 0xff000000, 0xff000000, 0xff000000,
			0xff000000, 0xff000000, 0xff000000, };

	/**
	 * Averages each ARGB channel of the given color with every table entry, rounding down by
	 * integer division, and returns a new array. Example: 0xff000000 with 0xffa0a0a0 gives alpha
	 * (255+255)/2 = 255 and each color channel (0+160)/2 = 80, so 0xff505050; a fully transparent
	 * input gives alpha 127.
	 */
	public static int[] resetBasicColors(int color) {
		int[] output = new int[basicColors.length];
		for (int i = 0; i < output.length; i++) {
			output[i] = basicColors[i];
			int baseAlpha = Color.alpha(color);
			int baseRed = Color.red(color);
			int baseGreen = Color.green(color);
			int baseBlue = Color.blue(color);

			int colorAlpha = Color.alpha(output[i]);
			int colorRed = Color.red(output[i]);
			int colorGreen = Color.green(output[i]);
			int colorBlue = Color.blue(output[i]);

			int finalAlpha = (baseAlpha + colorAlpha) / 2;
			int finalRed = (baseRed + colorRed) / 2;
			int finalGreen = (baseGreen + colorGreen) / 2;
			int finalBlue = (baseBlue + colorBlue) / 2;

			output[i] = Color
					.argb(finalAlpha, finalRed, finalGreen, finalBlue);
		}
		return output;
	}

	/**
	 * Applies the same averaging as resetBasicColors to bkgColors.
	 */
	public static int[] resetBkgColors(int color) {
		int[] output = new int[bkgColors.length];
		for (int i = 0; i < output.length; i++) {
			output[i] = bkgColors[i];
			int baseAlpha = Color.alpha(color);
			int baseRed = Color.red(color);
			int baseGreen = Color.green(color);
			int baseBlue = Color.blue(color);

			int colorAlpha = Color.alpha(output[i]);
			int colorRed = Color.red(output[i]);
			int colorGreen = Color.green(output[i]);
			int colorBlue = Color.blue(output[i]);

			int finalAlpha = (baseAlpha + colorAlpha) / 2;
			int finalRed = (baseRed + colorRed) / 2;
			int finalGreen = (baseGreen + colorGreen) / 2;
			int finalBlue = (baseBlue + colorBlue) / 2;

			output[i] = Color
					.argb(finalAlpha, finalRed, finalGreen, finalBlue);
		}
		return output;
	}

	public static final Bitmap createCloseButton(Context context) {
		return createImageView(context, "ftad_close_banner.png");
	}

	public static final Bitmap createCloseButton2(Context context) {
		return createImageView(context, "ftad_close_fullscreen.png");
	}

	/**
	 * Reads res_name plus ".png" from the "ftinteractive" asset folder without rescaling.
	 */
	public static final Bitmap createResBitmap(Context context, String res_name) {
		if (context == null || TextUtils.isEmpty(res_name)) {
			return null;
		} else {
			return FtBitmap.readBitmapFromAssets(context, "ftinteractive",
					res_name + ".png");

		}
	}

	/**
	 * Targets a square one tenth of the shorter screen side; for example, 1080 by 1920 gives 108.
	 * Only the width is compared, so an asset already 108 wide is returned unscaled whatever its
	 * height.
	 */
	private static final Bitmap createImageView(Context context,
			String assetFileName) {
		if (context == null) {
			return null;
		} else if (TextUtils.isEmpty(assetFileName)) {
			return null;
		} else {
			int screenWidth = FtDevice.getScreenWidth(context);
			int screenHeight = FtDevice.getScreenHeight(context);
			int itemLen = Math.min(screenWidth, screenHeight) / 10;
			Bitmap bitmap = FtBitmap.readBitmapFromAssets(context, "ftad",
					assetFileName);
			if (bitmap == null) {
				return null;
			} else {
				if (bitmap.getWidth() != itemLen) {
					bitmap = FtBitmap.scaleBitmapToFillRect(bitmap, itemLen,
							itemLen, true);
				}
				return bitmap;
			}
		}
	}

	public static final Bitmap createLogoBitmap(Context context) {
		if (context == null) {
			return null;
		} else {
			int screenWidth = FtDevice.getScreenWidth(context);
			int screenHeight = FtDevice.getScreenHeight(context);
			int short_len = Math.min(screenWidth, screenHeight);
			Bitmap bitmap = FtBitmap.readBitmapFromAssets(context, "ftad",
					"ftad_logol.png");
			if (bitmap == null) {
				return null;
			} else {
				// logo is 73x15 at a 480px short side
				float ratio = short_len / 480f;
				// The casts truncate: a 1080 short side gives a ratio of 2.25, a width of 164.25
				// cut to 164 and a height of 33.75 cut to 33. The bitmap is rescaled when either
				// side differs.
				int logo_width = (int) (73f * ratio);
				int logo_height = (int) (15f * ratio);
				if (bitmap.getWidth() != logo_width
						|| bitmap.getHeight() != logo_height) {
					bitmap = FtBitmap.scaleBitmapToFillRect(bitmap, logo_width,
							logo_height, true);
				}
				return bitmap;
			}
		}
	}
}
