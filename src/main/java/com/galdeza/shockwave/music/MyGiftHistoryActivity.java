/*
 * Lists gifts received ("rec", fragment mode 4) or sent ("send", mode 2) based on the "type"
 * extra. Without the extra the activity finishes at once; any other value leaves both containers
 * empty.
 */
package com.galdeza.shockwave.music;

import android.os.Bundle;

import com.galdeza.shockwave.music.fragment.MyGiftHistoryFragment;

public class MyGiftHistoryActivity extends BaseFragmentActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		if(getIntent().hasExtra("type")){
			String viewType = getIntent().getStringExtra("type");
			if(viewType.equals("rec")){
				initFragment(R.id.fragment_layout_top, getTopFragment("收到的礼物"));
				initFragment(R.id.fragment_layout_main,MyGiftHistoryFragment.newInstance(4));
			}else if(viewType.equals("send")){
				initFragment(R.id.fragment_layout_top, getTopFragment("送出的礼物"));
				initFragment(R.id.fragment_layout_main,MyGiftHistoryFragment.newInstance(2));
			}
		}else{
			finish();
		}
	}

}
