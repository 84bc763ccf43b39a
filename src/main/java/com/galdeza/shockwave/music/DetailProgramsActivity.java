/*
 * Shows an on-demand program's detail screen, with a title bar on top and a
 * DetailedProgramsItemFragment below. The fragment is built on the first onStart from either an
 * "id" or a "program" extra, and that same choice of extra later decides how startVideo and
 * startNextVideo rebuild it. startVideo opens the full-screen variant and startNextVideo returns
 * to the normal portrait one. setActivityFullScreen and the back key switch the window between the
 * two modes.
 */
package com.galdeza.shockwave.music;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.galdeza.shockwave.music.fragment.DetailedProgramsItemFragment;
import com.galdeza.shockwave.music.model.Program;

public class DetailProgramsActivity extends BaseFragmentActivity{
	/**
	 * Null until onStart finds an "id" or "program" extra; setActivityFullScreen needs it to be
	 * set.
	 */
	private DetailedProgramsItemFragment mDetailedProgramsItemFragmentNew;
	/**
	 * Guards onStart so the fragment is built only once, and not again each time the activity
	 * comes back to the foreground.
	 */
	private boolean mFirstTimeStart = true;
	private Program mProgram;
	/**
	 * Screen size in pixels, filled only by getPhonePX; both values stay 0 until it runs.
	 */
	public int pwidth = 0; 
	public int pheight = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initFragment(R.id.fragment_layout_top, getTopFragment(""));
	}

	@Override
	protected void onStart() {
		super.onStart();
		if(mFirstTimeStart){
			if(getIntent().hasExtra("id")){
				// getIntExtra returns the default 0 when the extra is not stored as an int.
				mDetailedProgramsItemFragmentNew = DetailedProgramsItemFragment.newInstance(getIntent().getIntExtra("id",0));
				initFragment( R.id.fragment_layout_main,mDetailedProgramsItemFragmentNew);
			}else if(getIntent().hasExtra("program")){
				mProgram = (Program) getIntent().getSerializableExtra("program");
				mDetailedProgramsItemFragmentNew = DetailedProgramsItemFragment.newInstance(mProgram);
				initFragment( R.id.fragment_layout_main,mDetailedProgramsItemFragmentNew);
			}
			mFirstTimeStart = false;
		}
		
	}
	
	@Override
	public void startVideo(Program program) {
		boolean isReverseLandscape = false;
		if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
			isReverseLandscape = true;
		}
		initFragment(R.id.fragment_layout_top, getTopFragment(""));
		// The launch extra, not the program argument, picks the factory: an id launch rebuilds
		// from program.getId(), while a program launch passes the whole object. If neither extra
		// is present, only the title bar is replaced.
		if(getIntent().hasExtra("id")){
			mDetailedProgramsItemFragmentNew = DetailedProgramsItemFragment.newInstance_FullScreen(program.getId(),isReverseLandscape);
			initFragment( R.id.fragment_layout_main,mDetailedProgramsItemFragmentNew);
		}else if(getIntent().hasExtra("program")){
			mDetailedProgramsItemFragmentNew = DetailedProgramsItemFragment.newInstance_FullScreen(program,isReverseLandscape);
			initFragment( R.id.fragment_layout_main,mDetailedProgramsItemFragmentNew);
		}
	}
	
	/**
	 * Goes back to the normal, non-full-screen fragment for the given program, using the same
	 * extra-based choice as startVideo.
	 */
	public void startNextVideo(Program program){
		//竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initFragment( R.id.fragment_layout_top, getTopFragment(""));
		if(getIntent().hasExtra("id")){
			mDetailedProgramsItemFragmentNew = DetailedProgramsItemFragment.newInstance(program.getId());
			initFragment( R.id.fragment_layout_main,mDetailedProgramsItemFragmentNew);
		}else if(getIntent().hasExtra("program")){
			mDetailedProgramsItemFragmentNew = DetailedProgramsItemFragment.newInstance(program);
			initFragment( R.id.fragment_layout_main,mDetailedProgramsItemFragmentNew);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret=true;
		switch(keyCode){
			case KeyEvent.KEYCODE_BACK:
				DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
				Boolean isPortrait = dm.widthPixels < dm.heightPixels?true:false;
				// A back press in landscape with the title bar hidden only leaves full-screen mode
				// and is consumed; otherwise the default back behaviour runs.
				if(getTopView().getVisibility()!=View.VISIBLE && !isPortrait)
					setActivityFullScreen(false);
				else
					ret=super.onKeyDown(keyCode, event);
				break;
			default:
				ret=super.onKeyDown(keyCode, event);
				break;
		}
		return ret;
	}
	/**
	 * full=true forces landscape, hides the title bar, sets FLAG_FULLSCREEN and calls switchFull.
	 * false reverses all of these and calls switchMini.
	 */
	public void setActivityFullScreen(Boolean full) {
		if (full) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			getTopView().setVisibility(View.GONE);
			this.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mDetailedProgramsItemFragmentNew.switchFull(0);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			getTopView().setVisibility(View.VISIBLE);
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mDetailedProgramsItemFragmentNew.switchMini(0);
		}
	}
	
	public void getPhonePX(){
		DisplayMetrics dm = new DisplayMetrics(); 
		// The values come from the default display's current metrics, so width and height reflect
		// the orientation at the time of the call.
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		pwidth = dm.widthPixels;
		pheight = dm.heightPixels;
	}
}
