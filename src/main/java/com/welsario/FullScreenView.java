/*
 * Builds a transparent overlay of a centred image with a close image pinned to its top-right
 * corner, and shows it by adding itself straight to the activity's WindowManager, not to a layout.
 * showFullScreenAd adds the window and the close listener's removeView takes it away again.
 */
package com.welsario;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class FullScreenView extends RelativeLayout {

	Activity activity;
	ImageView ad,closeBtn;
	View parent;
	
	public FullScreenView(Activity activity){
		super(activity);
		this.activity = activity;
		
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		setLayoutParams(rlParams);
		setBackgroundColor(Color.TRANSPARENT);
		
		ad = new ImageView(activity);
		ad.setImageResource(android.R.drawable.gallery_thumb);
		RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		p1.addRule(RelativeLayout.CENTER_IN_PARENT);
		ad.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// Fixed ids let the close image's ALIGN_TOP and ALIGN_RIGHT rules find the ad image; they
		// need only be distinct within this layout.
		ad.setId(0x7f071100);
		ad.setBackgroundColor(Color.TRANSPARENT);
		addView(ad,p1);
		
		closeBtn = new ImageView(activity);
		closeBtn.setImageResource(R.drawable.close);
		closeBtn.setId(0x7f071101);
		RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		p2.addRule(RelativeLayout.ALIGN_TOP,ad.getId());
		p2.addRule(RelativeLayout.ALIGN_RIGHT, ad.getId());
		addView(closeBtn,p2);
		
		closeBtn.setOnClickListener(new CloseClickListener());
	}

	public void setViewParent(View parent){
		this.parent = parent;
	}
	
	public void showFullScreenAd(){
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		// A priority-phone window type sits above ordinary application windows, and
		// FLAG_NOT_FOCUSABLE leaves key input to the windows behind it.
		params.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		activity.getWindowManager().addView(this, params);
	}
	
	private class CloseClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The close image can be tapped only while the overlay is attached, so this removal
			// always matches an earlier addView from showFullScreenAd.
			activity.getWindowManager().removeView(FullScreenView.this);		
		}
		
	}
}
