package com.galdeza.shockwave.music;

import android.os.Bundle;

import com.galdeza.shockwave.music.fragment.HomeChannelPagesFragment;

/**
 * The programs of one channel: extras "id" (channel id) and "title".
 */
public class ChannelActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		initFragment(R.id.fragment_layout_top, getTopFragment(getIntent().getStringExtra("title")));
		initFragment(R.id.fragment_layout_main, HomeChannelPagesFragment.newInstance(getIntent().getIntExtra("id", 0)));
	}
}
