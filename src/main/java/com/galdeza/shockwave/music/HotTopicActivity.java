/*
 * Shows a hot-topic screen whose B3Fragment opens in "hdetail" mode when the intent carries a
 * "hotdetail" extra and in "hotspot" mode otherwise, using id 0 when no id is given.
 */
package com.galdeza.shockwave.music;

import android.os.Bundle;

import com.galdeza.shockwave.music.fragment.B3Fragment;

public class HotTopicActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		initFragment(R.id.fragment_layout_top,getTopFragment("热点"));
		int id = 0;
		if(getIntent().hasExtra("id")){
			id = getIntent().getIntExtra("id", 0);
		}
		// Only the presence of this extra matters; its value is never read.
		if(getIntent().hasExtra("hotdetail")){
			initFragment(R.id.fragment_layout_main,B3Fragment.newInstance(id,"hdetail"));
		}else{
			initFragment(R.id.fragment_layout_main,B3Fragment.newInstance(id,"hotspot"));
		}
	}

}
