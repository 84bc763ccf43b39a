/*
 * Keeps one process-wide set of effect parameters and two URLs in static fields. parserIntegration
 * writes those fields from a JSON object, and getFtadContentData wraps them in a new instance for
 * callers. The instance getters and setters read and write the same static fields. Every instance
 * therefore shows the latest values, and a setter called on any instance changes them for all.
 */
package com.brarelix.sdk.ad.data;

import org.json.JSONObject;

/**
 * 广告数据
 */
public class FtadContentData {

    public String getAdClickIntegration() {
        return adClickIntegration;
    }

    public void setAdClickIntegration(String adClickIntegration) {
        FtadContentData.adClickIntegration = adClickIntegration;
    }

    public String getAdUserInterface() {
        return adUserInterface;
    }

    public void setAdUserInterface(String adUserInterface) {
        FtadContentData.adUserInterface = adUserInterface;
    }

    public String getAdViewIntegration() {
        return adViewIntegration;
    }

    public void setAdViewIntegration(String adViewIntegration) {
        FtadContentData.adViewIntegration = adViewIntegration;
    }

    public String getAdIntervalTime() {
        return adIntervalTime;
    }

    public void setAdIntervalTime(String adIntervalTime) {
        FtadContentData.adIntervalTime = adIntervalTime;
    }

    public String getAdStartTime() {
        return adStartTime;
    }

    public void setAdStartTime(String adStartTime) {
        FtadContentData.adStartTime = adStartTime;
    }


    /**
     * These static fields are the only state in the class; no instance holds a copy of its own.
     */
    private static String adClickIntegration;
    private static String adUserInterface;
    private static String adViewIntegration;
    private static String adIntervalTime;
    private static String adStartTime;
    private static String adviewurl1;
    private static String adclickurl1;

    public String getAdviewurl1() {
        return adviewurl1;
    }

    public void setAdviewurl1(String adviewurl1) {
    	FtadContentData.adviewurl1 = adviewurl1;
    }

    public String getAdclickurl1() {
        return adclickurl1;
    }

    public void setAdclickurl1(String adclickurl1) {
    	FtadContentData.adclickurl1 = adclickurl1;
    }

    /**
     * 解析特效参数
     */
    public static void parserIntegration(JSONObject jsonObjectInt, String adviewurl1, String adclickurl1){

    	// When the JSON is null, the five effect fields keep whatever values were stored before.
    	// An absent key inside a non-null object gives an empty string.
    	if(jsonObjectInt!=null){
        	adClickIntegration = jsonObjectInt.optString("ClickIntegration");
        	adUserInterface = jsonObjectInt.optString("UserInterface");
        	adViewIntegration = jsonObjectInt.optString("ViewIntegration");
        	adIntervalTime = jsonObjectInt.optString("IntervalTime");
        	adStartTime = jsonObjectInt.optString("StartTime");
    	}
    	// The two URLs are always replaced, even by null, whether or not jsonObjectInt was
    	// present.
    	FtadContentData.adviewurl1 = adviewurl1;
    	FtadContentData.adclickurl1 = adclickurl1;
    
    }
    
    /**
     * 获取活动特效
     * @return 当前保存的特效参数
     */
    public static FtadContentData getFtadContentData(){
    	// Each setter writes its value back into the same static field it was read from. The
    	// returned object therefore carries no snapshot, and it reflects later parserIntegration
    	// calls.
    	FtadContentData mFtadContentData = new FtadContentData();
    	mFtadContentData.setAdClickIntegration(adClickIntegration);
    	mFtadContentData.setAdUserInterface(adUserInterface);
    	mFtadContentData.setAdViewIntegration(adViewIntegration);
    	mFtadContentData.setAdIntervalTime(adIntervalTime);
    	mFtadContentData.setAdStartTime(adStartTime);
    	mFtadContentData.setAdclickurl1(adclickurl1);
    	mFtadContentData.setAdviewurl1(adviewurl1);
    	return mFtadContentData;
    }

}
