package com.galdeza.shockwave.music;

import static com.galdeza.shockwave.music.Screens.titles;
import static com.galdeza.shockwave.music.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galdeza.shockwave.music.fragment.SearchResultFragment;
import com.galdeza.shockwave.music.model.Program;
import com.galdeza.shockwave.music.view.ADGaldezaView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.analytics.AnalyticsServer;
import standin.content.ContentServer;

/** Search, opened from the main screen's title bar. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@BeforeClass
	public static void startServers() throws Exception {
		ContentServer.start();
		AnalyticsServer.start();
	}

	private static SearchActivity openFromMain() throws InterruptedException {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.img_btn_extra).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		ExpandableListView list = (ExpandableListView) search.findViewById(R.id.search_list);
		waitUntil("hot keywords", () -> keys(list.getExpandableListAdapter(), 0).size() > 0);
		return search;
	}

	/** The words of a group, as its rows show them. */
	private static List<String> keys(ExpandableListAdapter adapter, int group) {
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < adapter.getChildrenCount(group); i++) {
			words.addAll((List<String>) adapter.getChild(group, i));
		}
		return words;
	}

	@Test
	public void aTypedWordListsItsHitsByChannelAndOpensOne() throws Exception {
		SearchActivity search = openFromMain();
		((TextView) search.findViewById(R.id.search_input)).setText("音乐");
		search.findViewById(R.id.search_to_search).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(search.getFragmentById(R.id.fragment_layout_main) instanceof SearchResultFragment);

		View results = search.getFragmentById(R.id.fragment_layout_main).getView();
		ListView list = (ListView) results.findViewById(R.id.search_list);
		RadioGroup tabs = (RadioGroup) ((ViewGroup) results.findViewById(R.id.search_top_other)).getChildAt(0);
		waitUntil("hits", () -> titles(list).size() == 3);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			names.add(((TextView) tabs.getChildAt(i)).getText().toString());
		}
		assertEquals("[全部(3), 音乐(2), 电影(1)]", names.toString());

		tabs.getChildAt(2).performClick();
		waitUntil("films only", () -> titles(list).size() == 1);
		assertEquals("[音乐电影]", titles(list).toString());
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(DetailProgramsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(108, (int) ((Program) detail.getSerializableExtra("program")).getId());
	}

	@Test
	public void theSearchBannerOpensTheAdItShowsNow() throws Exception {
		SearchActivity search = openFromMain();
		ADGaldezaView banner = (ADGaldezaView) search.findViewById(R.id.search_ad);
		waitUntil("banner shown", banner::hasOnClickListeners);
		banner.load_next_animation(); // what the rotation does after seven seconds
		banner.performClick();
		assertEquals("http://www.portal.example/push/show.action?id=2", shadowOf(search).getNextStartedActivity().getDataString());
	}

	@Test
	public void aTappedHotWordIsRememberedUntilTheHistoryIsCleared() throws Exception {
		SearchActivity search = openFromMain();
		ExpandableListView list = (ExpandableListView) search.findViewById(R.id.search_list);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertTrue(keys(adapter, 0).containsAll(java.util.Arrays.asList("流行", "摇滚", "选秀", "新闻")));
		FrameLayout parent = new FrameLayout(search);
		ViewGroup row = (ViewGroup) adapter.getChildView(0, 0, false, null, parent);
		String word = ((TextView) row.getChildAt(0)).getText().toString();
		row.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(search.getFragmentById(R.id.fragment_layout_main) instanceof SearchResultFragment);

		search.findViewById(R.id.img_btn_back).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[" + word + "]", keys(adapter, 1).toString());
		adapter.getGroupView(1, true, null, parent).findViewById(R.id.search_clean).performClick();
		assertEquals(0, keys(adapter, 1).size());
		SearchActivity later = openFromMain();
		ExpandableListView again = (ExpandableListView) later.findViewById(R.id.search_list);
		assertEquals(0, keys(again.getExpandableListAdapter(), 1).size());
	}
	@Test
	public void aNewWordIsPagedAfterTheOldWordWasPagedAsFar() throws Exception {
		SearchActivity search = openFromMain();
		((TextView) search.findViewById(R.id.search_input)).setText("乐");
		search.findViewById(R.id.search_to_search).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View results = search.getFragmentById(R.id.fragment_layout_main).getView();
		ListView list = (ListView) results.findViewById(R.id.search_list);
		for (String word : new String[] {"乐", "乐 "}) {
			((TextView) results.findViewById(R.id.search_input)).setText(word);
			results.findViewById(R.id.search_to_search).performClick();
			waitUntil("first page", () -> titles(list).size() == 4);
			list.setSelection(list.getCount() - 1);
			shadowOf(Looper.getMainLooper()).idle();
			shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			waitUntil("second page of " + word, () -> titles(list).size() == 5);
		}
	}
}
