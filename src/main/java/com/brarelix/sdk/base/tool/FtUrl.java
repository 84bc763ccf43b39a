/*
 * Derives a lowercase image file name from an HTTP URL by taking the last slash-separated segment
 * and prefixing addfractaltag. It accepts the name only if it contains a dot and ends with png,
 * jpg, jpeg, gif or bmp; otherwise it returns null.
 */
package com.brarelix.sdk.base.tool;

import com.brarelix.sdk.base.log.FtLog;
import com.brarelix.sdk.tool.FtUtil;

/**
 * url相关的工具类
 * 
 * 
 */
public class FtUrl {
	private static final String tag = FtUrl.class.getSimpleName();

	/**
	 * 获得url中图片的名称
	 * 
	 * @param urlString
	 * @param addfractaltag
	 * @return 符合图片格式的图片名称，不符合格式的返回null
	 */
	public static final String getImageNameFromUrl(String urlString, String addfractaltag) {
		FtLog.v(tag, "getImageName");
		String fileName = null;
		// A non-HTTP URL skips the block and returns null.
		if (FtUtil.isStringBeHttpUrl(urlString)) {
			// 如果是http响应的url，否则，所获得的值都是空
			String imageNameDrectory = "/";
			String[] spStr = urlString.split(imageNameDrectory);
			if (spStr == null || spStr.length == 0) {
				return fileName;
			}
			// A null addfractaltag is concatenated as the text "null". The later dot check covers
			// the whole name, tag included.
			fileName = addfractaltag + spStr[spStr.length - 1];
			// 检验图片名称格式
			fileName = fileName.toLowerCase();
			if (fileName.indexOf('.') == -1) {
				// 如果图片格式都没有的话，自然是非法的
				return null;
			}
			// The suffix must be the very end of the name, so a URL with a query such as
			// "a.jpg?v=1" is rejected.
			if (!(fileName.endsWith("png") || fileName.endsWith("jpg") || fileName.endsWith("jpeg") || fileName.endsWith("gif") || fileName.endsWith("bmp"))) {
				return null;
			}
		}
		return fileName;
	}
}
