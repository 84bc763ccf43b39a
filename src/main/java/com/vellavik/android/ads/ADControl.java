/*
 * Shows one ad from an AdContent as a LinearLayout and runs the action tied to a click on it. Both
 * constructors go through init, which converts legacy content, builds the visible content view (a
 * web page banner or an icon-and-text row) and, for some click types, prebuilds an overlay in
 * clickView. A click notifies the ADView listener, finds and caches the root view, plays a click
 * animation and reports click tracking on a worker thread. When that animation ends,
 * onAnimationEnd picks the action by click type: open the browser, add the overlay to the root
 * FrameLayout, or start the video page. Closing an overlay goes through removeHandler, which also
 * restores the window's fullscreen flag using the flags saved when the overlay was shown.
 */
package com.vellavik.android.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellavik.android.ads.page.GaldezaVideoPage;

import java.util.ArrayList;
import java.util.UUID;

/**
 * The control is its own click listener and its own animation listener, so the click action runs
 * only after the click animation finishes.
 */
public class ADControl extends LinearLayout implements Animation.AnimationListener, View.OnClickListener{

	private static final String tag = ADControl.class.getSimpleName();
	

	/**
	 * View type codes, compared with equals against content.getAdViewType(); createContentView
	 * builds a view only for VIEW_BANNER and VIEW_LOGO.
	 */
	public static final String VIEW_BANNER = "3";  //图像
	public static final String VIEW_LOGO = "2";        //文字（带图片）
	public static final String VIEW_FULLSCREEN = "4";  //全屏
	
	/**
	 * Click type codes, compared against getAdClickType() in createClickView and onAnimationEnd;
	 * EVENT_DOWN is also the task type reported after an overlay action.
	 */
	public static final String EVENT_WEB = "1";        //访问URL
	public static final String EVENT_DOWN = "2";       //下载
	public static final String EVENT_SHOWBIG = "3";    //显示大图
	public static final String EVENT_BUTTON_PHONE = "4.1";   //拨打电话
	public static final String EVENT_BIGPIC_PHONE = "4.2";   //拨打电话
	public static final String EVENT_VIDEO ="5";   //显示视频
  /**
   * For SMS and MMS click types, onAnimationEnd performs no action at all.
   */
  public static final String EVENT_SMS = "sms";
    public static final String EVNET_MMS = "mms";

    /**
     * Assigned by init to legacy content that has no title, so such a click only opens the URL.
     */
    public static final String EVENT_WEB_OLD = "webold";
	
	/**
	 * A new random UUID for each instance; it is not read anywhere in this class.
	 */
	public String id = UUID.randomUUID().toString();
	/**
	 * Set once in init and read later by click listeners, worker threads and handlers.
	 */
	private AdContent content;
	/**
	 * The overlay built by a createClickViewWhen* method; showClickView adds it to the root view
	 * and removeHandler removes it.
	 */
	private View clickView;
    private ADView adView;
    WebView webView;
    
    private Animation anim;
    private View animView;
    
    private int oldFlags;
    
    private View rootView;
    
	/**
	 * One shared close handler that only removes the overlay, with no download report.
	 */
	private fullScreenClickListener listener = new fullScreenClickListener();//点击全屏时的监听器
	
	
	/**
	 * 设置点击AD时的监听器
	 */
	public void setClickListener(ADView listener)
	{
		// The banner path calls showCloseButton on this reference without a null check, so it
		// needs to be set before the banner page finishes loading; the logo path does check for
		// null.
		this.adView = listener;
	}

    public ADControl(Context context, AttributeSet attrs, AdContent content) {
        super(context, attrs);

        init(content);
    }

    public ADControl(Context context, AdContent content) {
        super(context);

        init(content);
    }
       
    public String getContentType()
    {
    	// content must be non-null here; legacy content reports VIEW_BANNER after init has
    	// converted it.
    	return content.getAdViewType();
    }
    
    private void init(AdContent content)
    {
    	// t1 and t2 bracket only the view building, and their difference is logged at debug level.
    	long t1 = System.currentTimeMillis();
        this.content = content;


        this.setOnClickListener(this);

        if(content != null)
        {

            // Legacy content is recognised by its missing title. Its fields are copied into the
            // new slots so that the rest of the class treats it as a banner whose click opens the
            // old click URL.
            if(content.getAdTitle() == null) //为原来的格式
            {
                LogUtil.i(tag,"ad content is old");
                content.setAdViewType(VIEW_BANNER);
                content.setAdClickType(EVENT_WEB_OLD);
                content.setAdViewData1(content.getContent());
                content.setAdClickUrl1(content.getM_strClickUrl());

            }
        	// The content view is built before the click view; both read this.content, which is
        	// assigned just above.
        	createContentView(content);
        	createClickView(content);
        }else{
        	LogUtil.e(tag,"AD init:content is null");
        }
        long t2 = System.currentTimeMillis();
        // The size is applied even when content is null, so an empty control still takes bar-sized
        // space.
        this.setLayoutParams(new ViewGroup.LayoutParams(ADConfig.barWidth , ADConfig.barHeight));
        LogUtil.d(tag, "AD init cost time:"+(t2-t1));
    }
    /**
     * Returns true only when an overlay was built into clickView. EVENT_WEB builds nothing,
     * EVENT_VIDEO only starts fetching the video, and unknown or null types fall through to false,
     * leaving clickView null.
     */
    private boolean createClickView(AdContent content)
    {
    	if(content!=null &&  content.getAdClickType()!=null)
    	if(content.getAdClickType().equals(EVENT_SHOWBIG))
    	{
    		return createClickViewWhenShowbig();
    	}else if(content.getAdClickType().equals(EVENT_BUTTON_PHONE))
    	{
    		return createClickViewWhenButtonphone();
    	}else if(content.getAdClickType().equals(EVENT_BIGPIC_PHONE))
    	{
    		return createClickViewWhenBigpicphone();
    	}else if(content.getAdClickType().equals(EVENT_WEB))
    	{
    	}else if(content.getAdClickType().equals(EVENT_VIDEO))
    	{
    		this.attemptToDownloadVideo();
    	}
    	return false;
    }
    
    //在主界面显示时，如果该广告是视频广告，要提前下载
    private void attemptToDownloadVideo()
    {
    	// If a local copy of the video already exists, the click URL is replaced by its path so
    	// that playback uses the file.
    	String path = ADTool.findLocalFile(content.getAdClickUrl1(), 1);
    	if(path!=null)
    	{
    		content.setAdClickUrl1(path);
    	}else{//没有找到该视频
    		// Handler() binds to the looper of the thread running init, so the path is written
    		// back to content on that thread, not on the worker.
    		Handler fdHandler = new Handler(){
        		@Override
        		public void handleMessage(Message msg)
        		{
        			switch(msg.what)
        			{
        			case 1://复制视频成功后
        				content.setAdClickUrl1((String)msg.obj);
        				break;
        			}
        		}
        	};
        	// The fetch runs off the calling thread. A null result sends nothing, and the click
        	// URL stays remote.
        	new Thread(){
    			@Override
    			public void run(){
    				String filePath = ADTool.getVideoFormUrl(content.getAdClickUrl1());
    				if(filePath!=null)
    				{//复制视频到文件系统
    					// what = 1 matches the only case handled in fdHandler.
    					Message message = fdHandler.obtainMessage(1, filePath);
    					fdHandler.sendMessage(message);
    				}
    			}
    		}.start();
        	
    	}
    }
    
    
    
    /**
     * Builds a black full-screen frame holding the big picture from getAdClickUrl2Data at 0.9
     * scale, plus a close control. Returns false, leaving clickView untouched, when the data is
     * missing or the image can't be made.
     */
    private boolean createClickViewWhenShowbig()
    {
    	boolean res = false;
    	if(content!=null)
    	{
    		byte[] data =  content.getAdClickUrl2Data();
    		if(data!=null)
    		{
        		ImageView image = ADTool.createImageViewFromBitmapData(getContext(), data,0.9f);
        		if(image!=null)
        		{
        			FrameLayout frame = new FrameLayout(getContext());
        			frame.setLayoutParams(ADTool.fflayout);
        			frame.setBackgroundColor(0xff000000);
        			// Closing this overlay removes it, then reports EVENT_DOWN for click URL 1 on
        			// a worker thread; if processTask returns false, the task is handed to
        			// ADTaskManager.addTask.
        			View.OnClickListener closeClickListener = new OnClickListener(){
    					@Override
    					public void onClick(View v) {
    						LogUtil.d(tag, "full screen clickView onClick");
    			    		removeClickView();
    			    		new Thread(){
    			    			public void run(){
    			    				boolean res = ADConnection.processTask(EVENT_DOWN, content.getAdClickUrl1());
    			   	            	if(res==false)
    			   	            	{
    			   	            		ADTaskManager.addTask(EVENT_DOWN, content.getAdClickUrl1());
    			   	            	}
    			   	            }
    			    		}.start();
    					}
            		};
        			// Touches that no child handled are consumed here, so they never reach the app
        			// views under the overlay; the close control still receives its own clicks.
        			frame.setOnTouchListener(new OnTouchListener(){

    					@Override
    					public boolean onTouch(View v, MotionEvent event) {
    						return true;
    					}            		
                	});
        			RelativeLayout imageLayout = new RelativeLayout(getContext());
        			RelativeLayout.LayoutParams r1 = new RelativeLayout.LayoutParams(ADTool.fwlayout);
        			r1.alignWithParent = true;
        			r1.addRule(RelativeLayout.CENTER_IN_PARENT);
        			// The vertical margin is a tenth of the screen width, for example 48 px above
        			// and below when iWidth is 480.
        			int margin = ADConfig.iWidth / 10;
        			r1.setMargins(0, margin, 0, margin);        			
        			RelativeLayout.LayoutParams r2 = new RelativeLayout.LayoutParams(ADTool.wwlayout);
        			r2.alignWithParent = true;
        			r2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        			r2.addRule(RelativeLayout.ALIGN_PARENT_TOP);      
        			FrameLayout.LayoutParams f1 = new FrameLayout.LayoutParams(ADTool.fwlayout);
        			f1.gravity = Gravity.CENTER;
        			image.setScaleType(ScaleType.CENTER);
        			imageLayout.addView(image,r1);
        			frame.addView(imageLayout,f1);
    	    		// If no close image can be made, a plain button with the same listener takes
    	    		// its place in the top-left corner.
    	    		ImageView close = ADTool.createCloseButton2(getContext());
    	    	    if(close!=null)
    	    	    {
    	    	    	close.setOnClickListener(closeClickListener);
    	    	    	imageLayout.addView(close,r2);
    	    	    }else{
    	    	    	Button quit = new Button(getContext());
    	    	    	quit.setText("\ufffd?\ufffd\ufffd");
    	    	    	quit.setOnClickListener(closeClickListener);
    	    	    	imageLayout.addView(quit,r2);
    	    	    }
        			// The overlay is only stored here; it is shown after a click by showClickView
        			// from onAnimationEnd.
        			clickView = frame;    
        			res = true;        			
        		}
    		}
    	}    	
    	return res;
    }
    
  /**
   * Same black frame as the big-picture case, but it needs a phone number in URL 3 and a report
   * URL in URL 1. A tap on the lower third of the image asks to confirm the call, while the close
   * control only removes the overlay.
   */
  private boolean createClickViewWhenBigpicphone()
  {
		boolean res = false;
		if(content!=null && content.getAdClickUrl3()!=null &&
				content.getAdClickUrl1()!=null
		)
    	{
    		byte[] data =  content.getAdClickUrl2Data();
    		if(data!=null)
    		{
        		final ImageView image = ADTool.createImageViewFromBitmapData(getContext(), data,0.9f);
        		if(image!=null)
        		{
        			FrameLayout frame = new FrameLayout(getContext());
        			frame.setLayoutParams(ADTool.fflayout);
        			frame.setBackgroundColor(0xff000000);
        			frame.setOnTouchListener(new OnTouchListener(){

    					public boolean onTouch(View v, MotionEvent event) {
    						if(event.getAction()==MotionEvent.ACTION_DOWN)
    						if(v!=null)
    						{
    							LogUtil.d(tag, "action y="+event.getY() +" "+(image.getBottom()-image.getHeight()/3));
    							// Hit test against the image's lower third: with bottom 400 and
    							// height 300, the band is bottom − 100, so a touch counts when 300
    							// < y < 400.
    							if(event.getY()>image.getBottom()-image.getHeight()/3 && event.getY()<image.getBottom())
    							{
 									String number = content.getAdClickUrl3();
									TextView tv = new TextView(getContext());
									if(number.startsWith("tel://"))
									{
										tv.setText("确认拨打电话:"+number.substring(6));
									}else if(number.startsWith("tel:"))
									{
										tv.setText("确认拨打电话:"+number.substring(4));
									}else{
										tv.setText("确认拨打电话:"+number);
									}
									tv.setGravity(Gravity.CENTER);
								    // The positive button, labelled cancel, does nothing; the
								    // negative button, labelled call, runs the call path.
								    new AlertDialog.Builder(getContext()).setView(tv).setPositiveButton("取消", 
	                                		  new DialogInterface.OnClickListener(){

	                                              public void onClick(
	                                                      DialogInterface dialog,
	                                                      int which) {
	                                              }
	                                          })
	                                         .setNegativeButton("呼叫", new android.content.DialogInterface.OnClickListener() {

	                                                        @Override
	                                                        public void onClick(
	                                                                DialogInterface dialog,
	                                                                int which) {
	                                                        	// Removes the overlay, dials the stored number with
	                                                        	// its prefix unchanged, then reports the download as
	                                                        	// the other overlays do.
	                                                        	removeClickView();    							
	                                                        	ADTool.callPhone(getContext(),content.getAdClickUrl3());   			             
	                           			                      new Thread(){
	                           			                      	public void run(){
	                           			                      		boolean res = ADConnection.processTask(EVENT_DOWN, content.getAdClickUrl1());
	                           			                            if(res == false)
	                           			                            {
	                           			                            		ADTaskManager.addTask(EVENT_DOWN, content.getAdClickUrl1());
	                           			                            }
	                           			                      	}
	                           			                      }.start();                         
	                                                        }
	                                                    }).show();   								
    							}
    						}
    						// Returns true for every event, so every touch on the frame is
    						// consumed, including ones outside the band.
    						return true;
    					}
            		});
        			RelativeLayout imageLayout = new RelativeLayout(getContext());
        			RelativeLayout.LayoutParams r1 = new RelativeLayout.LayoutParams(ADTool.fwlayout);
        			r1.alignWithParent = true;
        			int margin = ADConfig.iWidth / 10;
        			r1.setMargins(0, margin, 0, margin);
        			r1.addRule(RelativeLayout.CENTER_IN_PARENT);
        			RelativeLayout.LayoutParams r2 = new RelativeLayout.LayoutParams(ADTool.wwlayout);
        			r2.alignWithParent = true;
        			r2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        			r2.addRule(RelativeLayout.ALIGN_PARENT_TOP);      
        			FrameLayout.LayoutParams f1 = new FrameLayout.LayoutParams(ADTool.fwlayout);
        			f1.gravity = Gravity.CENTER;
        			image.setScaleType(ScaleType.CENTER);
        			imageLayout.addView(image,r1);
        			frame.addView(imageLayout,f1);
    	    		ImageView close = ADTool.createCloseButton2(getContext());
    	    	    if(close!=null)
    	    	    {
    	    	    	close.setOnClickListener(listener);
    	    	    	imageLayout.addView(close,r2);
    	    	    }else{
    	    	    	Button quit = new Button(getContext());
    	    	    	quit.setText("\ufffd?\ufffd\ufffd");
    	    	    	quit.setOnClickListener(listener);
    	    	    	imageLayout.addView(quit,r2);
    	    	    }
        			clickView = frame;    
        			res = true;        			
        		}
    		}
    	}    	
    	return res;
	  
  }
 
 /**
  * Builds a bottom sheet over a dimmed backdrop with the slogan, a question, and confirm and
  * cancel buttons. It needs URL 3, the slogan and URL 1; otherwise it returns false and clickView
  * stays unchanged.
  */
 private boolean createClickViewWhenButtonphone() {
	boolean res = false;
	if(content==null)
	{
		res = false;
	}else  if(content.getAdClickUrl3()!=null &&  content.getAdClickSlogan()!=null &&
			content!=null && content.getAdClickUrl1()!=null &&
			content.getAdClickUrl3()!=null){
		final FrameLayout frame = new FrameLayout(getContext());       
		ImageView add = new ImageView(getContext());    
		
		final LinearLayout container = new LinearLayout(getContext()); 
		TextView tv = new TextView(getContext());
		tv.setText(content.getAdClickSlogan());
		
		TextView question = new TextView(getContext());
		question.setText("是否拨打电话"+content.getAdClickUrl3()+"?");
		
		Button accurate = new Button(getContext());
		accurate.setText("确定");
		
		Button cancel = new Button(getContext());
		cancel.setText("取消");
		// Confirm follows the same remove, dial and report sequence as the big-picture phone
		// dialog.
		accurate.setOnClickListener(new OnClickListener(){
	           public void onClick(View v)
	              {
	            	  removeClickView();    							
                  	ADTool.callPhone(getContext(),content.getAdClickUrl3());   			             
                      new Thread(){
                      	public void run(){
                      		boolean res = ADConnection.processTask(EVENT_DOWN, content.getAdClickUrl1());
                            if(res == false)
                            {
                            		ADTaskManager.addTask(EVENT_DOWN, content.getAdClickUrl1());
                            }
                      	}
                      }.start();                         
	              	
	              }
    		});	

		// Cancel uses the shared listener, which only removes the overlay.
		cancel.setOnClickListener(listener);
		frame.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
    		});
		
		GradientDrawable gd;
		// The gradient runs from light grey at the top to an even dark grey below.
		gd = new GradientDrawable(Orientation.TOP_BOTTOM,new int[]{0xffbabec7, 0xff777777,0xff777777,0xff777777,0xff777777,0xff777777,0xff777777,0xff777777});
    	container.setBackgroundDrawable(gd);
		accurate.getBackground().setDither(true);
		// MULTIPLY tints each button's default background, red for confirm and grey for cancel.
		accurate.getBackground().setColorFilter(0xfff5101e, PorterDuff.Mode.MULTIPLY);     		
		cancel.getBackground().setDither(true);
		cancel.getBackground().setColorFilter(0xff636a75, PorterDuff.Mode.MULTIPLY);


		// Half-transparent black behind the sheet, which dims the app while the overlay is up.
		add.setBackgroundColor(0x80000000);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(16);
		question.setTextSize(16);
		accurate.setTextSize(16);
		cancel.setTextSize(16);
		add.setLayoutParams(ADTool.fflayout);
        frame.setLayoutParams(ADTool.fflayout);
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(ADTool.fwlayout); 
		params1.gravity = Gravity.BOTTOM;
		container.setLayoutParams(params1);
		container.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ADTool.fwlayout);
    	// With iWidth 480, buttons and question get 48 px side and 12 px vertical margins, and the
    	// slogan (params2) gets 12 px side and 24 px vertical margins.
    	params.setMargins(ADConfig.iWidth / 10, ADConfig.iWidth / 40, ADConfig.iWidth / 10, ADConfig.iWidth / 40);	
    	LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ADTool.fwlayout);
    	params2.setMargins(ADConfig.iWidth / 40, ADConfig.iWidth / 20, ADConfig.iWidth / 40, ADConfig.iWidth / 20);	
    	frame.addView(add);
    	container.addView(tv,params2);
    	container.addView(question,params);
    	container.addView(accurate,params);
    	container.addView(cancel,params);
    	frame.addView(container);    	
		clickView = frame;
		res = true;
	}
	return res;
}
		
    
    /**
     * Builds the visible part from the view type; init ignores the result, so an unsupported type
     * leaves the control empty apart from its size.
     */
    private boolean createContentView(AdContent content)
    {
    	boolean res = false;
    	String viewtype = content.getAdViewType();
    	if(viewtype!=null)
    	{
    		if(viewtype.equals(VIEW_BANNER))
    		{
    			res = createContentViewWhenImage();
    		}else if(viewtype.equals(VIEW_LOGO))
    		{
    			res = createContentViewWhenLogo();
    		}else{
    			LogUtil.e(tag, "not supply content type");
    		}
    	}else{
    		LogUtil.e(tag, "content type is null");
    	}
    	return res;
    	
    }
    /**
     * Message code that eventHandler handles by reporting view tracking.
     */
    protected static final int MSG_SHOW = 8;
    private boolean createContentViewWhenImage(){
       	boolean res = false;
        if(content != null)
        {
        	String data = content.getAdViewUrl1();
        	if(data!=null)
        	{
                if(data.contains("?"))
                {
                    data = data.substring(0,data.lastIndexOf("?"));
                }

                webView = ADTool.createWebViewFromUrl(getContext(), data);
            	if(webView!=null)
            	{
                    // The web view is added only once its page has finished loading. The parent
                    // check stops a second onPageFinished from adding it again, and on the first
                    // call it becomes the animated view and the close button is requested.
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            if(webView.getParent() != null) return;
                            LinearLayout ll = new LinearLayout(getContext());
                            ll.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
                            // The web view is sized by ADTool.width and ADTool.height, not by the
                            // bar size used for the control itself.
                            LinearLayout.LayoutParams b = new LinearLayout.LayoutParams(ADTool.width,ADTool.height);
                            ll.addView(webView,b);
                            addView(ll);
                            animView = webView;
                            adView.showCloseButton();

                        }
                    });

                    // Page scripts reach the click path through this bridge. The page itself comes
                    // from ADTool.html through loadData, not from the trimmed URL.
                    webView.addJavascriptInterface(new AdJsObject(), "galdezaAd");
                webView.loadData(ADTool.html,"text/html", "utf-8");
                res = true;
               
            	}
        	}
        }
        return res;
    }

    // 供网页中的脚本调用，转发点击事件
    private class AdJsObject
    {
        /**
         * The annotation is needed for scripts to call this method on newer Android versions.
         * Bridge calls arrive on a WebView thread, so onClick is posted to eventHandler to run on
         * the UI thread.
         */
        @android.webkit.JavascriptInterface
        public void clickAd()
        {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    onClick(webView);
                }
            });
        }
    }


    /**
     * Builds a row with an icon from view data 2, a two-line text from view param 1 that takes the
     * spare width, and a small label, over the bkgColors gradient. Returns false and adds nothing
     * when the bitmap can't be made.
     */
    private boolean createContentViewWhenLogo()
    {
    	boolean res = false;
    	if(content!=null)
    	{
    		// The icon is square at 90% of the bar height, for example 45×45 when barHeight is 50.
    		Bitmap bmp = ADTool.createScaleBitmap(content.getAdViewData2()
    				, (int)(ADConfig.barHeight*(0.9)), (int)(ADConfig.barHeight*(0.9)));
    		
        	if(bmp!=null)
        	{
            	GradientDrawable gd = new GradientDrawable(Orientation.TOP_BOTTOM,bkgColors);
            	this.setBackgroundDrawable(gd);
            	
                ImageView image = new ImageView(getContext());
                image.setImageBitmap(bmp);
                int border = ADTool.pxToDip(2);
                TextView text1 = new TextView(getContext());
                TextView text2 = new TextView(getContext());
                if(content.getAdViewParam1()!=null)
                {
                	text1.setText(content.getAdViewParam1());
                }
                int padding = ADTool.pxToDip(5);
                text1.setPadding(0, padding, 0, padding);
                text1.setGravity(Gravity.LEFT);
                text1.setLines(2);
                text2.setText("Ads by Vellavik");
                text1.setTextColor(0xffffffff);
                text2.setTextColor(0xffffffff);
                text1.setTextSize(14);
                text2.setTextSize(10);
                text2.setPadding(0, padding, 0, padding);
                text2.setGravity(Gravity.BOTTOM);
                // p1 has weight 0 and keeps the icon and label at their own width; p2 has weight 1
                // and gives the text the remaining width.
                LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.FILL_PARENT,0.0f);
                LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.FILL_PARENT,1.0f);
                p1.setMargins(border, 0, border, 0);
                this.addView(image,p1);
                this.addView(text1,p2);
                this.addView(text2,p1);
                // On click only the icon animates, not the whole row.
                this.animView = image;
                
                if(adView!=null) adView.showCloseButton();
                res = true;
                
        	}
    	}
    	return res;

    }
    
    /**
     * Returns a blended copy of basicColors and changes neither bkgColors nor the background. Each
     * channel is averaged with the given color: 0xffa0a0a0 with 0xffff0000 gives a 255, r
     * (160+255)/2 = 207, g 80, b 80, so 0xffcf5050.
     */
    public int[] resetBkgColors(int color)
    {
    	int count = this.basicColors.length;
    	int[] result = new int[count];
    	for(int i=0;i<result.length;i++)
    	{
    		result[i] = basicColors[i];
    		int a0 = Color.alpha(color);
    		int r0= Color.red(color);
    		int g0 = Color.green(color);
    		int b0 = Color.blue(color);
    		
    		int a1 = Color.alpha(result[i]);
    		int r1= Color.red(result[i]);
    		int g1 = Color.green(result[i]);
    		int b1 = Color.blue(result[i]);
    		result[i] = Color.argb((a0+a1)/2, (r0+r1)/2, (g0+g1)/2, (b0+b1)/2);
    	}
		return result;
    	
    }
    

	/**
	 * Both palettes have 16 entries. basicColors is the base that is never written, and bkgColors
	 * starts equal to it and is rewritten by setColorFiliter.
	 */
	private int[] basicColors = new int[]{0xffa0a0a0, 0xff888888,0xff777777,0xff666666,0xff555555,0xff444444,0xff333333,0xff222222,0xff111111
			,0xff000000,0xff000000,0xff000000,0xff000000,0xff000000,0xff000000,0xff000000};
	private int[] bkgColors =  new int[]{0xffa0a0a0, 0xff888888,0xff777777,0xff666666,0xff555555,0xff444444,0xff333333,0xff222222,0xff111111
			,0xff000000,0xff000000,0xff000000,0xff000000,0xff000000,0xff000000,0xff000000};
	
    /**
     * Blends from basicColors, not from the current bkgColors, so repeated calls don't compound:
     * the same color always gives the same palette. The new gradient replaces the background at
     * once, whatever the view type.
     */
    public void setColorFiliter(int color)
    {
        if(bkgColors != null) {
            for(int i=0;i<bkgColors.length;i++)
            {
                int a0 = Color.alpha(color);
                int r0= Color.red(color);
                int g0 = Color.green(color);
                int b0 = Color.blue(color);

                int a1 = Color.alpha(basicColors[i]);
                int r1= Color.red(basicColors[i]);
                int g1 = Color.green(basicColors[i]);
                int b1 = Color.blue(basicColors[i]);


                // Integer division rounds each averaged channel down, for example (255+160)/2 =
                // 207.
                bkgColors[i] = Color.argb((a0+a1)/2,(r0+r1)/2,(g0+g1)/2,(b0+b1)/2);
            }
            GradientDrawable gd = new GradientDrawable(Orientation.TOP_BOTTOM,bkgColors);
            this.setBackgroundDrawable(gd);
        }
    }
    @Override
    public void onClick(View v) {
    	// Order on click: notify the listener, cache the root view, start the animation whose end
    	// triggers the action, then report click tracking.
    	LogUtil.o(tag, "ad is click");
        if(adView != null)
        adView.onClick();
        
        // The walk climbs parents until the next one is getRootView(), so rootView ends up as the
        // root view itself. It needs the control to be attached, and the result is cached after
        // the first click.
        if(rootView==null)
        {
        	ViewParent temp = this;
        	while(temp.getParent()!=this.getRootView())
        	{
        		temp = temp.getParent();
        	}
        	rootView = (View) temp.getParent();
        }
        
        // A new animation is taken on each click and kept in anim, so onAnimationEnd can ignore
        // other animations.
        anim = ADTool.getClickAnimation();
        
        if(anim!=null){
            anim.setAnimationListener(this);
	        if(animView!=null)
			{
	        	animView.startAnimation(anim);
			}else{
				this.startAnimation(anim);
			}	
        }else{
        	LogUtil.e(tag, "get click anim is null");
        }

        // The tracking URLs are read on the UI thread and sent on a new thread, independent of the
        // animation and the click action.
        final ArrayList<String> notifyClickUrls = content.getClickNotificationAddr();
        Log.i("track","click ad");
        new Thread(new Runnable() {
            @Override
            public void run() {
                ADConnection.trackAdWithUrl(notifyClickUrls);
            }
        }).start();

    }
    /**
     * Adds the overlay only when the activity is known, rootView is set, the window exists and the
     * root is a FrameLayout; otherwise nothing is shown. With fullScreen true, FLAG_FULLSCREEN is
     * added only if the saved flags don't have it already.
     */
    private void showClickView(View clickView,boolean fullScreen)
    {
    	if(ADView.getActivity()!=null && rootView!=null)
    	{
    		if(ADView.getActivity() instanceof Activity)
	        {
	            if(((Activity)ADView.getActivity()).getWindow()!=null)
	            {
	            	// Saved on every show, so the removal restores relative to the state just
	            	// before the latest overlay.
	            	oldFlags = ((Activity)ADView.getActivity()).getWindow().getAttributes().flags;
		        	if(clickView!=null)
		        	{
		        		View listView = clickView;
		        		if(rootView instanceof FrameLayout)
		        		{

		        			if(fullScreen)//直接调用全屏
		        			{
		        				if(!ADTool.isFullScreen(oldFlags))
		        				{
    					    		((Activity)ADView.getActivity()).getWindow().addFlags(
    			        					WindowManager.LayoutParams.FLAG_FULLSCREEN);  	
		        				}
			        		}

		        			((FrameLayout)rootView).addView(listView,ADTool.fflayout);
		        		}
		        	}
		        }
	            
	        }
    	}
    }
    private void removeClickView()
    {
    	LogUtil.o(tag, "removeClickView");
    	// Removal is sent to removeHandler, so the view change runs on that handler's thread
    	// whichever callback asks for it.
    	Message msg = new Message();
		msg.what =1;
    	this.removeHandler.sendMessage(msg);   	   	
    }
    /**
     * Created during field initialisation, so it handles messages on the thread that constructs
     * the control.
     */
    Handler removeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
    	if(msg!=null)
		{
			switch(msg.what)
			{
			case 1:
				if(rootView!=null)
				{
					if(rootView instanceof FrameLayout)
					{
			    		// The fullscreen flag is cleared only if it was not set before the overlay
			    		// was shown, so an app that was already fullscreen stays fullscreen.
			    		if(!ADTool.isFullScreen(oldFlags) && ADView.getActivity() instanceof Activity)
			    		{
							((Activity)ADView.getActivity())
			    	         .getWindow()
			    	         .clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			    		}		
						((FrameLayout)rootView).removeView(clickView);
					}	
				}
				break;
			}
		}
		}
    };   

    @Override
    public void onAnimationEnd(Animation animation) {
    	// The identity check skips any animation other than the one started by the latest click.
    	if(animation==anim)
    	{
    		if(content!=null)
    		{
    			LogUtil.d(tag, "onAnimationEnd");
        		// A null click type, SMS or MMS performs no action.
        		if(content.getAdClickType()!=null && !(content.getAdClickType().equals(EVENT_SMS) || content.getAdClickType().equals(EVNET_MMS)))
        		{
        			// A download opens both URL 1 and URL 3 in the browser.
        			if(content.getAdClickType().equals(EVENT_DOWN))//下载
        			{
        			//开启浏览器				
        				ADTool.callBrowser(ADConfig.getContext(), content.getAdClickUrl1());
    					ADTool.callBrowser(ADConfig.getContext(), content.getAdClickUrl3());

        			}else if(content.getAdClickType().equals(EVENT_WEB))
        			{
        				// The web type opens the browser and then asks for the overlay, which
        				// showClickView skips when clickView is null.
        				ADTool.callBrowser(ADConfig.getContext(), content.getAdClickUrl1());
    					this.showClickView(clickView,true);
        			}else if(content.getAdClickType().equals(EVENT_WEB_OLD))
                    {
                            ADTool.callBrowser(ADConfig.getContext(), content.getAdClickUrl1());
                    }else if(content.getAdClickType().equals(EVENT_SHOWBIG))
    				{
    		   			this.showClickView(clickView,true);
    				}else if(content.getAdClickType().equals(EVENT_BUTTON_PHONE))
    				{
    		   			this.showClickView(clickView,false);
    				}else if(content.getAdClickType().equals(EVENT_BIGPIC_PHONE))
    				{
    		   			this.showClickView(clickView,true);
    				}else if(content.getAdClickType().equals(EVENT_VIDEO))//视频播放
    				{
    					// URL 1 may already be a local path if the early video download finished
    					// before the click.
    					Intent video = new Intent(getContext(), GaldezaVideoPage.class);
    					video.putExtra("url", content.getAdClickUrl1());
    					getContext().startActivity(video);
    				}
        		}
        		
    		}
    	}

		
	}

    @Override
    public void onAnimationRepeat(Animation animation) {
		
	}

    @Override
    public void onAnimationStart(Animation animation) {
		
	}

    //当用户点击处理了close后，会触发该类
    private class fullScreenClickListener implements OnClickListener
	{
		@Override
		public void onClick(View v) {
    		LogUtil.d(tag, "full screen clickView onClick");
			removeClickView();					
		}
	}



    /**
     * Handles MSG_SHOW by sending view tracking on a worker thread; the script bridge also posts
     * its clicks here to reach the UI thread.
     */
    Handler eventHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_SHOW:
                    Log.i("track","show ad");
                    final ArrayList<String> notifyShowUrls = content.getViewNotificationAddr();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ADConnection.trackAdWithUrl(notifyShowUrls);
                        }
                    }).start();
                    break;
            }
        }


    };
}
