package com.galdeza.shockwave.music;

import static com.galdeza.shockwave.music.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galdeza.shockwave.music.fragment.CommentListFragment;
import com.galdeza.shockwave.music.model.Comment;
import com.galdeza.shockwave.music.util.HttpRequester;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.content.ContentServer;

/** Comments and the one rating of a programme (108, which nothing else comments on or rates). */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		ContentServer.start();
	}

	private static CommentActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
				.putExtra("programId", Integer.valueOf(108)).putExtra("start_time", Long.valueOf(90000));
		return Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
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
		assertEquals("4.0", HttpRequester.getProgramInfo(108).getRating());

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
