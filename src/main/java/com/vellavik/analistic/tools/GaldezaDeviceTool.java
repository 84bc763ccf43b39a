/*
 * Reads device, SIM, screen, Wi-Fi and WebView user-agent details. The identifier getters share
 * one private SharedPreferences file. Each reads its key first and queries the system only when
 * the stored value is missing, or for most of them empty. It then writes a non-null result back
 * with commit(), so later calls return the cached value without asking the system again. The
 * screen, build, IP and Android ID getters read live values on every call.
 */
package com.vellavik.analistic.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class GaldezaDeviceTool {
	/**
	 * Name of the preferences file shared by all caching getters. Renaming it leaves earlier
	 * cached values unread.
	 */
	private static String SP_NAME = "galdezaConfig";// SharedPreferences本地存储名称

	public static final String getDeviceImei(Context context) {
		// Only a missing entry triggers a lookup here. A stored empty string is returned as is,
		// unlike most other cached getters, which also retry on "".
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		String imei = sp.getString("imei", null);

		if (imei == null) {
			// 如果本地为空，则去获取一次
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// A null result is not stored, so the next call queries the telephony service again.
			imei = tm.getDeviceId();

			if(imei!=null){
				// 更新请求到的imei
				Editor edit = sp.edit();
				edit.putString("imei", imei);
				// commit() writes synchronously and blocks the calling thread until the file is
				// written.
				edit.commit();
			}
		}
		return imei;
	}

	public final static String getDeviceManufacturer() {
		return android.os.Build.MANUFACTURER;
	}

	public final static String getDeviceModel() {
		return android.os.Build.MODEL;
	}
	
	public static final String getPhoneNumber(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		String phoneNumber = sp.getString("phonenumber", null);

		// An empty or missing stored number triggers a fresh lookup. An empty result from
		// getLine1Number is still stored, so later calls keep retrying.
		if (phoneNumber == null || phoneNumber.length()<=0) {
			// 如果本地为空，则去获取一次
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			phoneNumber = tm.getLine1Number();

			if(phoneNumber!=null){
				// 更新请求到的phonenumber
				Editor edit = sp.edit();
				edit.putString("phonenumber", phoneNumber);
				edit.commit();
			}
		}
		return phoneNumber;
	}

	/**
	 * 获得当前设备的密度
	 * @param context
	 * @return
	 */
	public final static float getScreenDensity(Context context) {  
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// Scale factor from dp to pixels: 2.0 means 1 dp is drawn as 2 px.
		return displayMetrics.density;  
	} 

	/**
	 * 获得当前设备的横屏像素
	 * @param context
	 * @return
	 */
	public final static int getScreenWidth(Context context) {  
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// Width in the current orientation, so the value swaps with the height when the device
		// rotates.
		return displayMetrics.widthPixels;
	}  

	/**
	 * 获得当前设备的纵向像素
	 * @param context
	 * @return
	 */
	public final static int getScreenHeight(Context context) {  
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		return displayMetrics.heightPixels;
	} 

	/**
	 * 获得SIM卡ICCID
	 * @param context
	 * @return
	 */
	public static final String getSimIccid(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		String iccid = sp.getString("iccid", null);

		if (iccid == null || iccid.length()<=0) {
			// 如果本地为空，则去获取一次
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			iccid = tm.getSimSerialNumber();

			if(iccid!=null){
				// 更新请求到的iccid
				Editor edit = sp.edit();
				edit.putString("iccid", iccid);
				edit.commit();
			}
		}
		return iccid;
	}

	/**
	 * 获得SIM卡的IMSI(国际移动用户识别码)
	 * @param context
	 * @return
	 */
	public static final String getSimImsi(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		String imsi = sp.getString("imsi", null);

		if (imsi == null || imsi.length() <= 0) {
			// 如果本地为空，则去获取一次
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = tm.getSubscriberId();
			if (imsi != null) {
				// 更新请求到的imsi
				Editor edit = sp.edit();
				edit.putString("imsi", imsi);
				edit.commit();
			}
		}
		return imsi;
	}

	/**
	 * 获得当前网络运营商名称
	 * @param context
	 * @return
	 */
	public static final String getSimMncName(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		String mnc = sp.getString("mnc", null);

		if (mnc == null || mnc.length() <= 0) {
			// 如果本地为空，则去获取一次
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// The operator name is cached under key "mnc" once. Later calls return that stored
			// name even after the device joins another network.
			mnc = tm.getNetworkOperatorName();
			if (mnc != null) {
				// 更新请求到的mnc
				Editor edit = sp.edit();
				edit.putString("mnc", mnc);
				edit.commit();
			}
		}
		return mnc;
	}

	/**
	 * 获得系统版本号
	 * @return
	 */
	public final static Integer getSystemOSVersion() {
		// The API level int is autoboxed into an Integer.
		return Build.VERSION.SDK_INT;
	}	

	/**
	 * 获得操作系统当前的UA信息
	 * @param context
	 * @return
	 */
	public static final String getSystemWebUa(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		String deviceUA = sp.getString("deviceua", null);
		// A WebView is created only on the first call. Once the user agent is cached, no WebView
		// is built again.
		if (deviceUA == null) {
			WebView webview = new WebView(context);
			WebSettings settings = webview.getSettings();
			webview.layout(0, 0, 0, 0);
			deviceUA = settings.getUserAgentString();
			if (deviceUA != null) {
				Editor edit = sp.edit();
				edit.putString("deviceua", deviceUA);
				edit.commit();
			}
		}
		return deviceUA;
	}

	/**
	 * 获得设备安装WiFi模块时生成在路由器上临时的IP4地址
	 * @param context
	 * @return
	 */
	public static final String getWifiIpAddress(Context context) {
		String ipaddress = null;
		WifiManager wifimanage=(WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		// Returns null when Wi-Fi is switched off or no connection info is available.
		if (wifimanage.isWifiEnabled()) {
			WifiInfo wifiinfo= wifimanage.getConnectionInfo();
			if (wifiinfo!=null) {
				int intip = wifiinfo.getIpAddress();
				ipaddress = (intip & 0xFF )+ "." + 
						((intip >> 8 ) & 0xFF) + "." +    
						((intip >> 16 ) & 0xFF) + "." +    
						( intip >> 24 & 0xFF) ;
			}
		}
		return ipaddress;
	}

	/**
	 * 获得设备WiFi模块的MAC地址，并在本地持久化存储
	 * @param context
	 * @return
	 */
	public static final String getWifiMacAddress(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		String mac = sp.getString("mac", null);

		// A missing or empty stored MAC triggers a lookup through WifiManager.
		if (mac == null || mac.length()<=0) {
			// 如果本地为空，则去获取一次
			WifiInfo info = null;
			WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if(wifiMgr!=null)
				info = wifiMgr.getConnectionInfo();
			if (info !=null) {
				mac = info.getMacAddress();

				// 更新请求到的mac地址
				Editor edit = sp.edit();
				// A null MAC passed to putString removes the key under the SharedPreferences
				// rules, so the next call looks it up again.
				edit.putString("mac", mac);
				edit.commit();
			}
		}
		return mac;
	}

	/**
	 * 获得设备系统里的androidid作为设备的唯一识别符
	 * @return
	 */
	public static final String getAndroidId(Context context){
		// Read fresh on every call and never written to the preferences file.
		String androidid = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID); 
		return androidid;

	}
}
