package com.galdeza.shockwave.music;

import static com.galdeza.shockwave.music.Screens.text;
import static com.galdeza.shockwave.music.Screens.waitUntil;
import static org.junit.Assert.assertEquals;

import com.galdeza.shockwave.music.model.live.ChatroomAuthor;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.content.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class AuthorProfileTest {

	@BeforeClass
	public static void startServer() throws Exception {
		ContentServer.start();
	}

	@Test
	public void theRoomHostsProfileIsReadFromTheServer() throws Exception {
		AuthorProfileActivity activity = Robolectric.buildActivity(AuthorProfileActivity.class).setup().get();
		activity.toAuthorProfile(new Gson().fromJson("{\"uid\":1}", ChatroomAuthor.class), 0);

		waitUntil("profile read", () -> text(activity, R.id.account_uname).length() > 0);
		assertEquals("小雨", text(activity, R.id.account_uname));
		assertEquals("北京", text(activity, R.id.tv_location));
		assertEquals("主播资料", text(activity, R.id.fragment_subtopbar_topic));
	}
}
