/*
 * Switches on every LogUtil level, inflates the layout and inserts an ADView at the top of the
 * R.id.main container, registering this activity for its status callbacks, which only log. It then
 * reads four asset files, each into a byte array sized by available(). click forwards to the ad
 * view's showFullScreenAd.
 */
package com.welsario;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.vellavik.android.ads.ADView;
import com.vellavik.android.ads.AdStatusListener;
import com.vellavik.android.ads.FullScreenAdCloseListener;
import com.vellavik.android.ads.LogUtil;

import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends Activity implements FullScreenAdCloseListener,AdStatusListener {
	private static final String tag = MainActivity.class.getSimpleName();
	
	ADView view;
	FullScreenView fscV;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(tag, "onCreate");
        
        LogUtil.setLogDebugStatus(true);
        LogUtil.setLogErrorStatus(true);
        LogUtil.setLogInfoStatus(true);
        // Other-level logging is off by default in LogUtil, so this call is what makes o() output
        // appear.
        LogUtil.setLogOtherStatus(true);
        LogUtil.setLogWarningStatus(true);
        
        setContentView(R.layout.mainl);
        addTestView();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }
    
	@Override
	public void fullScreenAdClose(boolean result) {
	}

	private void addTestView(){
		LinearLayout ll = (LinearLayout) findViewById(R.id.main);
		
		view = new ADView(this);
		view.setFreshInterval(30);
		view.setShowCloseButton(true);
		view.setFadeImage(true);
		view.setBackgroundColor(Color.TRANSPARENT);
		view.setAdStatusListener(this);
		// Index 0 places the ad view before any children the layout already put in the container.
		ll.addView(view,0);
		
		{
			InputStream is = null;
			try {
				is = getAssets().open("bigbkg.jpgj");
				// Each asset block sizes its buffer from available(), reads once and closes.
				// Nulling the stream after the close makes finally skip a second close, while
				// after an exception finally closes any stream that was opened.
				byte[] bigpicData = new byte[is.available()];
				is.read(bigpicData);
				is.close();
				is = null;
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(is != null){
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}		
		{
			InputStream is = null;
			try {
				is = getAssets().open("bkg.jpgj");
				byte[] bkgData = new byte[is.available()];
				is.read(bkgData);
				is.close();
				is = null;
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(is != null){
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}	
		{
			InputStream is = null;
			try {
				is = getAssets().open("huazhuang.pngj");
				byte[] logoData = new byte[is.available()];
				is.read(logoData);
				is.close();
				is = null;
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(is != null){
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		{
			InputStream is = null;
			try {
				is = getAssets().open("bigphone.jpgj");
				byte[] bigphoneData = new byte[is.available()];
				is.read(bigphoneData);
				is.close();
				is = null;
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(is != null){
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void onClick() {
		Log.d(tag, "onClick");
	}

	@Override
	public void onFail() {
		Log.d(tag, "onFail");
	}

	@Override
	public void onReceiveAd() {
		Log.d(tag, "onReceiveAd");
	}

	@Override
	public void onRefreshAd() {
		Log.d(tag, "onRefreshAd");
	}
	
	/**
	 * Public with a single View parameter, the signature Android needs for a handler named in a
	 * layout's android:onClick attribute.
	 */
	public void click(View v){
		showFullScreen();
	}
	
	private void showFullScreen(){
		// view is assigned in addTestView during onCreate, so this runs only after onCreate has
		// finished.
		view.showFullScreenAd();
	}
}
