package com.galdeza.shockwave.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galdeza.shockwave.music.data.LocalUser;
import com.galdeza.shockwave.music.data.UserService;
import com.galdeza.shockwave.music.model.WebUser;
import com.galdeza.shockwave.music.util.SharedPreferencesHelper;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ShockwaveAppTest {

	private final ShockwaveApp app = (ShockwaveApp) RuntimeEnvironment.getApplication();

	/** A sign-in survives a restart of the app; after signing out the app starts as a guest. */
	@Test
	public void signedInUserIsLoadedAtStartUntilSignedOut() {
		WebUser signedIn = new Gson().fromJson(
				"{\"errorCode\":\"0\",\"uid\":42,\"uname\":\"ann@musicsite.example\",\"nickname\":\"Ann\",\"china_coin\":30}",
				WebUser.class);
		ShockwaveApp.copyDataFromWebuserAndSaveToDb(signedIn, app);

		ShockwaveApp.appUser = new LocalUser();
		app.onCreate();
		assertTrue(ShockwaveApp.appUser.isOnLine());
		assertEquals(42, ShockwaveApp.appUser.getUid());
		assertEquals("Ann", ShockwaveApp.appUser.getNickname());
		assertEquals(30, ShockwaveApp.appUser.getChina_coin());

		new UserService(app).userLogout();
		app.onCreate();
		assertFalse(ShockwaveApp.appUser.isOnLine());
		assertEquals(0, ShockwaveApp.appUser.getUid());
		assertEquals("", ShockwaveApp.appUser.getNickname());
	}

	/** Push starts at launch unless it was turned off in the settings. */
	@Test
	public void pushStartsAtLaunchUnlessTurnedOff() {
		new SharedPreferencesHelper(app).setValue("ischecked", "off");
		ShadowLog.clear();
		app.onCreate();
		assertTrue(ShadowLog.getLogsForTag("MessageManager").isEmpty());

		new SharedPreferencesHelper(app).setValue("ischecked", "on");
		app.onCreate();
		assertEquals("push started", ShadowLog.getLogsForTag("MessageManager").get(0).msg);
	}
}
