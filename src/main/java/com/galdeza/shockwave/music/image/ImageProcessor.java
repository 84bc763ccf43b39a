/*
 * Post-processing hook that receives a downloaded bitmap and returns the bitmap to use.
 */
package com.galdeza.shockwave.music.image;

import android.graphics.Bitmap;

/**
 * 一个用于捕获所下载图像并对其进行后期处理的接口。
 *
 */
public interface ImageProcessor {
	
	abstract Bitmap processImage(final Bitmap bitmap);
}
