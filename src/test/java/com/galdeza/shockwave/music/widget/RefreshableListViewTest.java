package com.galdeza.shockwave.music.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.galdeza.shockwave.music.ChannelSecondaryActivity;
import com.galdeza.shockwave.music.DetailProgramsActivity;
import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.model.Channel;
import com.galdeza.shockwave.music.model.Program;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.content.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class RefreshableListViewTest {

	@BeforeClass
	public static void startServer() throws Exception {
		ContentServer.start();
	}

	/**
	 * The channel's programme list (pull header, banner header, programmes) reads the tapped programme as
	 * getItemAtPosition(position + 1).
	 */
	@Test
	public void tappingAProgrammeOfAChannelOpensThatProgramme() throws Exception {
		Channel channel = new Channel();
		channel.setCid(11);
		channel.setTitle("流行");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelSecondaryActivity.class).putExtra("channel", channel);
		ChannelSecondaryActivity activity = Robolectric.buildActivity(ChannelSecondaryActivity.class, intent).setup().get();
		RefreshableListView list = (RefreshableListView) activity.findViewById(R.id.list_channnel_content);
		// pull header, banner header, load-more footer
		for (int i = 0; i < 400 && list.getCount() <= 3; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(list.getCount() > 4);

		Program second = (Program) list.getItemAtPosition(3);
		list.performItemClick(null, 3, 0);

		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailProgramsActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(second.getId().intValue(), opened.getIntExtra("id", 0));
	}
}
