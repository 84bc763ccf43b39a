package com.galdeza.shockwave.music.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RefreshableListViewTest {

	/**
	 * The channel programme list (one banner header) reads the tapped programme as getItemAtPosition(position + 1).
	 */
	@Test
	public void tappedRowIsFoundOneAfterTheReportedPosition() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RefreshableListView list = new RefreshableListView(activity);
		list.addHeaderView(new TextView(activity));
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
		final Object[] tapped = new Object[1];
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				tapped[0] = parent.getItemAtPosition(position + 1);
			}
		});

		// Rows: 0 pull header, 1 banner, 2 "a", 3 "b".
		list.performItemClick(null, 3, 1);

		assertEquals("b", tapped[0]);
	}
}
