package com.galdeza.shockwave.music.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.content.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class AnimeUtilsTest {

	/** A sent gift's picture plays once and then tells the room to take it away. */
	@Test
	public void giftAnimationPlaysOnceThenReportsStop() throws Exception {
		ContentServer.start();
		Application app = RuntimeEnvironment.getApplication();
		ImageView view = new ImageView(app);
		view.setImageDrawable(AnimeUtils.makeDrawableLoop(app.getResources(),
				"http://api.example/TVPLive/readGiftImgById.action?plat=x&dev=a&type=l&gid=1", "1430_1"));
		final List<String> heard = new ArrayList<String>();

		AnimeUtils.startViewAnimation(view, true, new AnimeUtils.DrawableAnimationListener() {
			public void animation_start(View v) { heard.add("start"); }
			public void animation_stop(View v) { heard.add("stop"); }
		}, true);
		assertEquals("[start]", heard.toString());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("[start, stop]", heard.toString());
	}
}
