package com.galdeza.shockwave.music;

import static com.galdeza.shockwave.music.Screens.text;
import static com.galdeza.shockwave.music.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;

import com.galdeza.shockwave.music.fragment.AccountFragment;
import com.galdeza.shockwave.music.fragment.UserIconDialogFragment;
import com.galdeza.shockwave.music.util.HttpRequester;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.content.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		ContentServer.start();
	}

	private static UserActivity signIn(Intent intent, String id, String pwd) throws InterruptedException {
		UserActivity activity = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.signin_edit_id)).setText(id);
		((EditText) activity.findViewById(R.id.signin_edit_pwd)).setText(pwd);
		activity.findViewById(R.id.signin_btn_login).performClick();
		waitUntil("signed in", () -> ShockwaveApp.appUser.getUid() != 0);
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static Intent userIntent() {
		return new Intent(RuntimeEnvironment.getApplication(), UserActivity.class);
	}

	@Test
	public void signingInShowsTheAccountPage() throws Exception {
		UserActivity activity = signIn(userIntent(), "fan@musicapp.example", "fan123");

		assertTrue(activity.getFragmentById(R.id.fragment_layout_main) instanceof AccountFragment);
		assertEquals("歌迷", text(activity, R.id.account_uname));
		assertEquals("中国币:30", text(activity, R.id.account_coin));
		assertEquals("我的账户", text(activity, R.id.fragment_subtopbar_topic));
	}

	@Test
	public void aCameraPictureBecomesTheAvatar() throws Exception {
		UserActivity activity = signIn(userIntent(), "xiaoyu@musicapp.example", "anchor1");
		UserIconDialogFragment.newInstance().show(activity.getSupportFragmentManager(), "dialog");
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));

		waitUntil("upload answered", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(HttpRequester.getUserBasicInfo(1).getAvatar().contains("&v="));
	}
}
