package com.galdeza.shockwave.music;

import static com.galdeza.shockwave.music.Screens.follow;
import static com.galdeza.shockwave.music.Screens.text;
import static com.galdeza.shockwave.music.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import com.galdeza.shockwave.music.model.B3Detail;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.analytics.AnalyticsServer;
import standin.content.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class HotTopicTest {

	@BeforeClass
	public static void startServers() throws Exception {
		ContentServer.start();
		AnalyticsServer.start();
	}

	/** The list of the screen's current page, once its first page has arrived. */
	private static ListView list(BaseFragmentActivity activity) throws InterruptedException {
		ListView list = (ListView) activity.getFragmentById(R.id.fragment_layout_main).getView().findViewById(android.R.id.list);
		waitUntil("list", () -> list.getAdapter().getCount() > list.getFooterViewsCount());
		return list;
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			titles.add(((B3Detail) list.getAdapter().getItem(i)).getTitle());
		}
		return titles;
	}

	@Test
	public void aHotTopicListsItsProgrammesAndOnePlaysFullScreen() throws Exception {
		HotTopicActivity hot = Robolectric.buildActivity(HotTopicActivity.class, follow("cnlivescheme://page?method=tohot&id=1")).setup().get();
		ListView topics = list(hot);
		assertEquals("[音乐节]", titles(topics).toString());
		topics.performItemClick(null, 0, 0);

		ListView programmes = list(hot);
		assertEquals("热点详情", text(hot, R.id.fragment_subtopbar_topic));
		assertEquals("[夏日流行金曲, 摇滚之夜, 老歌新唱]", titles(programmes).toString());
		programmes.performItemClick(null, 1, 0);

		MediaPlayerActivity player = Robolectric.buildActivity(MediaPlayerActivity.class, shadowOf(hot).getNextStartedActivity()).setup().get();
		VideoView video = (VideoView) player.findViewById(R.id.mediaplayer_video);
		assertEquals("http://www.musicapp.example/media/103.mp4", shadowOf(video).getVideoURIString());
		assertEquals("摇滚之夜", text(player, R.id.mediaplayer_title));
		player.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(player.isFinishing());
	}

	@Test
	public void aMicroLivePhotoOpensFullSize() throws Exception {
		MicroLiveActivity micro = Robolectric.buildActivity(MicroLiveActivity.class, follow("cnlivescheme://page?method=tomicrolive&id=1")).setup().get();
		ListView items = list(micro);
		assertEquals("[后台探班, 现场照片]", titles(items).toString());
		items.performItemClick(null, 1, 0);

		ImageActivity image = Robolectric.buildActivity(ImageActivity.class, shadowOf(micro).getNextStartedActivity()).setup().get();
		ImageView picture = (ImageView) ((ViewGroup) ((ViewGroup) image.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		waitUntil("picture loaded", () -> picture.getDrawable() instanceof BitmapDrawable);
		// the list shows the 24 px thumbnail, the screen the 48 px picture
		assertEquals(48, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
	}
}
