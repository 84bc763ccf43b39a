/*
 * Shows a top bar and a B3Fragment built in "ilive" mode for the id passed in the intent, or for
 * id 0 when none is given.
 */
package com.galdeza.shockwave.music;

import android.os.Bundle;

import com.galdeza.shockwave.music.fragment.B3Fragment;

public class MicroLiveActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		initFragment(R.id.fragment_layout_top, getTopFragment("微直播"));
		int id = 0;
		if(getIntent().hasExtra("id")){
			id = getIntent().getIntExtra("id", 0);
		}
		initFragment(R.id.fragment_layout_main, B3Fragment.newInstance(id, "ilive"));
	}
}
