package com.galdeza.shockwave.music;

import static com.galdeza.shockwave.music.Screens.follow;
import static com.galdeza.shockwave.music.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.galdeza.shockwave.music.fragment.CommentListFragment;
import com.galdeza.shockwave.music.model.Comment;
import com.galdeza.shockwave.music.util.HttpRequester;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import standin.analytics.AnalyticsServer;
import standin.content.ContentServer;

/**
 * Comments and the one rating of a programme (104, which nothing else comments on or rates), opened from the
 * full-screen player at its play position.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

	private ActivityController<MediaPlayerActivity> player;
	private ShadowActivity.IntentForResult request;

	@BeforeClass
	public static void startServers() throws Exception {
		ContentServer.start();
		AnalyticsServer.start();
	}

	/** A hot topic's programme plays full screen; 90 s in, its comment button opens the comments. */
	private CommentActivity open() throws InterruptedException {
		HotTopicActivity hot = Robolectric.buildActivity(HotTopicActivity.class, follow("cnlivescheme://page?method=tohotdetail&id=1")).setup().get();
		ListView programmes = (ListView) hot.findViewById(android.R.id.list);
		waitUntil("programmes", () -> programmes.getAdapter().getCount() > 2);
		programmes.performItemClick(null, 2, 0);
		player = Robolectric.buildActivity(MediaPlayerActivity.class, shadowOf(hot).getNextStartedActivity()).setup();
		VideoView video = (VideoView) player.get().findViewById(R.id.mediaplayer_video);
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		video.seekTo(90000);
		player.get().findViewById(R.id.mediaplayer_comment).performClick();
		player.pause();
		request = shadowOf(player.get()).getNextStartedActivityForResult();
		return Robolectric.buildActivity(CommentActivity.class, request.intent).setup().get();
	}

	@Test
	public void aWrittenCommentJoinsTheList() throws Exception {
		CommentActivity activity = open();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		TextView empty = (TextView) activity.findViewById(android.R.id.empty);
		waitUntil("list read", () -> "评论列表为空".equals(empty.getText().toString()));
		assertEquals(0, list.getAdapter().getCount());

		activity.findViewById(R.id.img_btn_extra).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.img_btn_extra).performClick();
		assertEquals("请先输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.review_send_edittext)).setText("配乐很美");
		activity.findViewById(R.id.img_btn_extra).performClick();

		waitUntil("back on the list", () -> activity.getFragmentById(R.id.fragment_layout_main) instanceof CommentListFragment);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		ListView again = (ListView) activity.findViewById(android.R.id.list);
		waitUntil("comment listed", () -> again.getAdapter().getCount() == 1);
		Comment comment = (Comment) again.getAdapter().getItem(0);
		assertEquals("游客: 配乐很美", comment.getUsername() + ": " + comment.getText());

		activity.finish();
		assertEquals(213, shadowOf(activity).getResultCode());
		assertEquals(90000L, shadowOf(activity).getResultIntent().getLongExtra("start_time", 0));
		// the player was closed while the comments were open: it starts the programme again and goes on at 90 s
		player.recreate();
		shadowOf(player.get()).receiveResult(request.intent, 213, shadowOf(activity).getResultIntent());
		player.resume();
		VideoView video = (VideoView) player.get().findViewById(R.id.mediaplayer_video);
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		assertEquals(90000, video.getCurrentPosition());
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
	}

	@Test
	public void aProgrammeIsRatedOnlyOnce() throws Exception {
		CommentActivity activity = open();
		activity.findViewById(R.id.addcomment_layout_bottom).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((RatingBar) activity.findViewById(R.id.review_rating)).setRating(4);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();

		waitUntil("rated", () -> "评分成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("4.0", HttpRequester.getProgramInfo(104).getRating());

		CommentActivity later = open();
		later.findViewById(R.id.addcomment_layout_bottom).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		RatingBar bar = (RatingBar) later.findViewById(R.id.review_rating);
		assertTrue(bar.isIndicator());
		assertEquals(4f, bar.getRating(), 0);
		later.findViewById(R.id.review_rating_click).performClick();
		assertEquals("一个视频只能打分一次", ShadowToast.getTextOfLatestToast());
	}
}
