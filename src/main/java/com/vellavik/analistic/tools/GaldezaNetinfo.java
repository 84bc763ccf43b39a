/*
 * Reports connection state from ConnectivityManager and TelephonyManager. getNetType and
 * isNetAvailable inspect the active network, and getMobileType maps the radio type to a short
 * lowercase name. isWap and getWapProxy run the same detection, and Wi-Fi is never treated as WAP.
 * On mobile they first check whether the preferred APN's user starts with "ctwap", then compare
 * the APN name from getExtraInfo with three names. isWap returns true on a match and getWapProxy a
 * fixed gateway address; an exception gives false or null.
 */
package com.vellavik.analistic.tools;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

public class GaldezaNetinfo {

	public static final String TAG = "GaldezaNetinfo"; 
	/**
	 * 获得网络类型
	 * @param context
	 * @return
	 */
	public static final String getNetType(Context context) {
		// A null context returns null before any system service is touched.
		String nettype = null;
		if (context == null) {
			return nettype; 
		}
		//判断网络连接方式
		ConnectivityManager connectionManager =(ConnectivityManager)context.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
		if(networkInfo!=null){
			// getTypeName gives names such as "WIFI" or "MOBILE". The result is null when there is
			// no active network.
			nettype = networkInfo.getTypeName();
		}
		return nettype;
	}

	/**
	 * 获取移动网络类型
	 * @param context
	 * @return
	 */
	public static final String getMobileType(Context context) {
		String mobiletype = null;
		if (context == null) {
			return mobiletype; 
		}
		//判断网络连接方式
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 

		int mobileNetType = tm.getNetworkType(); 
		// 3G中国移动为TD-SCDMA 中国联通为WCDMA 中国电信为CDMA2000   
		switch (mobileNetType) {  
		case TelephonyManager.NETWORK_TYPE_GPRS:  
			mobiletype = "gprs";
			break;  
		case TelephonyManager.NETWORK_TYPE_CDMA:  
			mobiletype = "cdma";
			break;  
		case TelephonyManager.NETWORK_TYPE_EDGE:  
			mobiletype = "edge";
			break;  
		case TelephonyManager.NETWORK_TYPE_EVDO_A:  
			mobiletype = "evdo_a";
			break;  
		case TelephonyManager.NETWORK_TYPE_EVDO_0:  
			mobiletype = "evco_0";
			break;                              
		case TelephonyManager.NETWORK_TYPE_UMTS:  
			mobiletype = "umts";
			break;                                                  
		case TelephonyManager.NETWORK_TYPE_HSUPA:  
			mobiletype = "hsupa";
			break;  
			                            
		case TelephonyManager.NETWORK_TYPE_HSPA:  
			mobiletype = "hspa";
			break;  
		} 

		return mobiletype;
	}

	/**
	 * 判断是否处于wap网络
	 * @param context
	 * @return
	 */
	public static final Boolean isWap(Context context) {
		// Boxed so that a null context can return null. Every other path returns true or false.
		Boolean result = null;

		if (context == null) {
			return result;
		} 
		//判断网络连接方式	
		try {
			ConnectivityManager conm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo	info = conm.getActiveNetworkInfo();
			// A network that is present but not available falls to the else branch and counts as
			// no network.
			if (null != info && info.isAvailable()) {
				int ntype = info.getType();
				if (ntype ==ConnectivityManager.TYPE_WIFI) { 
					Log.i(TAG, "wifi网络");
					return false;
				}else if(ntype == ConnectivityManager.TYPE_MOBILE){
					// The preferred APN row is read through the telephony content provider. If the
					// query throws, the outer catch returns false.
					final Cursor  csour = context.getContentResolver().query(
							Uri.parse("content://telephony/carriers/preferapn"),
							null, null, null, null);
					try {
					if (csour != null) {
						// On an empty cursor moveToFirst returns false and getString throws, which
						// ends in the outer catch with false.
						csour.moveToFirst();
						final String user = csour.getString(csour.getColumnIndex("user"));
						if (!TextUtils.isEmpty(user)) {
							Log.i(TAG, "代理"+ csour.getString(csour.getColumnIndex("proxy")));
							if (user.startsWith("ctwap")) {
								Log.i(TAG, "电信wap网络");
								return true;
							} 
						}   
					}
					} finally {
						if (csour != null) {
							csour.close();
						}
					}

					// Reached when the APN user did not start with "ctwap". The APN name is
					// lower-cased, so "CMWAP" also matches.
					String netMode = info.getExtraInfo();
					Log.i(TAG, "netMode============="+netMode);
					if (netMode != null) {
						netMode = netMode.toLowerCase();
						// 通过apn名称判断是否是联通和移动wap
						if (netMode.equals("cmwap")||netMode.equals("3gwap")||netMode.equals("uniwap")) {
							Log.i(TAG, "\u79fb\u52a8\u8054\ufffd?wap");
							return true;
						}
					}
				}
			} else {
				Log.i(TAG, "无网络");
				return false;
			}

		} catch (Exception e) {

			return false;
		}
		// Also reached for active network types other than Wi-Fi or mobile.
		return false; 
	}

	/**
	 * 如果是处于wap网络，获取当前的wap网关
	 * @param context
	 * @return
	 */
	public static final String getWapProxy(Context context) {
		// Follows the same steps as isWap, returning an address string for true and null for
		// false. Both methods need the same edits to keep agreeing.
		String result = null;

		if (context == null) {
			return result;
		} 
		//判断网络连接方式	
		try {
			ConnectivityManager conm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo	info = conm.getActiveNetworkInfo();
			if (null != info && info.isAvailable()) {
				int ntype = info.getType();
				if (ntype ==ConnectivityManager.TYPE_WIFI) { 
					Log.i(TAG, "wifi网络");
					return null;
				}else if(ntype == ConnectivityManager.TYPE_MOBILE){
					final Cursor  csour = context.getContentResolver().query(
							Uri.parse("content://telephony/carriers/preferapn"),
							null, null, null, null);
					try {
					if (csour != null) {
						csour.moveToFirst();
						final String user = csour.getString(csour.getColumnIndex("user"));
						if (!TextUtils.isEmpty(user)) {
							Log.i(TAG, "代理"+ csour.getString(csour.getColumnIndex("proxy")));
							if (user.startsWith("ctwap")) {
								Log.i(TAG, "电信wap网络");
								
								// Returned when the preferred APN user starts with "ctwap".
								return "10.0.0.200";
							} 
						}   
					}
					} finally {
						if (csour != null) {
							csour.close();
						}
					}

					String netMode = info.getExtraInfo();
					Log.i(TAG, "netMode============="+netMode);
					if (netMode != null) {
						netMode = netMode.toLowerCase();
						// 通过apn名称判断是否是联通和移动wap
						if (netMode.equals("cmwap")||netMode.equals("3gwap")||netMode.equals("uniwap")) {
							Log.i(TAG, "\u79fb\u52a8\u8054\ufffd?wap");
							// Returned when the APN name is one of the three names checked above.
							return "10.0.0.172";
						}
					}
				}
			} else {
				Log.i(TAG, "无网络");
				return null;
			}

		} catch (Exception e) {
			return null;
		}
		return null; 
	}

	/**
	 * 判断当前网络是否可用
	 * @param context
	 * @return
	 */
	public static final Boolean isNetAvailable(Context context) {
		// Unlike isWap, a null context gives false rather than null.
		Boolean isNetIn = false;
		if (context == null) {
			return isNetIn; 
		}
		//判断网络连接方式
		ConnectivityManager conm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conm.getActiveNetworkInfo();

		if (info != null) {
			// isAvailable tells whether connectivity is possible, not whether a connection is
			// already up.
			isNetIn = info.isAvailable();
		}
		return isNetIn;
	}
}
