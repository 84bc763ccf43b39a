package com.brarelix.sdk.ad;

import com.brarelix.sdk.ad.data.FtadReceiveState;
import com.brarelix.sdk.ad.data.FtadShowState;

/**
 * ad status listener
 *	
 *	当从服务器获取广告成功时调用:{@link #onReceiveAdSuccess}
 *	当从服务器获取广告失败时调用:{@link #onReceiveAdFailad}
 *	
 *	当显示广告成功时调用:{@link #onShowAdSuccess}
 *	当显示广告失败时调用:{@link #onShowAdFailed}
 *	
 *	当全屏广告真正显示时调用:{@link #onAdFullScreenShow}
 *	当全屏广告关闭时调用:{@link #onAdFullScreenClose}
 *	
 *	当点击普通图广告时调用:{@link #onClick}
 *	
 *	当广告关闭时调用:{@link #onAdClosed}
 *	
 *	当广告点击的时候调用:{@link #onAdClick}
 *	当广告Show的时候调用:{@link #onAdView}
 *	
 */
public interface FtadStatusListener {
	
	/**
	 * when when receive ad from server
	 * @param pid
	 */
	public void onReceiveAdSuccess(String pid);
	
	/**
	 * when receive ad from server failed 
	 * @param pid
	 * @param failType
	 */
	public void onReceiveAdFailad(String pid,FtadReceiveState failType);
	
	/**
	 * when show ad success
	 * @param pid
	 */
	public void onShowAdSuccess(String pid);
	
	/**
	 * when show ad failed
	 * @param pid
	 * @param failType
	 */
	public void onShowAdFailed(String pid,FtadShowState failType);
	
	/**
	 * when full screen ad real show
	 * @param pid
	 */
	public void onAdFullScreenShow(String pid);
	
	/**
	 * when full screen ad close
	 * @param pid
	 */
	public void onAdFullScreenClose(String pid);

	/**
	 * when ad status close
	 * @param pid
	 */
	public void onAdClosed(String pid);
	
	/**
	 * when click a normal webview(当ad被点击的时候)
	 * @param pid
	 */
	public void onClick(String pid);
	
	/**
	 * when an ad is clicked
	 * @param pid
	 * @param openType
	 */
	public void onAdClick(String pid,int openType);
	
	/**
	 * when an ad final show success
	 * @param pid
	 * @param adType
	 */
	public void onAdView(String pid,int adType);
}
