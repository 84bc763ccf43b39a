package com.galdeza.shockwave.music;

import static com.galdeza.shockwave.music.Screens.text;
import static com.galdeza.shockwave.music.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galdeza.shockwave.music.fragment.AccountFragment;
import com.galdeza.shockwave.music.fragment.UserAccountFragment;
import com.galdeza.shockwave.music.fragment.UserSigninFragment;
import com.galdeza.shockwave.music.util.HttpRequester;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.content.ContentServer;

/** The account pages of UserActivity as the user centre opens them, against the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private static ContentServer server;
	private static int users;

	@BeforeClass
	public static void startServer() throws Exception {
		server = ContentServer.start();
	}

	/** A new account on the server, signed in on the device; the user centre's profile row opens its page. */
	private static UserActivity signedUp() throws Exception {
		String name = "acct" + (++users) + System.nanoTime() % 100000;
		ShockwaveApp.copyDataFromWebuserAndSaveToDb(HttpRequester.register(name, "secret", name + "@test.example"),
				RuntimeEnvironment.getApplication());
		return Robolectric.buildActivity(UserActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserActivity.class)).setup().get();
	}

	private static UserActivity signedIn(String uname, String pwd) throws Exception {
		ShockwaveApp.copyDataFromWebuserAndSaveToDb(HttpRequester.logIn(uname, pwd), RuntimeEnvironment.getApplication());
		return Robolectric.buildActivity(UserActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserActivity.class)).setup().get();
	}

	private static UserAccountFragment profile(UserActivity activity) throws InterruptedException {
		activity.findViewById(R.id.account_profile).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitUntil("profile read", () -> text(activity, R.id.account_msg_edit_id).length() > 0);
		return (UserAccountFragment) activity.getFragmentById(R.id.fragment_layout_main);
	}

	private static void confirm() {
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
	}

	private static void type(UserActivity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void registeringWithOnlyAMailNamesTheUserAfterIt() throws Exception {
		UserActivity activity = Robolectric.buildActivity(UserActivity.class).setup().get();
		activity.findViewById(R.id.signin_btn_regist).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		type(activity, R.id.regist_edit_mail, "newfan@test.example");
		type(activity, R.id.regist_edit_pwd_1, "pass12");
		type(activity, R.id.regist_edit_pwd_2, "pass12");
		activity.findViewById(R.id.regist_btn).performClick();
		assertEquals("请选中同意条款", ShadowToast.getTextOfLatestToast());

		((CheckBox) activity.findViewById(R.id.checkbox)).setChecked(true);
		activity.findViewById(R.id.regist_btn).performClick();
		waitUntil("account page", () -> activity.getFragmentById(R.id.fragment_layout_main) instanceof AccountFragment);
		assertEquals("newfan", text(activity, R.id.account_uname));
		assertEquals("中国币:20", text(activity, R.id.account_coin));
		assertEquals("newfan", HttpRequester.logIn("newfan@test.example", "pass12").getNickname());
	}

	/** A taken nickname is refused: nobody is signed in, and the next start's user centre offers to sign in. */
	@Test
	public void aRefusedRegistrationSignsNobodyIn() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.tab_center).performClick();
		MainActivity.getTabFragment("Center").getView().findViewById(R.id.login_and_regist).performClick();
		UserActivity activity = Robolectric.buildActivity(UserActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		activity.findViewById(R.id.signin_btn_regist).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		type(activity, R.id.regist_edit_mail, "late@test.example");
		type(activity, R.id.regist_edit_id, "歌迷");
		type(activity, R.id.regist_edit_pwd_1, "pass12");
		type(activity, R.id.regist_edit_pwd_2, "pass12");
		((CheckBox) activity.findViewById(R.id.checkbox)).setChecked(true);
		activity.findViewById(R.id.regist_btn).performClick();
		waitUntil("refused", () -> "该昵称已被使用".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShockwaveApp.appUser.isOnLine());

		RuntimeEnvironment.getApplication().onCreate();
		Robolectric.setupActivity(MainActivity.class).findViewById(R.id.tab_center).performClick();
		assertEquals(View.VISIBLE, MainActivity.getTabFragment("Center").getView().findViewById(R.id.login_and_regist).getVisibility());
	}

	@Test
	public void editedProfileIsSavedOnTheServer() throws Exception {
		UserActivity activity = signedUp();
		profile(activity);
		activity.findViewById(R.id.img_btn_extra).performClick();
		type(activity, R.id.account_msg_edit_name, "改名者");
		type(activity, R.id.account_msg_edit_address, "广州");
		activity.findViewById(R.id.img_btn_extra).performClick();

		waitUntil("saved", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		waitUntil("read again from the server", () -> "改名者".equals(ShockwaveApp.appUser.getNickname()));
		assertEquals("广州", ShockwaveApp.appUser.getLocation());
		assertEquals("改名者", text(activity, R.id.account_msg_edit_name_text));
	}

	@Test
	public void mobileIsBoundWithTheTextedCodeAndUnbound() throws Exception {
		UserActivity activity = signedUp();
		int uid = ShockwaveApp.appUser.getUid();
		profile(activity);
		activity.findViewById(R.id.account_more_phone_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		type(activity, R.id.bind_edit_phone, "13800001111");
		activity.findViewById(R.id.bind_btn_phone).performClick();
		waitUntil("code texted", () -> text(activity, R.id.bind_alert_1).startsWith("*验证码已发出"));
		List<com.google.gson.JsonObject> sms = server.store.reports("sms");
		String code = sms.get(sms.size() - 1).get("text").getAsString().replaceAll("\\D", "");
		type(activity, R.id.bind_edit_code, "000000");
		activity.findViewById(R.id.bind_btn_code).performClick();
		assertTrue(text(activity, R.id.bind_alert_2).startsWith("*验证码有误"));
		type(activity, R.id.bind_edit_code, code);
		activity.findViewById(R.id.bind_btn_code).performClick();

		waitUntil("back on the profile", () -> activity.getFragmentById(R.id.fragment_layout_main) instanceof UserAccountFragment);
		assertEquals("13800001111", text(activity, R.id.account_more_edit_phone));
		assertEquals("13800001111", HttpRequester.getUserBasicInfo(uid).getMobile());

		activity.findViewById(R.id.account_more_phone_btn).performClick();
		confirm();
		waitUntil("unbound", () -> text(activity, R.id.account_more_edit_phone).isEmpty());
		assertEquals("", HttpRequester.getUserBasicInfo(uid).getMobile());
		assertEquals(false, activity.findViewById(R.id.account_more_phone_btn).getTag());
	}

	@Test
	public void aCodeTheServerDidNotSendCanBeAskedForAgain() throws Exception {
		UserActivity activity = signedUp();
		profile(activity);
		activity.findViewById(R.id.account_more_phone_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		type(activity, R.id.bind_edit_phone, "23800001111");
		activity.findViewById(R.id.bind_btn_phone).performClick();
		waitUntil("refused", () -> "手机号码格式不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(text(activity, R.id.bind_alert_1).startsWith("*验证码已发出"));

		type(activity, R.id.bind_edit_phone, "13800003333");
		activity.findViewById(R.id.bind_btn_phone).performClick();
		waitUntil("code texted", () -> text(activity, R.id.bind_alert_1).startsWith("*验证码已发出"));
		List<com.google.gson.JsonObject> sms = server.store.reports("sms");
		assertEquals("13800003333", sms.get(sms.size() - 1).get("mobile").getAsString());
	}

	@Test
	public void mailBindingSendsTheVerificationMail() throws Exception {
		UserActivity activity = signedUp();
		profile(activity);
		activity.findViewById(R.id.account_mail_phone_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		type(activity, R.id.bind_edit_mail, "bound@mail.example");
		activity.findViewById(R.id.bind_btn_mail).performClick();
		confirm();

		waitUntil("mail sent", () -> activity.findViewById(R.id.bind_alert).getVisibility() == View.VISIBLE);
		List<com.google.gson.JsonObject> mails = server.store.reports("mail");
		assertEquals("bound@mail.example", mails.get(mails.size() - 1).get("to").getAsString());
		assertEquals(View.GONE, activity.findViewById(R.id.bind_btn_mail).getVisibility());
		assertEquals("bound@mail.example", ShockwaveApp.appUser.getEmail());
	}

	@Test
	public void loggingOutReturnsToSignInForGood() throws Exception {
		UserActivity activity = signedIn("fan@musicapp.example", "fan123");
		assertEquals("歌迷", text(activity, R.id.account_uname));
		activity.findViewById(R.id.account_btn_logout).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(activity.getFragmentById(R.id.fragment_layout_main) instanceof UserSigninFragment);
		assertFalse(ShockwaveApp.appUser.isOnLine());
		UserActivity again = Robolectric.buildActivity(UserActivity.class).setup().get();
		assertTrue(again.getFragmentById(R.id.fragment_layout_main) instanceof UserSigninFragment);
	}

	@Test
	public void giftHistoryListsTheGiftsSent() throws Exception {
		UserActivity activity = signedIn("fan@musicapp.example", "fan123");
		assertEquals("送出的礼物:3", text(activity, R.id.account_gift_send));
		activity.findViewById(R.id.account_gift_send).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		MyGiftHistoryActivity sent = Robolectric.buildActivity(MyGiftHistoryActivity.class, intent).setup().get();
		ListView list = (ListView) sent.findViewById(R.id.table_listView);
		waitUntil("sent gifts", () -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("2", ((TextView) row.findViewById(R.id.count)).getText().toString());
		assertEquals("10币", ((TextView) row.findViewById(R.id.price)).getText().toString());
		assertEquals("送出的礼物", text(sent, R.id.fragment_subtopbar_topic));

	}
}
