package com.brarelix.sdk.base.data;

import android.content.Context;

import com.brarelix.sdk.base.FtSdk;
import com.brarelix.sdk.base.config.FtConfig;
import com.brarelix.sdk.tool.device.FtDevice;
import com.brarelix.sdk.tool.device.FtLocation;
import com.brarelix.sdk.tool.device.FtNetInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

/**
 * A request to the SDK's server: the endpoint URL and the form body. The body of every module starts with its
 * own "version=...&publisherid=...&sdkversion=..." and goes on with the common device/app parameters
 * (getFtRequestParams, starting with "&") and this request's session parameters (getRequestParams).
 */
public abstract class FtRequest {

	private static final Random random = new Random();

	public abstract String getRequestUrl();

	/** Session parameters of this request: the server's session and user ids. */
	public StringBuffer getRequestParams(Context context) {
		StringBuffer sb = new StringBuffer();
		add(sb, "sessionid", FtConfig.sessionId);
		add(sb, "ftaduserid", FtConfig.getFtadUserId(context));
		return sb;
	}

	/** The common device, network, location and app parameters, each as "&name=value". */
	public static StringBuffer getFtRequestParams(Context context) {
		StringBuffer sb = new StringBuffer();
		add(sb, "pkgname", FtConfig.getPkgName(context));
		add(sb, "channelid", FtSdk.getChannelId());
		add(sb, "os", "android");
		add(sb, "osversion", FtDevice.getSystemOSVersion());
		add(sb, "model", FtDevice.getDeviceModel());
		add(sb, "manufacturer", FtDevice.getDeviceManufacturer());
		add(sb, "imei", FtDevice.getDeviceImei(context));
		add(sb, "imsi", FtDevice.getSimImsi(context));
		add(sb, "iccid", FtDevice.getSimIccid(context));
		add(sb, "mnc", FtDevice.getSimMncName(context));
		add(sb, "phonenumber", FtConfig.getPhoneNumber(context));
		add(sb, "mac", FtDevice.getWifiMacAddress(context));
		add(sb, "ip", FtDevice.getWifiIpAddress(context));
		add(sb, "screenwidth", FtDevice.getScreenWidth(context));
		add(sb, "screenheight", FtDevice.getScreenHeight(context));
		add(sb, "density", FtDevice.getScreenDensity(context));
		add(sb, "ua", FtDevice.getSystemWebUa(context));
		add(sb, "nettype", FtNetInfo.getNetTypeName(context));
		add(sb, "mobiletype", FtNetInfo.getMobileTypeName(context));
		add(sb, "userlocation", FtLocation.getUserLocationString());
		add(sb, "locationdesc", FtLocation.getLocationDesc());
		add(sb, "cellid", FtLocation.getCellId(context));
		add(sb, "lac", FtLocation.getLocationAreaCode(context));
		return sb;
	}

	public static String getPublisherIdParams(String publisherId) {
		return "&publisherid=" + (publisherId == null ? "" : publisherId);
	}

	/** The URL with a random value so that no cache between answers it. */
	protected StringBuffer getRandomRequestUrl(String url) {
		StringBuffer sb = new StringBuffer(url);
		sb.append(url.indexOf('?') == -1 ? '?' : '&').append("r=").append(Math.abs(random.nextInt()));
		return sb;
	}

	private static void add(StringBuffer sb, String name, Object value) {
		sb.append('&').append(name).append('=');
		if (value != null) {
			try {
				sb.append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				sb.append(value);
			}
		}
	}
}
