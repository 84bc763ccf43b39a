package com.galdeza.shockwave.music.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.galdeza.shockwave.music.ShockwaveApp;
import com.galdeza.shockwave.music.client.ad.ShowFloatAdPage;
import com.galdeza.shockwave.music.model.ChannelCount;
import com.galdeza.shockwave.music.model.CommentList;
import com.galdeza.shockwave.music.model.GiftRecord;
import com.galdeza.shockwave.music.model.Program;
import com.galdeza.shockwave.music.model.ProgramInfo;
import com.galdeza.shockwave.music.model.ProgramList;
import com.galdeza.shockwave.music.model.WebUser;
import com.galdeza.shockwave.music.model.live.ILiveProgramDetailPage;
import com.galdeza.shockwave.music.model.live.LiveProgramDetailPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import standin.content.ContentServer;

/** The app's requests to its content server, answered by the stand-in from its data file and what it keeps. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest {

	@Before
	public void setUp() throws Exception {
		ContentServer.start();
	}

	private static List<Integer> ids(List<? extends Program> programs) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Program p : programs) {
			ids.add(p.getId());
		}
		return ids;
	}

	private static WebUser signUp(String name) throws Exception {
		WebUser user = HttpRequester.register(name, "secret", name + "@test.example");
		ShockwaveApp.appUser.copyDataFromWebuser(user);
		return user;
	}

	@Test
	public void programDetailCarriesItsChannelAndRelatedProgrammes() throws Exception {
		ProgramInfo info = HttpRequester.getProgramInfo(103);

		assertEquals("摇滚之夜", info.getTitle());
		assertEquals("http://www.musicapp.example/media/103.mp4", info.getMp4());
		assertEquals("[105]", ids(info.getRelated()).toString());
		assertEquals("1", HttpRequester.getProgramInfo(999).getErrorCode());
	}

	@Test
	public void channelListIsPagedInTheRequestedOrder() throws Exception {
		ProgramList first = HttpRequester.getProgramsByCID(1, "1", 1);
		ProgramList last = HttpRequester.getProgramsByCID(1, "1", first.getNext_cursor());

		assertEquals("[109, 101, 103, 102]", ids(first.getPrograms()).toString());
		assertEquals("[104, 105]", ids(last.getPrograms()).toString());
		assertEquals(0, (int) last.getNext_cursor());
	}

	@Test
	public void searchTabsCountTheHitsPerChannel() throws Exception {
		ChannelCount count = HttpRequester.getChannelsCount("选秀");

		assertEquals("[全部(2), 综艺(2)]", count.getResult().toString());
		assertEquals("[106, 107]", ids(HttpRequester.searchProgramsByKeywordWithFilter("选秀", 1, count.getResult().get(1).getId()).getPrograms()).toString());
		assertEquals(0, HttpRequester.searchProgramsByKeywordWithFilter("选秀", 1, "3").getPrograms().size());
	}

	@Test
	public void interactiveRoomAndLiveScheduleFollowTheirIds() throws Exception {
		ILiveProgramDetailPage room = HttpRequester.getILiveRoomDetailById(301);
		LiveProgramDetailPage live = HttpRequester.getLiveProgramDetailById(202);

		assertEquals("room301", room.getChatroom());
		assertEquals(1, room.getAuthor().getUid());
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), live.getProgramDetails().get(0).getDate());
		assertEquals("综艺晚会", live.getProgramDetails().get(0).getDetails().get(2).getName());
		assertEquals("1", HttpRequester.getILiveProgramDetailById(202).getErrorCode());
	}

	@Test
	public void registeredUserSignsInAndKeepsProfileChanges() throws Exception {
		WebUser user = signUp("alice");

		assertEquals("2", HttpRequester.register("alice", "secret", "alice@test.example").getErrorCode());
		assertEquals("4", HttpRequester.logIn("alice@test.example", "wrong").getErrorCode());
		assertEquals(user.getUid(), HttpRequester.logIn("alice@test.example", "secret").getUid());
		assertEquals("0", HttpRequester.update_basic_info("爱丽丝", "f", "", "杭州").getErrorCode());
		WebUser read = HttpRequester.getUserBasicInfo(user.getUid());
		assertEquals("爱丽丝", read.getNickname());
		assertEquals("杭州", read.getLocation());
		assertEquals("alice@test.example", read.getUname());
	}

	@Test
	public void uploadedAvatarReplacesTheProfilePicture() throws Exception {
		WebUser user = signUp("dave");

		assertEquals("0", HttpRequester.uploadFile(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)).getErrorCode());
		assertNotEquals(user.getAvatar(), HttpRequester.getUserBasicInfo(user.getUid()).getAvatar());
	}

	@Test
	public void commentsAndRatingsAreKeptPerProgramme() throws Exception {
		WebUser user = signUp("bob");

		assertEquals("0", HttpRequester.insertReview("106", "" + user.getUid(), "精彩").getErrorCode());
		assertEquals("1", HttpRequester.insertReview("106", "" + user.getUid(), " ").getErrorCode());
		CommentList list = HttpRequester.getCommentsById(106, null);
		assertEquals("精彩", list.getComments().get(0).getText());
		assertEquals("bob", list.getComments().get(0).getUsername());
		HttpRequester.insertGrade("106", "0", "3.5");
		HttpRequester.insertGrade("106", "0", "4.5");
		assertEquals("4.0", HttpRequester.getProgramInfo(106).getRating());
	}

	@Test
	public void giftIsPaidFromTheCoinsOrRefusedWith39() throws Exception {
		WebUser user = signUp("carol");

		assertEquals("跑车", HttpRequester.readGiftPages().get(1).getItems().get(0).getName());
		assertEquals("39", HttpRequester.sendGift(301, user.getUid(), 1, 1, 4).getErrorCode());
		assertEquals("0", HttpRequester.sendGift(301, user.getUid(), 1, 3, 3).getErrorCode());
		assertEquals(user.getChina_coin() - 15, HttpRequester.getUserBasicInfo(user.getUid()).getChina_coin());
		GiftRecord sent = HttpRequester.readGiftLog(2).get(0);
		assertEquals(3, sent.getGift_num());
		assertEquals(15, sent.getGift_price());
	}

	@Test
	public void adServerAnswersByPosition() throws Exception {
		ShowFloatAdPage ad = HttpRequester.getFloatAdById(757);

		assertEquals("http://www.adserver.example/adinf/media/ad2.png", ad.getRelated().get(0).getImageurl());
		assertTrue(HttpRequester.getFloatAdById(1).getRelated().isEmpty());
	}
}
