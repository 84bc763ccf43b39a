/*
 * Holds the ad module's settings as mutable static fields that other classes read and write, with
 * sdkVersion fixed at 4.0.0. reset() clears only the two full-screen start-ad flags and logs. The
 * publisher id, show flags, test mode and animation choices keep their values across a reset.
 */
package com.brarelix.sdk.ad;

import com.brarelix.sdk.ad.data.FtadClickAnimType;
import com.brarelix.sdk.ad.data.FtadShowAnimType;
import com.brarelix.sdk.base.log.FtLog;

public class FtadConfig {
	private static final String tag = FtadConfig.class.getSimpleName();

	public static final String sdkVersion = "4.0.0";
	
	//拉取广告的时候用到的id(必须设置)
	public static String strPID;
	
	//是否展现插屏广告/全屏开屏广告view(默认不展现)
	public static boolean needInsertAd = false;
	public static boolean needStartAd = false;
	
	//是否已经响应了全屏开屏广告看close事件
	public static boolean hasShowStartFullScreen = false;
	public static boolean hasReceiveStartFullScreen = false;
	
	//是否是测试环境
	public static boolean testMode = false;

	//是否自动启动广告优化管理器
	public static boolean isAutoStartManager = true;

	//广告点击动画(默认随机)
	public static FtadClickAnimType clickAnimType = FtadClickAnimType.anim_random;
	//广告展现动画(默认随机)
	public static FtadShowAnimType showAnimType = FtadShowAnimType.anim_random;
	
	public static final void reset(){
		hasShowStartFullScreen = false;
		hasReceiveStartFullScreen = false;
		
		FtLog.d(tag, "adconfig init");
	}
}
