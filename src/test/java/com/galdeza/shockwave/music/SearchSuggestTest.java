package com.galdeza.shockwave.music;

import static com.galdeza.shockwave.music.Screens.waitUntil;
import static org.junit.Assert.assertEquals;

import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.ListAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import standin.content.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class SearchSuggestTest {

	@BeforeClass
	public static void startServer() throws Exception {
		ContentServer.start();
	}

	@Test
	public void typedWordsAreCompletedByTheServer() throws Exception {
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		AutoCompleteTextView input = (AutoCompleteTextView) activity.findViewById(R.id.search_input);
		ListAdapter suggestions = input.getAdapter();

		((Filterable) suggestions).getFilter().filter("摇滚");
		waitUntil("suggestions", () -> suggestions.getCount() > 0);

		Set<Object> words = new HashSet<Object>();
		for (int i = 0; i < suggestions.getCount(); i++) {
			words.add(suggestions.getItem(i));
		}
		assertEquals(new HashSet<Object>(Arrays.asList("摇滚", "摇滚之夜", "摇滚纪录片")), words);
	}
}
