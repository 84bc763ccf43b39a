package com.brarelix.sdk.ad.manager;

import android.content.Context;
import android.graphics.Bitmap;

import com.brarelix.sdk.ad.data.FtadContent;
import com.brarelix.sdk.base.cache.FtBitmapCache;
import com.brarelix.sdk.base.log.FtLog;
import com.brarelix.sdk.tool.FtUtil;
import com.brarelix.sdk.tool.net.FtHttp;

import java.util.ArrayList;

/**
 * 广告素材准备类
 */
public class FtadContentPrepare {

	private static final String tag = FtadContentPrepare.class.getSimpleName();

	private ArrayList<FtadContent> contents = null;

	public FtadContentPrepare(ArrayList<FtadContent> contents) {
		this.contents = contents;
	}

	/**
	 * Fills each content's bitmaps in place, checking the bitmap cache before downloading. It
	 * returns at once on a null context or an empty list, and skips null entries.
	 */
	public void startPrepareData(Context context) {
		if (context == null || contents == null || contents.size() <= 0)
			return;
		for (int i = 0; i < contents.size(); i++) {
			FtadContent temp = contents.get(i);
			if (temp == null)
				continue;
			// 获取主要图的图片位图
			if (FtUtil.isStringBeHttpUrl(temp.getAdViewUrl1())) {
				Bitmap bitmap = null;
				bitmap = FtBitmapCache.getBitmapFromCache(temp.getAdViewUrl1());
				String ss = temp.getAdViewUrl1();
				System.out.println(ss);
				// On a cache miss the downloaded bytes go to the cache, and the cache returns the
				// bitmap that is set on the content.
				if (bitmap == null) {
					byte temp_data[] = downloadBitmap(context,
							temp.getAdViewUrl1());
					bitmap = FtBitmapCache.saveBitmapToCache(
							temp.getAdViewUrl1(), temp_data);
				}
				temp.setAdViewPic1(bitmap);
			}

			// 获取翻转图的图片位图
			if (FtUtil.isStringBeHttpUrl(temp.getAdViewUrl2())) {
				Bitmap bitmap = null;
				bitmap = FtBitmapCache.getBitmapFromCache(temp.getAdViewUrl2());
				if (bitmap == null) {
					byte temp_data[] = downloadBitmap(context,
							temp.getAdViewUrl2());
					bitmap = FtBitmapCache.saveBitmapToCache(
							temp.getAdViewUrl2(), temp_data);
				}
				temp.setAdViewPic2(bitmap);
			}

			// 尝试获取点击后的图片位图
			if (FtUtil.isStringBeHttpUrl(temp.getAdClickUrl2())) {
				Bitmap bitmap = null;
				bitmap = FtBitmapCache
						.getBitmapFromCache(temp.getAdClickUrl2());

				if (bitmap == null) {
					byte temp_data[] = downloadBitmap(context,
							temp.getAdClickUrl2());
					bitmap = FtBitmapCache.saveBitmapToCache(
							temp.getAdClickUrl2(), temp_data);
				}
				temp.setAdClickPic2(bitmap);
			}
		}
	}

	/**
	 * Returns the raw bytes, or null when the URL is not http or the fetch yields nothing. Both
	 * cases log the URL.
	 */
	public static byte[] downloadBitmap(Context context, String contentUrl) {
		if (FtUtil.isStringBeHttpUrl(contentUrl)) {
			byte data[] = FtHttp.getData(context, contentUrl);
			if (data != null) {
				FtLog.d(tag, "download data success for url:",
						contentUrl, " length=", data.length);
				return data;
			}
		}
		FtLog.d(tag, "download data failed for url:", contentUrl);
		return null;
	}

}
