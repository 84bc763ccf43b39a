/*
 * Content customization screen: a titled top bar over CustomHomeFragment, which always returns
 * result code 206 to its caller on finish.
 */
package com.galdeza.shockwave.music;

import android.content.Intent;
import android.os.Bundle;

import com.galdeza.shockwave.music.fragment.CustomHomeFragment;
import com.galdeza.shockwave.music.fragment.HomeFragment;

public class CustomHomeActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		initFragment(R.id.fragment_layout_top, getTopFragment("内容定制"));
		initFragment(R.id.fragment_layout_main, CustomHomeFragment.newInstance());
	}

	@Override
	public void finish() {
		// The result intent names HomeFragment as its component; the transition is overridden
		// after super.finish so it applies to this exit.
		Intent data_time = new Intent(this, HomeFragment.class);
		setResult(206, data_time);
		super.finish();
		overridePendingTransition(R.anim.slide_top_in, R.anim.slide_bottom_out);
	}
}
