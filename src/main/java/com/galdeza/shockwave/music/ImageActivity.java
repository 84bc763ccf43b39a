/*
 * Shows a single image full-screen over a translucent black background, building the views in code
 * without a layout file. The URL comes from the "ImageURL" extra with "_small" removed, so
 * ".../a_small.jpg" loads ".../a.jpg". A close icon in the top-left finishes the activity, and
 * onResume and onPause report to MobclickAgent.
 */
package com.galdeza.shockwave.music;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galdeza.shockwave.music.widget.AsyncImageView;
import com.umeng.analytics.MobclickAgent;

public class ImageActivity extends Activity {

	private DisplayMetrics dm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String imgurl = getIntent().getExtras().getString("ImageURL").replace(
				"_small", "");

		RelativeLayout rl = new RelativeLayout(this);
		// ARGB colour: black with alpha 0xaf, so whatever lies beneath partly shows through.
		rl.setBackgroundColor(0xaf000000);
		dm = getResources().getDisplayMetrics();
		rl.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		ImageView exit = new ImageView(this);
		exit.setImageResource(R.drawable.closead);

		RelativeLayout.LayoutParams exit_lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// -1 is RelativeLayout's TRUE value for a verb rule such as this one.
		exit_lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		// The 5dp margins are converted to pixels; at density 2.0 they become 10 pixels.
		exit_lp.setMargins((int) (5 * dm.density), (int) (5 * dm.density), 0, 0);

		exit.setLayoutParams(exit_lp);
		exit.setOnClickListener(exit_click);

		AsyncImageView siv = new AsyncImageView(this);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				dm.widthPixels - 42, dm.widthPixels - 42);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

		siv.setLayoutParams(lp);
		siv.setUrl(imgurl);
		rl.addView(siv);
		// The close icon is added after the image so that it draws on top of it.
		rl.addView(exit);
		setContentView(rl);
	}

	private View.OnClickListener exit_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
