/*
 * Shows a live program's detail screen, with a title bar fragment on top and, below it, a live or
 * interactive program fragment chosen from the launch intent. The main fragment is kept in
 * mLiveFragment so that the back key and setActivityFullScreen can reach it. startVideo replaces
 * both fragments with full-screen variants. Full-screen mode means landscape, a hidden title bar
 * and a full-screen window flag, and the back key leaves that mode before doing anything else.
 */
package com.galdeza.shockwave.music;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.galdeza.shockwave.music.fragment.BaseFragment;
import com.galdeza.shockwave.music.fragment.DetailedILiveProgramsItemFragment;
import com.galdeza.shockwave.music.fragment.DetailedInteractProgramsItemFragment;
import com.galdeza.shockwave.music.fragment.DetailedLiveProgramsItemFragment;
import com.galdeza.shockwave.music.model.Program;

public class DetailLiveProgramActivity extends BaseFragmentActivity{
	
	/**
	 * Current main-area fragment, replaced by onCreate and by each startVideo;
	 * setActivityFullScreen and the interactive back handling both act on it.
	 */
	private BaseFragment mLiveFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initFragment(R.id.fragment_layout_top, getTopFragment(""));
		int id = 0;
		if(getIntent().hasExtra("id")){
			// Reading through toString lets the id arrive as an int or as a numeric string; a
			// non-numeric string throws NumberFormatException. With neither extra present, id
			// stays 0.
			id = Integer.valueOf(getIntent().getExtras().get("id").toString());
		}else if(getIntent().hasExtra("program")){
			Program program = (Program) getIntent().getSerializableExtra("program");
			id = program.getId();
		}
		// Any hdtype above 0, or a live-tab item marked isInteractive (read as hdtype 1), picks the
		// interactive fragment. Otherwise the plain live fragment.
		if((getIntent().hasExtra("hdtype") && getIntent().getIntExtra("hdtype", 0)>0) || getIntent().getBooleanExtra("isInteractive", false)){
			// When only isInteractive is set, hdtype is absent and falls back to 1 here.
			mLiveFragment = DetailedInteractProgramsItemFragment.newInstance(id,getIntent().getIntExtra("hdtype", 1),false);
			initFragment( R.id.fragment_layout_main,mLiveFragment);
		}else{
			mLiveFragment = DetailedLiveProgramsItemFragment.newInstance(id);
			initFragment(R.id.fragment_layout_main, mLiveFragment);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret=true;
		switch(keyCode){
			case KeyEvent.KEYCODE_BACK:
				DisplayMetrics dm = getApplicationContext().getResources()
						.getDisplayMetrics();
				// Width equal to height counts as not portrait.
				Boolean isPortrait = dm.widthPixels < dm.heightPixels ? true
						: false;
				// A hidden title bar in landscape means full-screen mode, so the press only
				// restores portrait and is consumed, since ret stays true.
				if (getTopView().getVisibility() != View.VISIBLE && !isPortrait) {
					setActivityFullScreen(false);
					break;
				} else if(mLiveFragment instanceof DetailedILiveProgramsItemFragment && getIntent().hasExtra("isInteractive") && getIntent().getBooleanExtra("isInteractive", false)){
					if (!(mLiveFragment.getView().findViewById(R.id.ll_facechoose).getVisibility() == View.VISIBLE)) {
						if (mLiveFragment.getView().findViewById(R.id.playerlayout)
								.getVisibility() == View.GONE) {
							mLiveFragment.getView().findViewById(R.id.playerlayout)
									.setVisibility(View.VISIBLE);
							getTopView().setVisibility(View.VISIBLE);
							return true;
						}
					} else {
						mLiveFragment.getView().findViewById(R.id.ll_facechoose)
								.setVisibility(View.GONE);
						return true;
					}
				}
			// Reached by fall-through from the back case whenever no branch above consumed the
			// press, so the default back behaviour then runs.
			default:
				ret = super.onKeyDown(keyCode, event);
				break;
		}
		return ret;
	}
	
	/**
	 * full=true forces landscape, hides the title bar, sets FLAG_FULLSCREEN and calls switchFull.
	 * false reverses each of these and calls switchMini.
	 */
	public void setActivityFullScreen(Boolean full) {
		if (full) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			getTopView().setVisibility(View.GONE);
			this.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mLiveFragment.switchFull(0);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			getTopView().setVisibility(View.VISIBLE);
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mLiveFragment.switchMini(0);
		}
	}
	@Override
	public void startVideo(Program program) {
		boolean isReverseLandscape = false;
		// Captured before the fragments are replaced, so the plain live fragment can reopen in the
		// same landscape direction; the interactive variant is not given it.
		if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
			isReverseLandscape = true;
		}
		// The title fragment is re-added, so the top area is reset along with the main one.
		initFragment(R.id.fragment_layout_top, getTopFragment(""));
		if(program.getHdType() > 0) {
			mLiveFragment = DetailedILiveProgramsItemFragment.newInstance_FullScreen(program.getId(),program.getHdType());
			initFragment(R.id.fragment_layout_main, mLiveFragment);
		} else {
			mLiveFragment = DetailedLiveProgramsItemFragment.newInstance_FullScreen(program.getId(),isReverseLandscape);
			initFragment(R.id.fragment_layout_main, mLiveFragment);
		}
	}
}
