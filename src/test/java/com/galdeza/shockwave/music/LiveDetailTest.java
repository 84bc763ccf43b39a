package com.galdeza.shockwave.music;

import static com.galdeza.shockwave.music.Screens.text;
import static com.galdeza.shockwave.music.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.galdeza.shockwave.music.model.Comment;
import com.galdeza.shockwave.music.model.Program;
import com.galdeza.shockwave.music.widget.BadgeView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import standin.analytics.AnalyticsServer;
import standin.content.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class LiveDetailTest {

	@BeforeClass
	public static void startServers() throws Exception {
		ContentServer.start();
		AnalyticsServer.start();
	}

	private static Calendar day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return c;
	}

	/** The schedule page of one day (0 today, 1 tomorrow) once the programme has arrived. */
	private static ListView schedule(DetailLiveProgramActivity detail, int day) throws InterruptedException {
		ViewPager days = (ViewPager) ((ViewPager) detail.findViewById(R.id.view_pager)).getChildAt(0);
		waitUntil("schedule", () -> days.getChildCount() == 2);
		return (ListView) days.getChildAt(day).findViewById(android.R.id.list);
	}

	/** The live tab's programmes of its first channel (音乐卫视 201 first). */
	private static ListView liveTab(MainActivity main) throws InterruptedException {
		main.findViewById(R.id.tab_live).performClick();
		ViewPager channels = (ViewPager) MainActivity.getTabFragment("Live").getView().findViewById(R.id.pager);
		waitUntil("first channel", () -> channels.getChildCount() > 0);
		ListView programmes = (ListView) channels.getChildAt(0).findViewById(android.R.id.list);
		waitUntil("programmes", () -> programmes.getAdapter().getCount() > programmes.getHeaderViewsCount() + 1);
		return programmes;
	}

	@Test
	public void aLiveProgrammeFromTheLiveTabPlaysAndShowsItsScheduleAndComments() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ListView programmes = liveTab(main);
		programmes.performItemClick(null, programmes.getHeaderViewsCount(), 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		DetailLiveProgramActivity detail = Robolectric.buildActivity(DetailLiveProgramActivity.class, intent).setup().get();

		waitUntil("programme read", () -> "音乐卫视".equals(text(detail, R.id.fragment_subtopbar_topic)));
		VideoView video = (VideoView) detail.findViewById(R.id.mediaplayer_video);
		assertEquals("http://www.musicapp.example/media/l201.m3u8", shadowOf(video).getVideoURIString());
		RadioGroup dates = (RadioGroup) ((android.view.ViewGroup) detail.findViewById(R.id.indicator)).getChildAt(0);
		SimpleDateFormat tab = new SimpleDateFormat("MM.dd", Locale.US);
		assertEquals(tab.format(day(0).getTime()), ((TextView) dates.getChildAt(0)).getText().toString());
		assertEquals(tab.format(day(1).getTime()), ((TextView) dates.getChildAt(1)).getText().toString());
		ListView tomorrow = schedule(detail, 1);
		assertEquals(5, tomorrow.getAdapter().getCount());
		assertEquals("21:00 音乐之夜", tomorrow.getAdapter().getItem(4).toString());

		detail.findViewById(R.id.detailed_radio_commend).performClick();
		((EditText) detail.findViewById(R.id.et_sendmessage)).setText("晚上见f001");
		detail.findViewById(R.id.btn_send).performClick();
		ViewPager pages = (ViewPager) detail.findViewById(R.id.view_pager);
		ListView comments = (ListView) pages.getChildAt(pages.getChildCount() - 1).findViewById(android.R.id.list);
		waitUntil("comment listed", () -> comments.getAdapter().getCount() == 1);
		assertEquals("晚上见f001", ((Comment) comments.getAdapter().getItem(0)).getText());
		// the emoticon code shows as its picture
		Spanned shown = (Spanned) ((TextView) comments.getAdapter().getView(0, null, comments).findViewById(R.id.review_msg)).getText();
		assertEquals(3, shown.getSpanStart(shown.getSpans(0, shown.length(), ImageSpan.class)[0]));
	}

	@Test
	public void aReminderSetOnTheScheduleRingsAndOpensTheProgramme() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		DetailLiveProgramActivity detail = Robolectric.buildActivity(DetailLiveProgramActivity.class,
				Screens.follow("cnlivescheme://page?method=tolivedetail&id=201")).setup().get();
		ListView tomorrow = schedule(detail, 1);
		CheckBox midnight = (CheckBox) tomorrow.getChildAt(0).findViewById(R.id.item_check_box);
		midnight.performClick();
		ListView live = liveTab(Robolectric.setupActivity(MainActivity.class));
		View row = live.getAdapter().getView(live.getHeaderViewsCount(), null, live);
		assertEquals("1", Screens.find(row, BadgeView.class).getText().toString());

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		Calendar at = day(1);
		at.set(Calendar.HOUR_OF_DAY, 0);
		at.set(Calendar.MINUTE, 0);
		at.set(Calendar.SECOND, 0);
		at.set(Calendar.MILLISECOND, 0);
		assertEquals(at.getTimeInMillis(), alarm.getTriggerAtMs());
		alarm.operation.send();
		shadowOf(android.os.Looper.getMainLooper()).idle();

		NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> all = shadowOf(notices).getAllNotifications();
		assertEquals(1, all.size());
		assertEquals("音乐卫视", all.get(0).tickerText.toString());
		assertEquals(null, alarms.getNextScheduledAlarm());
		Intent open = shadowOf(all.get(0).contentIntent).getSavedIntent();
		DetailLiveProgramActivity reminded = Robolectric.buildActivity(DetailLiveProgramActivity.class, open).setup().get();
		waitUntil("programme read", () -> "音乐卫视".equals(text(reminded, R.id.fragment_subtopbar_topic)));
		assertTrue(!((CheckBox) schedule(reminded, 1).getChildAt(0).findViewById(R.id.item_check_box)).isChecked());
	}

	@Test
	public void aDayWithoutProgrammesShowsTheEmptySchedule() throws Exception {
		DetailLiveProgramActivity detail = Robolectric.buildActivity(DetailLiveProgramActivity.class,
				Screens.follow("cnlivescheme://page?method=tolivedetail&id=204")).setup().get();
		ListView today = schedule(detail, 0);
		assertEquals(0, today.getAdapter().getCount());
		assertEquals("暂无节目单", ((TextView) today.getEmptyView()).getText().toString());
	}

	@Test
	public void aProgrammeOpenedFullScreenCountsOneEntry() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		DetailLiveProgramActivity detail = Robolectric.buildActivity(DetailLiveProgramActivity.class,
				Screens.follow("cnlivescheme://page?method=tolivedetail&id=201")).setup().get();
		while (shadowOf(app).getNextStartedService() != null) {
		}
		Program next = new Program();
		next.setId(202);
		detail.startVideo(next);
		int entries = 0;
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
			String event = String.valueOf(i.getParcelableExtra("event"));
			entries += event.contains("program_id=202") && event.contains("view_type=1") ? 1 : 0;
		}
		assertEquals(1, entries);
	}
}
