package com.galdeza.shockwave.music.data;

import android.content.Context;
import android.util.Log;

import com.galdeza.shockwave.music.ShockwaveApp;

import java.sql.SQLException;

/**
 * Keeps ShockwaveApp.appUser and its row of the user table in step.
 */
public class UserService {

	private static final String TAG = UserService.class.getSimpleName();

	private Context context;

	public UserService(Context context) {
		this.context = context;
	}

	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	public void saveCurrentUser2DB() {
		save(ShockwaveApp.appUser);
	}

	/**
	 * Puts the weibo bindings stored for the current user back into it.
	 */
	public void copyWeiBoFromDB() {
		LocalUser user = ShockwaveApp.appUser;
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			LocalUser stored = helper.getLocalUserData().queryForId(user.getUid());
			if (stored != null) {
				user.setSina_username(stored.getSina_username());
				user.setSina_token(stored.getSina_token());
				user.setSina_token_secret(stored.getSina_token_secret());
				user.setTencent_username(stored.getTencent_username());
				user.setTencent_token(stored.getTencent_token());
				user.setTencent_token_secret(stored.getTencent_token_secret());
			}
		} catch (SQLException e) {
			Log.e(TAG, "can't read the user", e);
		} finally {
			helper.close();
		}
	}

	/**
	 * Marks the user signed out on the device; the app goes on as a guest.
	 */
	public void userLogout() {
		LocalUser user = ShockwaveApp.appUser;
		if (user.getUid() != 0) {
			user.setState(false);
			save(user);
		}
		ShockwaveApp.appUser = new LocalUser();
	}

	private void save(LocalUser user) {
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			helper.getLocalUserData().createOrUpdate(user);
		} catch (SQLException e) {
			Log.e(TAG, "can't save the user", e);
		} finally {
			helper.close();
		}
	}
}
