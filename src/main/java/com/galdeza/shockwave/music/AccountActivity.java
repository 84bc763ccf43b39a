/*
 * Account screen: puts the shared titled top bar and an AccountFragment into their containers,
 * each through initFragment so the back stack starts empty.
 */
package com.galdeza.shockwave.music;

import android.os.Bundle;

import com.galdeza.shockwave.music.fragment.AccountFragment;

public class AccountActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		initFragment(R.id.fragment_layout_top, getTopFragment("我的账户"));
		initFragment(R.id.fragment_layout_main, AccountFragment.newInstance());
	}
}
