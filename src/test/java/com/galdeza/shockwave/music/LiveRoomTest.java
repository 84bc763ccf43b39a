package com.galdeza.shockwave.music;

import static com.galdeza.shockwave.music.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galdeza.shockwave.music.adapter.SimpleChatAdapter;
import com.galdeza.shockwave.music.fragment.AuthorProfileFragment;
import com.galdeza.shockwave.music.fragment.ChatroomReportFragment;
import com.galdeza.shockwave.music.fragment.DetailedILiveProgramsItemFragment;
import com.galdeza.shockwave.music.fragment.GiftFragment;
import com.galdeza.shockwave.music.fragment.ProductListFragment;
import com.galdeza.shockwave.music.model.MessageInfo;
import com.galdeza.shockwave.music.util.HttpRequester;
import com.galdeza.shockwave.music.util.Processor;
import com.google.gson.JsonObject;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.analytics.AnalyticsServer;
import standin.chat.ChatServer;
import standin.content.ContentServer;

/** The interactive room 301 (chat room room301 on the prosody stand-in), entered through its link. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

	private static final String ROOM = "room301@conference.chat.example";
	private static ContentServer server;
	private ActivityController<DetailLiveProgramActivity> controller;
	private XMPPConnection other;
	private final List<String> heard = new CopyOnWriteArrayList<String>();

	@BeforeClass
	public static void startServers() throws Exception {
		server = ContentServer.start();
		AnalyticsServer.start();
		ChatServer.start();
	}

	@After
	public void leaveRoom() {
		controller.pause().stop().destroy();
		if (other != null) {
			other.disconnect();
		}
	}

	/** A new account with the server's starting coins, signed in; its nickname is its name. */
	private static String signUp(String prefix) throws Exception {
		String name = prefix + System.nanoTime() % 1000000;
		ShockwaveApp.copyDataFromWebuserAndSaveToDb(HttpRequester.register(name, "secret", name + "@test.example"),
				RuntimeEnvironment.getApplication());
		return name;
	}

	private DetailLiveProgramActivity enter(String nick) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Processor.processUrl(app, "cnlivescheme://page?method=tolivedetail&id=301&hdtype=2");
		controller = Robolectric.buildActivity(DetailLiveProgramActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		DetailLiveProgramActivity room = controller.get();
		waitUntil("joined", () -> said(room, ROOM + "/" + nick, "进入聊天室"));
		return room;
	}

	/** The chat page of the room's fragment (interactive or full screen), whichever order its pages were added in. */
	private static List<MessageInfo> chat(DetailLiveProgramActivity room) {
		View main = room.getFragmentById(R.id.fragment_layout_main).getView();
		ViewGroup pages = (ViewGroup) main.findViewById(main.findViewById(R.id.viewpager) != null ? R.id.viewpager : R.id.pager);
		List<MessageInfo> messages = new ArrayList<MessageInfo>();
		for (int p = 0; p < pages.getChildCount(); p++) {
			ListAdapter adapter = ((ListView) pages.getChildAt(p).findViewById(android.R.id.list)).getAdapter();
			for (int i = 0; adapter instanceof SimpleChatAdapter && i < adapter.getCount(); i++) {
				messages.add((MessageInfo) adapter.getItem(i));
			}
		}
		return messages;
	}

	private static boolean said(DetailLiveProgramActivity room, String from, String text) {
		for (MessageInfo m : chat(room)) {
			if (m.getFrom().equals(from) && m.getMsg().equals(text)) {
				return true;
			}
		}
		return false;
	}

	/** A second participant "听众" + nick on a plain connection of its own; heard gets "from body" of what it hears from now on. */
	private MultiUserChat listen(String nick) throws Exception {
		ConnectionConfiguration config = new ConnectionConfiguration("chat.example", 5222);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		other = new XMPPConnection(config);
		other.connect();
		other.loginAnonymously();
		MultiUserChat listener = new MultiUserChat(other, ROOM);
		listener.addMessageListener(new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				heard.add(packet.getFrom() + " " + ((Message) packet).getBody());
			}
		});
		DiscussionHistory none = new DiscussionHistory();
		none.setMaxStanzas(0);
		listener.join("听众" + nick, null, none, SmackConfiguration.getPacketReplyTimeout());
		return listener;
	}

	private boolean heard(String from, String mbody) {
		for (String h : heard) {
			if (h.startsWith(from + " ") && h.contains("\"mbody\":\"" + mbody + "\"")) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void chatGoesBothWaysThroughTheRoom() throws Exception {
		String nick = signUp("chat");
		DetailLiveProgramActivity room = enter(nick);
		MultiUserChat listener = listen(nick);

		listener.sendMessage("{\"type\":\"message\",\"to\":\"" + nick + "\",\"from_uid\":0,\"mbody\":\"欢迎\"}");
		waitUntil("message from the other listener", () -> said(room, ROOM + "/听众" + nick, "对" + nick + "说:欢迎"));

		((EditText) room.findViewById(R.id.et_sendmessage)).setText("大家好");
		room.findViewById(R.id.btn_send).performClick();
		waitUntil("own message back", () -> said(room, ROOM + "/" + nick, "大家好"));
		waitUntil("heard by the other listener", () -> heard(ROOM + "/" + nick, "大家好"));
	}

	@Test
	public void theFullScreenRoomShowsWhatOthersSay() throws Exception {
		String nick = signUp("full");
		DetailLiveProgramActivity room = enter(nick);
		MultiUserChat listener = listen(nick);

		room.startVideo(HttpRequester.getILiveRoomDetailById(301).getProgram());
		waitUntil("full screen joined", () -> heard(ROOM + "/" + nick, "进入聊天室"));
		assertTrue(room.getFragmentById(R.id.fragment_layout_main) instanceof DetailedILiveProgramsItemFragment);
		listener.sendMessage("{\"type\":\"message\",\"to\":\"\",\"from_uid\":0,\"mbody\":\"全屏也看得到\"}");
		waitUntil("message shown full screen", () -> said(room, ROOM + "/听众" + nick, "全屏也看得到"));
	}

	@Test
	public void aGiftIsPaidAndShownAndOneBeyondTheCoinsLeadsToTopUp() throws Exception {
		String nick = signUp("gift");
		int uid = ShockwaveApp.appUser.getUid();
		DetailLiveProgramActivity room = enter(nick);
		room.findViewById(R.id.btn_menu).performClick();
		((ViewGroup) room.findViewById(R.id.input_menu_panel)).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		GiftFragment gifts = (GiftFragment) room.getFragmentById(R.id.fragment_layout_foreground);
		ViewPager pages = (ViewPager) gifts.getView().findViewById(R.id.pager);
		waitUntil("gift pages", () -> pages.getAdapter() != null && pages.getChildCount() > 0);

		GridView grid = (GridView) pages.getChildAt(0).findViewById(R.id.gift_gridview);
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		gifts.getView().findViewById(R.id.my_send_count).performClick();
		ListView counts = (ListView) gifts.getView().findViewById(R.id.my_send_count_list);
		counts.performItemClick(null, 1, 1);
		gifts.getView().findViewById(R.id.my_send_btn).performClick();
		waitUntil("gift shown", () -> said(room, ROOM + "/" + nick, "送给主播2个:蛋糕"));
		ViewGroup layer = (ViewGroup) room.findViewById(R.id.video_gift);
		waitUntil("gift animation", () -> layer.getChildCount() == 1);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
		assertEquals("played once", 0, layer.getChildCount());
		assertEquals(10, HttpRequester.getUserBasicInfo(uid).getChina_coin());

		room.findViewById(R.id.btn_menu).performClick();
		((ViewGroup) room.findViewById(R.id.input_menu_panel)).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		GiftFragment again = (GiftFragment) room.getFragmentById(R.id.fragment_layout_foreground);
		ViewPager pages2 = (ViewPager) again.getView().findViewById(R.id.pager);
		waitUntil("gift pages", () -> pages2.getAdapter() != null && pages2.getChildCount() > 1);
		GridView luxury = (GridView) pages2.getChildAt(1).findViewById(R.id.gift_gridview);
		luxury.performItemClick(luxury.getAdapter().getView(0, null, luxury), 0, 0);
		again.getView().findViewById(R.id.my_send_btn).performClick();
		waitUntil("refused", () -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
		ShadowAlertDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
		assertEquals(TopupActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
		assertEquals(10, HttpRequester.getUserBasicInfo(uid).getChina_coin());
	}

	@Test
	public void aReportOnTheHostReachesTheServerWithItsRoom() throws Exception {
		signUp("report");
		DetailLiveProgramActivity room = enter(ShockwaveApp.appUser.getNickname());
		room.findViewById(R.id.mediaplayer_author).performClick();
		assertEquals("举报", Screens.text(room, R.id.img_btn_extra));
		room.findViewById(R.id.img_btn_extra).performClick();
		assertTrue(room.getFragmentById(R.id.fragment_layout_main) instanceof ChatroomReportFragment);
		room.findViewById(R.id.img_btn_extra).performClick();
		assertEquals("请先输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) room.findViewById(R.id.review_send_edittext)).setText("  发布违法内容 ");
		room.findViewById(R.id.img_btn_extra).performClick();

		waitUntil("report sent", () -> room.getFragmentById(R.id.fragment_layout_main) instanceof AuthorProfileFragment);
		List<JsonObject> reports = server.store.reports("report");
		JsonObject report = reports.get(reports.size() - 1);
		assertEquals("203 " + ROOM + " " + ROOM + "/小雨 发布违法内容",
				report.get("pid").getAsString() + " " + report.get("roomid").getAsString() + " " + report.get("authorid").getAsString()
						+ " " + report.get("messageBody").getAsString());
		assertEquals(ShockwaveApp.appUser.getUid() + "", report.get("uid").getAsString());
		assertEquals(room.getString(R.string.add_report_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theRoomMenuOpensTheProductList() throws Exception {
		DetailLiveProgramActivity room = enter(signUp("prd"));
		room.findViewById(R.id.btn_menu).performClick();
		((ViewGroup) room.findViewById(R.id.input_menu_panel)).getChildAt(3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(room.getFragmentById(R.id.fragment_layout_main) instanceof ProductListFragment);
		ListView products = (ListView) room.findViewById(R.id.list_product_content);
		waitUntil("products", () -> products.getAdapter() != null && products.getAdapter().getCount() == 1);
	}
}
