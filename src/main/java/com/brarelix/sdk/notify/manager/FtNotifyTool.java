/*
 * Holds the checks and steps of the fetch-and-show flow: a daily quota, configuration, the host
 * app's environment, the HTTP fetch, and preparing one ad content's images. Each check reports its
 * first failure to the listener when one is given and returns false, so later checks run only
 * after earlier ones pass.
 */
package com.brarelix.sdk.notify.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.brarelix.sdk.base.cache.FtBitmapCache;
import com.brarelix.sdk.base.config.FtConfig;
import com.brarelix.sdk.base.sys.FtActivity;
import com.brarelix.sdk.base.sys.FtService;
import com.brarelix.sdk.notify.FtNotifyConfig;
import com.brarelix.sdk.notify.cache.FtNotifyCache;
import com.brarelix.sdk.notify.data.FtNotifyContent;
import com.brarelix.sdk.notify.data.FtNotifyListener;
import com.brarelix.sdk.notify.data.FtNotifyReceiveState;
import com.brarelix.sdk.notify.data.FtNotifyShowState;
import com.brarelix.sdk.tool.FtUtil;
import com.brarelix.sdk.tool.bitmap.FtBitmap;
import com.brarelix.sdk.tool.device.FtDevice;
import com.brarelix.sdk.tool.device.FtNetInfo;
import com.brarelix.sdk.tool.net.FtHttp;
import com.brarelix.sdk.tool.sys.FtPkg;

public final class FtNotifyTool {
	// 每天最多显示次数，可在代码中主动增加次数
	public static int perDayMaxPushNum = 2;

	public final static boolean canSendRequest(Context context) {
		// With the cap at 2 and two receives today this is false, and only test mode lets the
		// request go ahead.
		boolean r = FtNotifyCache.getTodayReceiveNum(context) < perDayMaxPushNum;
		return r || FtNotifyConfig.testMode;
	}

	public final static boolean checkConfig(Context context,FtNotifyListener listener) {
		if (!FtNetInfo.isNetworkAvailable(context)) {
			if(listener!=null){
				listener.onNotifyReceiveFail(FtNotifyReceiveState.network_not_available);
			}
			return false;
		}
		// 未设置就直接返回
		if (TextUtils.isEmpty(FtNotifyConfig.publisherId)) {
			if(listener!=null){
				listener.onNotifyReceiveFail(FtNotifyReceiveState.publisherid_empty);
			}
			return false;
		}
		return true;
	}

	public final static boolean checkEnvironment(Context context, FtNotifyListener listener) {
		if (context != null) {
			// 检查布局文件
			if (context.getResources().getIdentifier("ftnotification", "layout",
					FtConfig.getPkgName(context)) == 0) {
				if (listener != null) {
					listener.onNotifyReceiveFail(FtNotifyReceiveState.miss_layout_file);
				}
				return false;
			}

			// 检查Activity注册
			if (!FtActivity.isFtActivityReg(context)) {
				if (listener != null) {
					listener.onNotifyReceiveFail(FtNotifyReceiveState.miss_ftactivity_reg);
				}
				return false;
			}

			// 检查Service注册
			if (!FtService.isFtServiceReg(context)) {
				if (listener != null) {
					listener.onNotifyReceiveFail(FtNotifyReceiveState.miss_ftservice_reg);
				}
				return false;
			}

			// 权限检查
			if (!FtUtil.isPermissonGranted(context, "android.permission.INTERNET")) {
				if (listener != null) {
					listener.onNotifyReceiveFail(FtNotifyReceiveState.miss_permission_internet);
				}
				return false;
			}
			if (!FtUtil.isPermissonGranted(context, "android.permission.ACCESS_NETWORK_STATE")) {
				if (listener != null) {
					listener.onNotifyReceiveFail(FtNotifyReceiveState.miss_permission_access_network_state);
				}
				return false;
			}
			return true;
		}
		// A null context fails without any listener callback.
		return false;
	}
	
	public final static String getNotifyContent(Context context,FtNotifyListener listener, String url, String requestParams) {
		// A null return is reported as network_error and an empty string as return_empty. Either
		// value is still returned, so the caller must check it again.
		String ret = FtHttp.getPostString(context, url, requestParams);

		// 检查网络错误
		if (ret == null) {
			if (listener != null) {
				listener.onNotifyReceiveFail(FtNotifyReceiveState.network_error);
			}
		} else if (TextUtils.isEmpty(ret)) {
			if (listener != null) {
				listener.onNotifyReceiveFail(FtNotifyReceiveState.return_empty);
			}
		}
		return ret;
	}

	public final static boolean prepareNotifyContent(Context context, FtNotifyContent item,FtNotifyListener listener) {
		if (FtNotifyContent.isFtNotifyContentCorrect(item)) {

			// 检查是否已安装
			if (item.getAdClickType().equals("2")) {
				if (FtPkg.isAppInstalled(context, item.getAdClickParam4())) {
					if (listener != null) {
						listener.onNotifyShowFail(FtNotifyShowState.app_had_install);
					}
					return false;
				}
			}

			// 后台取图
			if (FtUtil.isStringBeHttpUrl(item.getAdViewUrl1())) {
				byte[] mybyte = null;
				// The cache is tried first, and a download happens only on a miss. Raw bytes are
				// cached only when they decode, so undecodable data is never stored.
				Bitmap adViewbitmap = FtBitmapCache.getBitmapFromCache(item.getAdViewUrl1());
				if (adViewbitmap == null) {
					mybyte = FtHttp.getData(context,item.getAdViewUrl1());
					adViewbitmap = FtBitmap.readBitmapFromByteArray(mybyte);
					if (adViewbitmap != null)
						FtBitmapCache.saveBitmapToCache(item.getAdViewUrl1(), mybyte);
				}
				if (adViewbitmap == null) {
					if (listener != null) {
						listener.onNotifyShowFail(FtNotifyShowState.bitmap_download_error);
					}
					return false;
				}
				// View type "2" is scaled to 3/20 of the screen width in integer math. For
				// example, 1080 px becomes 3240/20 = 162 px; a bitmap already that wide is left
				// alone.
				if (item.getAdViewType().equals("2")) {
					if (adViewbitmap.getWidth() != FtDevice.getScreenWidth(context) * 3 / 20)
						adViewbitmap = FtBitmap.scaleBitmapToFitWidth(adViewbitmap, FtDevice.getScreenWidth(context) * 3 / 20, true);
				}
				item.setAdViewBitmap1(adViewbitmap);
			}

			// The second image is decoded only to confirm it loads and to fill the cache. It is
			// recycled right after rather than kept on the item.
			if (FtUtil.isStringBeHttpUrl(item.getAdClickUrl2())) {
				byte[] mybyte = null;
				Bitmap adClickbitmap = FtBitmapCache.getBitmapFromCache(item.getAdClickUrl2());
				if (adClickbitmap == null) {
					mybyte = FtHttp.getData(context,item.getAdClickUrl2());
					adClickbitmap = FtBitmap.readBitmapFromByteArray(mybyte);
					if (adClickbitmap != null)
						FtBitmapCache.saveBitmapToCache(item.getAdClickUrl2(), mybyte);
				}
				if (adClickbitmap == null) {
					if (listener != null) {
						listener.onNotifyShowFail(FtNotifyShowState.bitmap_download_error);
					}
					return false;
				}
				FtBitmap.recyle(adClickbitmap);
			}
			// True when the item is valid and every http-URL image loaded. Non-http URLs are
			// skipped without a fetch.
			return true;
		}
		// An invalid item fails without any listener callback.
		return false;
	}
}
