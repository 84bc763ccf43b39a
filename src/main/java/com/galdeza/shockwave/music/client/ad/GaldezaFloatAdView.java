/*
 * Shows a floating image ad in its own window, added through the activity's WindowManager. The
 * constructor reads the display density and builds a 150 dp image loaded asynchronously, with a 16
 * dp close button at its top-right. The window appears only once both gates are open: the image
 * has finished loading (systemCanBeShow) and the caller has asked for it via showAd
 * (customCanBeShow). These can happen in either order, because each path calls checkShow. Tapping
 * the image hands the click to the ad; tapping close hides it and blocks later display.
 */
package com.galdeza.shockwave.music.client.ad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.widget.AsyncImageView;

public class GaldezaFloatAdView extends RelativeLayout implements View.OnClickListener {
	private static final String TAG = GaldezaFloatAdView.class.getName() ;
	/**
	 * Set by the image loader: true once loading ends, false if it fails.
	 */
	private boolean systemCanBeShow ;
	/**
	 * Set by showAd; both flags must be true before checkShow adds the window.
	 */
	private boolean customCanBeShow ;
	
	WindowManager wm ;
	WindowManager.LayoutParams floatParams ;
	GaldezaShopAd ad ;
	/**
	 * Starts false. checkShow shows the ad only while this is false.
	 */
	boolean custumerClosed = false ;
	DisplayMetrics outMetrics;
	
	private Activity activity ;
	public GaldezaFloatAdView(Activity c, GaldezaShopAd ad){
		super(c);
		activity = c ;
		this.ad = ad ;
        wm = activity.getWindowManager();
        Display display = ((Activity) activity).getWindowManager().getDefaultDisplay(); 
        outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
		initView() ;
	}
	
	private void initView(){
		LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(params);
		setBackgroundColor(Color.TRANSPARENT);
		// 绘制广告view
		LayoutParams adParams = new RelativeLayout.LayoutParams((int) (150*outMetrics.density), (int) (150*outMetrics.density));
		adParams.topMargin = (int) (8*outMetrics.density) ;
		adParams.rightMargin = (int) (8*outMetrics.density) ;
		AsyncImageView adView = new AsyncImageView(activity) ;
		adView.setScaleType(ImageView.ScaleType.MATRIX);
		adView.setBackgroundColor(Color.TRANSPARENT);;
		adView.setId(R.id.sp_ad_img);
		adView.setUrl(ad.getImageurl());
		addView(adView, adParams);

		adView.setOnImageViewLoadListener(new AsyncImageView.OnImageViewLoadListener() {
			
			@Override
			public void onSetImage(AsyncImageView imageView, Bitmap img) {
				
				
			}
			
			@Override
			public void onLoadingStarted(AsyncImageView imageView) {
				
			}
			
			@Override
			public void onLoadingFailed(AsyncImageView imageView, Throwable error) {
				systemCanBeShow = false ;
			}
			
			@Override
			public void onLoadingEnded(AsyncImageView imageView, Bitmap loadedImage){
				systemCanBeShow = true ;
				// If showAd has already run, the ad appears as soon as the image finishes loading.
				checkShow() ;
			}
		});
		// 关闭按钮
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams( (int)(16*outMetrics.density),(int) (16*outMetrics.density));
		ImageView close = new ImageView(activity);
		close.setImageResource(R.drawable.closead);
		// The close button is pinned to the top-right corner, inside the 8 dp margin left around
		// the image.
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		close.setId(R.id.sp_ad_close);
		addView(close, closeParams);
		
		adView.setOnClickListener(this);
		close.setOnClickListener(this);
	}
    
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.sp_ad_img:
			Log.i(TAG, "ad click");
			//处理跳转逻辑
			ad.userClick(getContext());
			break;
		case R.id.sp_ad_close:
			Log.i(TAG, "close ad");
			custumerClosed = true ;
			dismissAd() ;
			break ;
		default:
			break;
		}
    }
    
    
    public void dismissAd(){
    	// Only hides the view; it stays attached to the window manager.
    	if(isShown())setVisibility(View.GONE);
    }
    
    public void showAd(){
    	customCanBeShow = true ;
    	checkShow() ;
    }
    
    private void checkShow(){
    	// isShown is false until the view is attached and visible, so the first call that finds
    	// both gates open adds the window.
    	if(!isShown() && !custumerClosed ){
    		if(customCanBeShow && systemCanBeShow){
				setVisibility(View.VISIBLE);
				doShowAd() ;
    		}
    	}
    }
    
    private void doShowAd(){
    	wm = activity.getWindowManager();
    	floatParams = new WindowManager.LayoutParams() ;
    	// FLAG_NOT_FOCUSABLE with FLAG_NOT_TOUCH_MODAL lets keys and touches outside this window
    	// reach the activity below.
    	floatParams.type = WindowManager.LayoutParams.TYPE_PHONE;
    	floatParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    	floatParams.width = (int) (75*outMetrics.density);
    	floatParams.height = (int) (75*outMetrics.density);
    	floatParams.alpha = 10;
    	floatParams.format = PixelFormat.RGBA_8888;
		// With RIGHT gravity, x is an inset from the right edge; y moves the window down from the
		// vertical center. At density 3.0 the window is 225 px square, 60 px from the right and
		// 180 px below center.
		floatParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		floatParams.x = (int) (20*outMetrics.density);
		floatParams.y = (int) (60*outMetrics.density);
		Log.i("density", outMetrics.density+"");
		wm.addView(this, floatParams);
    }
}
