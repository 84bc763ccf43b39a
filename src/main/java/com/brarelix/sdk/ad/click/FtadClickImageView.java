/*
 * Full-screen jump view that shows one ad bitmap centered on black, with a close button when
 * canClose is true, and reports the click once it is shown. The two-argument initContent sets only
 * layout, background and a touch handler. The no-argument initContent builds the content from
 * bitmap and canClose, so setBitmap must come before it. hadShow sends a task with the report URL
 * and publisher id before calling the base.
 */
package com.brarelix.sdk.ad.click;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brarelix.sdk.ad.data.FtadRequest;
import com.brarelix.sdk.ad.task.FtadTaskProcesser;
import com.brarelix.sdk.ad.tool.FtadTool;
import com.brarelix.sdk.base.log.FtLog;
import com.brarelix.sdk.base.task.FtTask;
import com.brarelix.sdk.base.tool.FtTool;
import com.brarelix.sdk.base.view.FtJumpView;
import com.brarelix.sdk.tool.device.FtDevice;
import com.brarelix.sdk.tool.view.FtViewHelper;

/**
 * 点击图片跳转到内部页面使用的类
 *
 */
public class FtadClickImageView extends FtJumpView {

	private static final String tag = FtadClickImageView.class.getSimpleName();
	
	protected ImageView image;
	protected Bitmap bitmap;
	private Bitmap closeBitmap;
	private ImageView close;
	
	protected String reportUrl;
	protected String publisherId;
	
	public FtadClickImageView(Context context) {
		super(context);
	}
	
	public FtadClickImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FtadClickImageView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * By default every touch is consumed, so nothing below reacts. The touch handler set in
	 * initContent routes each touch through this method, so a subclass that overrides it changes
	 * touch handling.
	 */
	protected boolean onMyTouch(View v, MotionEvent event) {
		return true;
	}

	@Override
	protected void hadShow() {
		//report click stat url
		FtTask task = new FtTask("2",reportUrl,FtadRequest.getPublisherIdParams(publisherId),0);
		// The report task is handed to FtadTaskProcesser first, and super.hadShow runs only
		// afterwards.
		FtadTaskProcesser.tryToProcessTask(getContext(), task);
		super.hadShow();
	}

	@Override
	protected void initContent(Context context, AttributeSet attrs) {
		setLayoutParams(FtViewHelper.fflayout);
		setBackgroundColor(Color.BLACK);
		
		//禁止穿透
		setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//当点击之后，执行相关处理
				return onMyTouch(v,event);
			}
		});
	}

	@Override
	protected void initContent() {
		// With no bitmap nothing is added, which leaves an empty black screen.
		if(bitmap != null){	
			RelativeLayout rr = new RelativeLayout(getContext());
			RelativeLayout.LayoutParams ff = new RelativeLayout.LayoutParams(FtViewHelper.fwlayout);
			ff.addRule(RelativeLayout.CENTER_IN_PARENT);
			
			addView(rr,ff);
			
			ImageView imageView = new ImageView(getContext());
			imageView.setImageBitmap(bitmap);
			image = imageView;
			
			RelativeLayout.LayoutParams m = new RelativeLayout.LayoutParams(FtViewHelper.fwlayout);
			m.alignWithParent = true;
			m.addRule(RelativeLayout.CENTER_IN_PARENT);
			// The vertical margin is a tenth of the screen width, with integer division: a width
			// of 1080 gives 108 above and below the image.
			int mar = FtDevice.getScreenWidth(getContext())/10;
			m.setMargins(0, mar, 0, mar);
			
			rr.addView(imageView, m);

			// FtActivityAdapterAdClickImage sets canClose to false, so the views it creates get no
			// close button.
			if(canClose){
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
				close = new ImageView(getContext());
				close.setImageBitmap(closeBitmap);
				close.setOnClickListener(send);
					
				RelativeLayout.LayoutParams fll = new RelativeLayout.LayoutParams(FtViewHelper.wwlayout);
				fll.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				fll.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					
				// mar is reused here for the close button, replacing the image margin computed
				// above.
				mar = FtTool.pxToDip(4);
				fll.setMargins(mar, mar, mar, mar);
					
				rr.addView(close,fll);
			}
		}
	}

	@Override
	protected boolean isFullScreenShow(){
		return true;
	}
	
	public String getReportUrl() {
		return reportUrl;
	}

	public void setReportUrl(String reportUrl) {
		this.reportUrl = reportUrl;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * The bitmap is only stored here. The image view is built in initContent, so a call made after
	 * that does not change what is shown.
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setPublisherId(String pid) {
		this.publisherId = pid;
	}
}
