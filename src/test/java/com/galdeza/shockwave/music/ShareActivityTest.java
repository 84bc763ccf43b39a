package com.galdeza.shockwave.music;

import static com.galdeza.shockwave.music.Screens.text;
import static com.galdeza.shockwave.music.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galdeza.shockwave.music.fragment.ShareFragment;
import com.galdeza.shockwave.music.model.Program;
import com.galdeza.shockwave.music.sns.weibo.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

	@Test
	public void sharingAProgramAsksWeiboToSignInFirst() throws Exception {
		Program program = new Program();
		program.setId(101);
		program.setTitle("夏日流行金曲");
		program.setLive(false);
		AuthorProfileActivity host = Robolectric.buildActivity(AuthorProfileActivity.class).setup().get();
		host.addFragment(R.id.fragment_layout_foreground, ShareFragment.newInstance(program));
		host.findViewById(R.id.b_1).performClick();
		Intent intent = shadowOf(host).getNextStartedActivity();

		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
		assertEquals("分享节目《夏日流行金曲》", text(share, R.id.share_text));
		share.findViewById(R.id.share_send).performClick();

		waitUntil("Weibo answered", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Auth cancel", ShadowToast.getTextOfLatestToast());
	}
}
