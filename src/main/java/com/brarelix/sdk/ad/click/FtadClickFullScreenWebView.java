/*
 * Full-screen jump view that shows a web page on black with a close button at the top right.
 * initContent creates the FtWebView and the button. Tapping the button calls notifyToClose. Page
 * start, progress and finish events from the web view are forwarded to jumpListener when one is
 * set.
 */
package com.brarelix.sdk.ad.click;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brarelix.sdk.ad.tool.FtadTool;
import com.brarelix.sdk.base.log.FtLog;
import com.brarelix.sdk.base.tool.FtTool;
import com.brarelix.sdk.base.view.FtJumpView;
import com.brarelix.sdk.base.view.FtWebView;
import com.brarelix.sdk.tool.view.FtViewHelper;

/**
 * 全屏web展现类
 *
 */
public final class FtadClickFullScreenWebView extends FtJumpView
	implements FtWebView.FtWebViewProgressChangeListener {

	private static final String tag = FtadClickFullScreenWebView.class.getSimpleName();
	
	private String html5Url;
	private Bitmap closeBitmap;
	private ImageView close;
	private FtWebView web;
	
	public FtadClickFullScreenWebView(Context context) {
		super(context);
	}
	
	public FtadClickFullScreenWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FtadClickFullScreenWebView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initContent(Context context, AttributeSet attrs) {
		setLayoutParams(FtViewHelper.fflayout);
		setBackgroundColor(Color.BLACK);
		
		//禁止穿透
		setOnTouchListener(new View.OnTouchListener() {
			// Returning true consumes each touch that reaches this container, so it does not pass
			// through to views underneath.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//当点击之后，不允许向下穿透
				return true;
			}
		});
		
		web = new FtWebView(getContext());
		// Registering this view as listener is what drives the three forwarding callbacks at the
		// end of the class.
		web.setProgressChangedListener(this);
		web.setVisibility(View.VISIBLE);
		
		addView(web, FtViewHelper.fflayout);
		
		//add close button
		OnClickListener send = new OnClickListener() {
			@Override
			public void onClick(View v) {
				FtLog.d(tag,"full screen clickView onClick");
				//点击关闭，告知用户点击了关闭
				notifyToClose();
			}
		};
		
		closeBitmap = FtadTool.createCloseButton2(getContext());
		close = new ImageView(context);
		close.setImageBitmap(closeBitmap);
		close.setOnClickListener(send);
			
		RelativeLayout.LayoutParams fll = new RelativeLayout.LayoutParams(FtViewHelper.wwlayout);
		fll.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		fll.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			
		// The value of FtTool.pxToDip(4) is used as the margin on every side, keeping the close
		// button off the parent's corner.
		int mar = FtTool.pxToDip(4);
		fll.setMargins(mar, mar, mar, mar);
			
		addView(close,fll);
	}

	/**
	 * Returning true marks this jump view as full screen for FtJumpView.
	 */
	@Override
	protected boolean isFullScreenShow(){
		return true;
	}
	
	public String getHtml5Url() {
		return html5Url;
	}

	/**
	 * The URL is loaded at once into web, which initContent creates, so a call before initContent
	 * has run throws a NullPointerException.
	 */
	public void setHtml5Url(String url) {
		this.html5Url = url;
		web.loadUrl(html5Url);
	}

	@Override
	public void pageFinished(WebView view, String url) {
		// Each of the three callbacks is dropped when no jumpListener is set.
		if(jumpListener != null){
			jumpListener.onJumpViewLoadFinished(this);
		}
	}

	@Override
	public void pageStarted(WebView view, String url) {
		if(jumpListener != null){
			jumpListener.onJumpViewLoadStarted(this);
		}
	}

	@Override
	public void progressChanged(WebView view, int newProgress) {
		if(jumpListener != null){
			jumpListener.onJumpViewLoadProgressChanged(this, newProgress);
		}
	}
}
