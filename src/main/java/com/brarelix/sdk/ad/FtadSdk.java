/*
 * Static facade over FtadConfig and the ad views. The setters write straight into FtadConfig
 * fields, and initSdkConfig and releaseSdkConfig both reset the full-screen start-ad flags. The
 * show methods delegate to the full-screen start view and the insert view and return their boolean
 * result, and listener registration is passed on to FtadStatusListenerHelper.
 */
package com.brarelix.sdk.ad;

import android.app.Activity;
import android.content.Context;

import com.brarelix.sdk.ad.data.FtadClickAnimType;
import com.brarelix.sdk.ad.data.FtadShowAnimType;
import com.brarelix.sdk.ad.view.FtadFullScreenStartView;
import com.brarelix.sdk.ad.view.FtadInsertView;

public class FtadSdk{

	/**
	 * A null or empty id is ignored, so an earlier id stays in place, and strPID cannot be cleared
	 * through this method.
	 */
	public static final void setPublisherId(String publisherId){
		//只接受非空的id
		if(publisherId != null && publisherId.length()>0){
			FtadConfig.strPID = publisherId;
		}
	}
	
	public static final void setAutoStartManager(boolean auto){
		FtadConfig.isAutoStartManager = auto;
	}
	
	public static final void setTestMode(boolean testMode){
		FtadConfig.testMode = testMode;
	}
	
	/**
	 * Only this method checks the context, and neither init nor release uses it beyond that check.
	 */
	public static final void initSdkConfig(Context context){
		if(context == null){
			throw new NullPointerException("context can't be null pointer");
		}
		
		//reset config
		FtadConfig.reset();
	}
	
	public static final void releaseSdkConfig(Context context){  
		//reset config
		FtadConfig.reset();
	}
	
	/**
	 * get ft adsdk Version
	 * @return ad sdk version
	 */
	public static final String getFtadSdkVersion(){
		return FtadConfig.sdkVersion;
	}
	
	/**
	 * The value is stored without a null check, so passing null replaces the anim_random default.
	 */
	public static final void setFtadShowAnimType(FtadShowAnimType animType){
		FtadConfig.showAnimType = animType;
	}
	
	public static final void setFtadClickAnimType(FtadClickAnimType animType){
		FtadConfig.clickAnimType = animType;
	}
	
	public static final void setNeedInsertView(boolean isneed){
		FtadConfig.needInsertAd = isneed;
	}
	
	public static final void setNeedFullScreenStartView(boolean isneed){
		FtadConfig.needStartAd = isneed;
	}
	
	/**
	 * show full screen start view
	 * @param pid
	 * @param acitivty
	 * @param adLayoutId
	 * @param listener
	 */
	public static final boolean showFullScreenStartView(String pid, Activity acitivty,String adLayoutId,FtadStatusListener listener){
		return FtadFullScreenStartView.showStartFullScreenView(pid,acitivty,adLayoutId,listener);
	}
	
	/**
	 * show insert ad
	 * @param pid
	 * @param activity
	 * @param adLayoutId
	 * @param listener
	 */
	public static final boolean showInsertView(String pid,Activity activity,String adLayoutId,FtadStatusListener listener){
		return FtadInsertView.showInsertView(pid, activity, adLayoutId, listener);
	}
	
	public static final void addFtadStatusListener(FtadStatusListener listener){
		FtadStatusListenerHelper.addFtadStatusListener(listener);
	}
	
	public static final void removeFtadStatusListener(FtadStatusListener listener){
		FtadStatusListenerHelper.removeFtadStatusListener(listener);
	}
}
