package com.galdeza.shockwave.music;

import static com.galdeza.shockwave.music.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.galdeza.shockwave.music.data.LocalProgram;
import com.galdeza.shockwave.music.data.ProgramService;
import com.galdeza.shockwave.music.model.Program;
import com.galdeza.shockwave.music.util.HttpRequester;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.content.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class FavAndHisActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		ContentServer.start();
	}

	@Test
	public void favouritesAreListedPlayedAndDeleted() throws Exception {
		for (int pid : new int[] { 103, 107 }) {
			new ProgramService(RuntimeEnvironment.getApplication(), HttpRequester.getProgramInfo(pid)).add2Favorite(null);
		}
		FavAndHisActivity activity = Robolectric.buildActivity(FavAndHisActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FavAndHisActivity.class).putExtra("topic", LocalProgram.LocalType.FAVORITE))
				.setup().get();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		waitUntil("favourites", () -> list.getAdapter().getCount() == 2);
		// Both were added within the same second: either may come first.
		LocalProgram first = (LocalProgram) list.getAdapter().getItem(0);
		String other = first.getId() == 103 ? "新人选秀第二期" : "摇滚之夜";
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(first.getId() == 103 ? "2024-05-05/58:10" : "2024-05-10/1:28:00",
				((TextView) row.findViewById(R.id.program_history_time_date)).getText().toString());

		row.findViewById(R.id.program_item_click).performClick();
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(MediaPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("http://www.musicapp.example/media/" + first.getId() + ".m3u8",
				((Program) play.getSerializableExtra("program")).getM3u8());

		activity.findViewById(R.id.img_btn_extra).performClick();
		waitUntil("edit mode", () -> list.getAdapter().getView(0, null, list).findViewById(R.id.program_item_del).getVisibility() == View.VISIBLE);
		((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.program_item_del)).setChecked(true);
		activity.findViewById(R.id.img_btn_extra).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
		waitUntil("one left", () -> list.getAdapter().getCount() == 1);
		assertEquals(other, ((LocalProgram) list.getAdapter().getItem(0)).getTitle());
	}
}
