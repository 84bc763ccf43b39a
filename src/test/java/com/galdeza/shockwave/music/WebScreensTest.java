package com.galdeza.shockwave.music;

import static com.galdeza.shockwave.music.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

	@Test
	public void forgottenPasswordPageOpensUnderItsTitle() {
		UserActivity signin = Robolectric.buildActivity(UserActivity.class).setup().get();
		signin.findViewById(R.id.signin_forgot_password).performClick();
		Intent intent = shadowOf(signin).getNextStartedActivity();

		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

		WebView web = (WebView) page.findViewById(R.id.webview);
		assertEquals("http://musicsite.example/user/pass.action", shadowOf(web).getLastLoadedUrl());
		assertEquals("密码找回", text(page, R.id.fragment_subtopbar_topic));
	}

	@Test
	public void aStreamLinkInTheNewsPlaysFullScreenUntilItEnds() {
		RecommendActivity news = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		WebView web = (WebView) news.findViewById(R.id.webview);
		String stream = "http://www.portal.example/media/n1.m3u8";
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, stream);
		Intent intent = shadowOf(news).getNextStartedActivity();

		WebPlayerActivity player = Robolectric.buildActivity(WebPlayerActivity.class, intent).setup().get();

		VideoView video = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
		ShadowVideoView shadow = shadowOf(video);
		assertEquals(stream, shadow.getVideoURIString());
		assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
		shadow.getOnCompletionListener().onCompletion(null);
		assertTrue(player.isFinishing());
	}
}
