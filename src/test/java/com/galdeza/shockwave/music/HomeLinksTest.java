package com.galdeza.shockwave.music;

import static com.galdeza.shockwave.music.Screens.text;
import static com.galdeza.shockwave.music.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;

import com.galdeza.shockwave.music.model.B3Detail;
import com.galdeza.shockwave.music.view.HomeItemView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.analytics.AnalyticsServer;
import standin.content.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class HomeLinksTest {

	private MainActivity main;
	private WebView page;

	@BeforeClass
	public static void startServers() throws Exception {
		ContentServer.start();
		AnalyticsServer.start();
	}

	@Before
	public void openHome() throws Exception {
		main = Robolectric.setupActivity(MainActivity.class);
		waitUntil("home section", () -> Screens.find(MainActivity.getTabFragment("Home").getView(), HomeItemView.class) != null);
		page = (WebView) Screens.find(MainActivity.getTabFragment("Home").getView(), HomeItemView.class).findViewById(R.id.webView1);
	}

	/** Follows a link of the home page and returns the screen it starts. */
	private Intent follow(String link) {
		WebViewClient client = shadowOf(page).getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(page, link));
		return shadowOf(main).getNextStartedActivity();
	}

	private static final String APP = "cnlivescheme://www.portal.example/?method=";

	/** The other kinds of link are followed from their screens' tests (Processor.processUrl). */
	@Test
	public void newsPromotionTopicAndPortalLinksOfTheHomePageOpenTheirPages() throws Exception {
		assertEquals("http://www.portal.example/push/show.action?id=2", follow(APP + "tonews&id=2&issingle=1").getDataString());
		Intent news = follow(APP + "tonews&id=2&issingle=0");
		assertEquals("http://www.portal.example/push/view.action?id=2", news.getDataString());
		assertEquals("新闻推荐", news.getStringExtra("topic"));
		assertEquals("http://www.portal.example/push/show.action?id=2&from=home", follow(APP + "topromotiondetail"
				+ "&url=http%3A%2F%2Fwww.portal.example%2Fpush%2Fshow.action%3Fid%3D2%26from%3Dhome").getDataString());

		String portal = "http://www.music-portal.example/newhtml5/index.action?cid=999";
		assertEquals(null, follow(portal));
		assertEquals(portal, shadowOf(page).getLastLoadedUrl());

		HotTopicActivity topic = Robolectric.buildActivity(HotTopicActivity.class, follow(APP + "tohotdetail&id=2")).setup().get();
		assertEquals("热点详情", text(topic, R.id.fragment_subtopbar_topic));
		ListView list = (ListView) topic.getFragmentById(R.id.fragment_layout_main).getView().findViewById(android.R.id.list);
		waitUntil("topic programmes", () -> list.getAdapter().getCount() > list.getFooterViewsCount());
		assertEquals("新人选秀第一期", ((B3Detail) list.getAdapter().getItem(0)).getTitle());
	}

	@Test
	public void aNewsLinkWithoutIssingleOpensTheNewsPage() throws Exception {
		assertEquals("http://www.portal.example/push/view.action?id=2", follow(APP + "tonews&id=2").getDataString());
	}

	@Test
	public void theAnchorApplicationAsksToSignInFirst() throws Exception {
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, APP + "toanchorpage"));
		ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(202, signIn.requestCode);
		UserActivity user = Robolectric.buildActivity(UserActivity.class, signIn.intent).setup().get();
		((EditText) user.findViewById(R.id.signin_edit_id)).setText("fan@musicapp.example");
		((EditText) user.findViewById(R.id.signin_edit_pwd)).setText("fan123");
		user.findViewById(R.id.signin_btn_login).performClick();
		waitUntil("signed in and back", user::isFinishing);

		shadowOf(main).receiveResult(signIn.intent, shadowOf(user).getResultCode(), null);
		Intent apply = shadowOf(main).getNextStartedActivity();
		assertEquals("http://www.portal.example/tvplive/readApply.action?uid=2", apply.getDataString());
		assertEquals("申请", apply.getStringExtra("topic"));
	}
}
