/*
 * Shows a portrait-locked in-app browser: a vertical layout with a bar of four tappable images
 * above a WebView that loads the "url" string extra from the launching intent. The view tree is
 * built in onCreate, the page is loaded when the activity starts, and the activity finishes itself
 * as soon as it stops, so leaving it never resumes it. One inner click listener dispatches on view
 * ids 100 to 103 to go back, go forward, reload or close.
 */
package com.vellavik.android.ads.page;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vellavik.android.ads.ADTool;
import com.welsario.R;

public class GaldezaLdPage extends Activity {
	public static final int TYPE_WEBPAGE = 1;
	public static final int TYPE_VIDEOPAGE = 2;
	
	/**
	 * Created in createWebPage and used by load, the click listener and onDestroy; it is null only
	 * before onCreate runs.
	 */
	WebView contentView;
	View landPage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		landPage = createWebPage();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(landPage);
	}
	
	@Override
	protected void onStart() {
		// Because onStop always calls finish, an instance never starts twice, so the URL is loaded
		// once per instance.
		load();
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Finishing on stop closes the page whenever it leaves the foreground, for example when
		// the user presses Home.
		finish();
	}
	
	@Override
	protected void onDestroy() {
		if(landPage!=null)
			landPage = null;
		// Stop any load in progress before destroying the WebView, since no other call may follow
		// destroy.
		if(contentView!=null){
			contentView.stopLoading();
			contentView.destroy();
		}
		super.onDestroy();
	}
	
	private View createWebPage(){
		LinearLayout rl = new LinearLayout(this);
		rl.setOrientation(LinearLayout.VERTICAL);
		rl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		RelativeLayout navigationBar = new RelativeLayout(this);
		RelativeLayout.LayoutParams barPara = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		navigationBar.setLayoutParams(barPara);
		
		RelativeLayout.LayoutParams backPara = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		backPara.leftMargin = ADTool.dipToPx(20);
		CnNavClickListener listener = new CnNavClickListener();
		ImageView back = new ImageView(this);
		// These ids must match the cases in CnNavClickListener.onClick; a changed id leaves its
		// image doing nothing when tapped.
		back.setId(100);
		back.setOnClickListener(listener);
		back.setImageResource(R.drawable.adclosebutton);
		
		RelativeLayout.LayoutParams forwardPara = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The four images are not positioned relative to each other; each gets its own left
		// margin, from ADTool.dipToPx of 20, 100, 180 and 260.
		forwardPara.leftMargin = ADTool.dipToPx(100);
		ImageView forwardImageView = new ImageView(this);
		forwardImageView.setImageResource(R.drawable.adclosebutton);
		forwardImageView.setOnClickListener(listener);
		forwardImageView.setId(101);
		
		RelativeLayout.LayoutParams refreshPara = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		refreshPara.leftMargin = ADTool.dipToPx(180);
		ImageView refresh = new ImageView(this);
		refresh.setImageResource(R.drawable.adclosebutton);
		refresh.setOnClickListener(listener);
		refresh.setId(102);
		
		RelativeLayout.LayoutParams clsPara = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		clsPara.leftMargin = ADTool.dipToPx(260);
		ImageView close = new ImageView(this);
		close.setId(103);
		close.setOnClickListener(listener);
		close.setImageResource(R.drawable.adclosebutton);
		
		navigationBar.addView(back,backPara);
		navigationBar.addView(forwardImageView,forwardPara);
		navigationBar.addView(refresh,refreshPara);
		navigationBar.addView(close,clsPara);
		
		contentView= new WebView(this);
		contentView.getSettings().setJavaScriptEnabled(true);
		rl.addView(navigationBar);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// MATCH_PARENT height lets the WebView take all the vertical space the bar leaves.
		rl.addView(contentView,lp);
		return rl;
	}
	
	private void load(){
		if(contentView!=null){
			// getStringExtra gives null when the intent carries no "url" extra, and that value
			// goes straight to loadUrl.
			String urlStr = getIntent().getStringExtra("url");
			contentView.loadUrl(urlStr);
		}
	}
	
	private class CnNavClickListener implements  View.OnClickListener {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			// Back and forward act on the WebView's own history; close finishes the activity,
			// which leads to onDestroy's WebView cleanup. Any other id falls to default and does
			// nothing.
			switch (id) {
			case 100://返回
				contentView.goBack();
				break;
			case 101://前进
				contentView.goForward();
				break;
			case 102://刷新
				contentView.reload();
				break;
			case 103://关闭
				finish();
				break;
			default:
				break;
			}
		}
	}
}
