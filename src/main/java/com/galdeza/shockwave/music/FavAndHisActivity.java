/*
 * Shows either the favourites list or the history list, picked by a LocalType passed as the
 * "topic" extra, each under its own title bar.
 */
package com.galdeza.shockwave.music;

import android.os.Bundle;

import com.galdeza.shockwave.music.data.LocalProgram.LocalType;
import com.galdeza.shockwave.music.fragment.LocalMediaFragment;

public class FavAndHisActivity extends BaseFragmentActivity {
	private LocalType type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		if(getIntent().hasExtra("topic")){
			type = (LocalType) getIntent().getSerializableExtra("topic");
		}
		// With no topic extra, or a value other than FAVORITE or HISTORY, no fragment is added and
		// both areas stay empty.
		if(type != null) switch(type){
		case FAVORITE:
			initFragment( R.id.fragment_layout_top, getTopFragment("我的收藏"));
			initFragment( R.id.fragment_layout_main, LocalMediaFragment.newInstance(LocalType.FAVORITE));
			break;
		case HISTORY:
			initFragment( R.id.fragment_layout_top, getTopFragment("历史记录"));
			initFragment( R.id.fragment_layout_main, LocalMediaFragment.newInstance(LocalType.HISTORY));
			break;
		}
	}
}
