/*
 * Shows only the shared titled top bar; onCreate places nothing in the main container.
 */
package com.galdeza.shockwave.music;

import android.os.Bundle;

public class AuthorProfileActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		initFragment(R.id.fragment_layout_top, getTopFragment("主播资料"));
	}
}
