/*
 * Reads device, SIM, network and screen properties and keeps most of them in static fields, so
 * later calls return the stored value. Each public getter checks a sentinel (null, -1, -2 or 0)
 * and calls a private loader, which fills the fields and falls back to empty strings or default
 * screen values when the context, the service or a permission is missing. Because the fallbacks
 * also fill the cache, a failed first lookup is not retried later. The Wi-Fi IP address is the
 * exception: it is read again on every call.
 */
package com.brarelix.sdk.tool.device;

import android.Manifest;
import android.content.Context;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brarelix.sdk.tool.FtUtil;
import com.brarelix.sdk.tool.log.FtLogHelper;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class FtDevice {
	
	private static final String tag = FtDevice.class.getSimpleName();
	
	/**
	 * Identity fields are filled together by getPhoneState; null means not yet loaded, and ""
	 * means loaded with nothing available.
	 */
	private static String imei;
	private static String imsi;
	private static String iccid;
	private static String phoneNumber;
	private static String mnc;
	
	/**
	 * Distinct sentinels mark the screen fields as unread; initScreenInfo replaces them with
	 * display metrics or with 320, 480 and 1.5.
	 */
	private static int screenWidth = -1;
	private static int screenHeight = -2;
	/**
	 * This field is public, so outside code can set it, and any non-zero value stops
	 * getScreenDensity from loading metrics.
	 */
	public static float screenDensity = 0f;
	
	private static String deviceOsVersion;
	private static String wifiMacAddress;
	private static String wifiIpAddress;
	
	private static String systemWebUA;
	
	/**
	 * 获取设备型号
	 * @return
	 */
	public static final String getDeviceModel(){
		return android.os.Build.MODEL;
	}
	
	/**
	 * 获取设备制造商
	 * @return
	 */
	public static final String getDeviceManufacturer(){
		return android.os.Build.MANUFACTURER;
	}
	
	/**
	 * 获取系统版本
	 * @return
	 */
	public static final String getSystemOSVersion(){
		if(deviceOsVersion == null){
			// Built once, as "Android " followed by the release string.
			deviceOsVersion = ("Android " + android.os.Build.VERSION.RELEASE);
		}
		return deviceOsVersion;
	}
	
	/**
	 * 获取设备国际移动设备标识
	 * @return
	 */
	public static final String getDeviceImei(Context context){
		if(imei == null){
			// One load fills all five phone fields, so the other SIM getters return afterwards
			// without querying again.
			getPhoneState(context);
		}
		return imei;
	}
	
	/**
	 * 获取Wifi MAC地址
	 * @return
	 */
	public static final String getWifiMacAddress(Context context){
		if(wifiMacAddress == null){
			getDeviceMacAddress(context);
		}
		return wifiMacAddress;
	}
	
	public static final String getWifiIpAddress(Context context){
		// Not cached: each call clears the value and rescans the interfaces.
		getDeviceWifiIpAddress(context);
		return wifiIpAddress;
	}
	
	/**
	 * 获取用户国际移动设备标识
	 * @return
	 */
	public static final String getSimImsi(Context context){
		if(imsi == null){
			getPhoneState(context);
		}
		return imsi;
	}
	
	/**
	 * 获取SIM卡的标识(唯一识别码)
	 * @return
	 */
	public static final String getSimIccid(Context context){
		if(iccid == null){
			getPhoneState(context);
		}
		return iccid;
	}
	
	/**
	 * 获取手机号码
	 * @return
	 */
	public static final String getPhoneNumber(Context context){
		if(phoneNumber == null){
			getPhoneState(context);
		}
		return phoneNumber;
	}
	
	/**
	 * 获取移动网络运营商名称
	 * @return
	 */
	public static final String getSimMncName(Context context) {
		if(mnc == null){
			getPhoneState(context);
		}
		return mnc;
	}
	
	/**
	 * 获取屏幕宽度
	 * @param context
	 * @return
	 */
	public static final int getScreenWidth(Context context){
		// Only the first call, while the sentinel is still set, reads metrics; after that the
		// stored value is returned even if a different context is passed.
		if(screenWidth == -1){
			initScreenInfo(context);
		}
		return screenWidth;
	}
	
	/**
	 * 获取屏幕高度
	 * @param context
	 * @return
	 */
	public static final int getScreenHeight(Context context){
		if(screenHeight == -2){
			initScreenInfo(context);
		}
		return screenHeight;
	}
	
	public static final float getScreenDensity(Context context){
		if(screenDensity == 0){
			initScreenInfo(context);
		}
		return screenDensity;
	}
	
	public static final String getSystemWebUa(Context context){
		if(systemWebUA == null){
			if(context != null){
				// Gives the calling thread a Looper, if it lacks one, before a WebView is built on
				// it; the Looper is prepared but never started here.
				if(Looper.myLooper() == null){
					Looper.prepare();
				}
				
				try{
					WebView webView = new WebView(context);
					WebSettings settings = webView.getSettings();
					if(settings != null){
						systemWebUA = settings.getUserAgentString();
					}
				}catch(Exception e){
					FtLogHelper.w(tag, e);
				}				
			}
			// An empty string is stored on failure or null context, so later calls never try to
			// build a WebView again.
			if(systemWebUA == null){
				systemWebUA = "";
			}
		}
		return systemWebUA;
	}
	
	private static final void getPhoneState(Context context) {
		if(context != null){
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if(telephonyManager != null){
				// Device id, line number, subscriber id and SIM serial are read only with
				// READ_PHONE_STATE; the operator name below is read without it.
				if(FtUtil.isPermissonGranted(context, Manifest.permission.READ_PHONE_STATE)){
					imei = telephonyManager.getDeviceId();
					phoneNumber = telephonyManager.getLine1Number();
					imsi = telephonyManager.getSubscriberId();
					iccid = telephonyManager.getSimSerialNumber();
				}
				mnc = telephonyManager.getNetworkOperatorName();
			}
		}
		// Null results become "", which marks the cache as loaded so the getters do not call back
		// in.
		if(imei == null) imei = "";
		if(imsi == null) imsi = "";
		if(iccid == null) iccid = "";
		if(mnc == null) mnc = "";
		if(phoneNumber == null) phoneNumber = "";
		FtLogHelper.d(tag, "imei:" + imei + ";imsi:" + imsi + ";iccid:" + iccid);
		FtLogHelper.d(tag, "phoneNumber:" + phoneNumber + ";mnc:" + mnc);
	}
	
	private static final void getDeviceMacAddress(Context context){
		// Without ACCESS_WIFI_STATE the address is not read and ends as "" if it was still null.
		if(FtUtil.isPermissonGranted(context, Manifest.permission.ACCESS_WIFI_STATE)){
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if(wifiManager != null){
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				if(wifiInfo != null){
					wifiMacAddress = wifiInfo.getMacAddress();
				}
			}
		}
		if(wifiMacAddress == null) wifiMacAddress = "";
	}
	
	private static final void getDeviceWifiIpAddress(Context context){
		// Reset first, so a scan that finds nothing ends as "" rather than keeping the previous
		// address.
		wifiIpAddress = null;
		if(FtUtil.isPermissonGranted(context, Manifest.permission.ACCESS_WIFI_STATE)){
			try {
				for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
					NetworkInterface intf = en.nextElement();
					for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
						InetAddress inetAddress = enumIpAddr.nextElement();
						if (!inetAddress.isLoopbackAddress()) {
							// Every non-loopback address on every interface overwrites the one
							// before, so the result is the last one enumerated, whatever its
							// interface or address family.
							wifiIpAddress = inetAddress.getHostAddress().toString();
						}
					}
				}
			} catch (SocketException ex) {
				FtLogHelper.w(tag, ex);
			}
		}
		if(wifiIpAddress == null) wifiIpAddress = "";
	}
	
	private static final void initScreenInfo(Context context){
		if(context != null){
			Resources resources = context.getResources();
			if(resources != null){
				DisplayMetrics dm = resources.getDisplayMetrics();
				if(dm != null){
					screenWidth = dm.widthPixels;
					screenHeight = dm.heightPixels;
					screenDensity = dm.density;
					
					FtLogHelper.d(tag, "densityDpi:" + dm.densityDpi + ";scaledDensity:" + dm.scaledDensity + ";xdpi:" + dm.xdpi + ";ydpi:" + dm.ydpi);
				}
			}
		}
		// Fallbacks apply only while a field still holds its sentinel, that is, when the context,
		// resources or metrics were missing.
		if(screenWidth == -1) screenWidth = 320;
		if(screenHeight == -2) screenHeight = 480;
		if(screenDensity == 0) screenDensity = 1.5f;
	}
}
