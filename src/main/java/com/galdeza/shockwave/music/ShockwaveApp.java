package com.galdeza.shockwave.music;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.MusicListRsp;
import com.galdeza.shockwave.music.data.DatabaseHelper;
import com.galdeza.shockwave.music.data.LocalUser;
import com.galdeza.shockwave.music.data.UserService;
import com.galdeza.shockwave.music.model.WebUser;
import com.galdeza.shockwave.music.util.AlertTools;
import com.galdeza.shockwave.music.util.SharedPreferencesHelper;
import com.igexin.slavesdk.MessageManager;
import com.vellavik.analistic.GaldezaAnalisticTool;

import java.sql.SQLException;

/**
 * The music app: the signed-in user and the device values every screen reads, and the start-up
 * work (analytics, reminders, push).
 */
public class ShockwaveApp extends Application {

	private static final String TAG = ShockwaveApp.class.getSimpleName();

	/**
	 * Preference keys of the two pay-once programs; "1" once paid.
	 */
	public static final String Anci30 = "Anci30";
	public static final String Anci50 = "Anci50";

	/**
	 * The user of the app: the one signed in, or an empty guest (uid 0). Never null.
	 */
	public static LocalUser appUser = new LocalUser();

	public static String DeviceIMEI = "";
	public static String DeviceModel = Build.MODEL;

	/**
	 * The last China Mobile music search and the song picked from it.
	 */
	public static MusicListRsp musicLs;
	public static MusicInfo music;

	/**
	 * True while a home page holds the touch (it scrolls sideways itself), so the home pager
	 * must not page.
	 */
	public static boolean HOMEPAGER_SCROLL_ABLE = false;

	/**
	 * Shows the home pages' refresh decisions as toasts.
	 */
	public static boolean isTestMode = false;

	private static Context appContext;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		DeviceIMEI = readDeviceId(this);
		appUser = loadOnlineUser(this);

		SharedPreferencesHelper prefs = new SharedPreferencesHelper(this);
		// Not paid yet: the program screens read these flags as text.
		for (String key : new String[] { Anci30, Anci50 }) {
			if (prefs.getValue(key) == null) {
				prefs.setValue(key, "");
			}
		}

		GaldezaAnalisticTool.getInstance().initAnalisticTool(this);
		new AlertTools(this).start();
		// Push is on until the user turns it off in the settings.
		String push = prefs.getValue("ischecked");
		if (push == null || push.equals("on")) {
			MessageManager.getInstance().initialize(this);
		}
	}

	/**
	 * Whether the app's own ads may be asked for: on until the settings' ad toggle ("ischecked_ad") is turned off.
	 */
	public static boolean adsOn() {
		return !"off".equals(new SharedPreferencesHelper(appContext).getValue("ischecked_ad"));
	}

	/**
	 * Whether a network is up.
	 */
	public static boolean getConnectionState() {
		ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Takes the server's user as the signed-in user and keeps it on the device.
	 */
	public static void copyDataFromWebuserAndSaveToDb(WebUser user, Context context) {
		appUser.copyDataFromWebuser(user);
		new UserService(context).saveCurrentUser2DB();
	}

	private static LocalUser loadOnlineUser(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			LocalUser user = helper.getLocalUserData().queryBuilder().where().eq("state", true).queryForFirst();
			if (user != null) {
				return user;
			}
		} catch (SQLException e) {
			Log.e(TAG, "can't read the signed-in user", e);
		} finally {
			helper.close();
		}
		return new LocalUser();
	}

	private static String readDeviceId(Context context) {
		try {
			String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return id == null ? "" : id;
		} catch (SecurityException e) {
			return "";
		}
	}
}
