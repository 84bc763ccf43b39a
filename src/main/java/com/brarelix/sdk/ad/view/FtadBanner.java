/*
 * Shows one ad inside a FrameLayout, and what it shows depends on the ad's view type. The choices
 * are a scaled image, an icon with text, a web page, or an interactive view added after a delay.
 * setAdcontent clears the old content, builds the new view through createContentView (which also
 * picks animView), and then sizes the banner. A tap plays a click animation on animView, and the
 * click is processed when that animation ends. Web view, jump view and interactive callbacks
 * become tasks or click events, or are passed to the listeners the owner sets. Each time a
 * publisher id is needed, it is read again from father's ad manager.
 */
package com.brarelix.sdk.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarelix.sdk.ad.FtadStatusListenerHelper;
import com.brarelix.sdk.ad.click.FtadClickViewHelper;
import com.brarelix.sdk.ad.data.FtadContent;
import com.brarelix.sdk.ad.data.FtadRequest;
import com.brarelix.sdk.ad.task.FtadTaskProcesser;
import com.brarelix.sdk.ad.tool.FtadAnim;
import com.brarelix.sdk.ad.tool.FtadTool;
import com.brarelix.sdk.base.config.FtConfig;
import com.brarelix.sdk.base.log.FtLog;
import com.brarelix.sdk.base.task.FtTask;
import com.brarelix.sdk.base.tool.FtTool;
import com.brarelix.sdk.base.view.FtJumpView;
import com.brarelix.sdk.base.view.FtWebView;
import com.brarelix.sdk.interactive.tools.FtadGameViewListener;
import com.brarelix.sdk.interactive.tools.FtadInteractiveListener;
import com.brarelix.sdk.interactive.view.FtadInteractiveView;
import com.brarelix.sdk.tool.FtUtil;
import com.brarelix.sdk.tool.view.FtViewHelper;

/**
 * A BrarelixAdBanner use to show Ad in any view.
 *
 */
public final class FtadBanner extends FrameLayout implements Animation.AnimationListener, 
                                                               FtJumpView.FtJumpViewStatusListener,
                                                               FtWebView.FtWebViewStateChangeListener,
                                                               FtWebView.FtWebViewDownloadManager,
                                                               FtadInteractiveListener{
    private static final String tag = FtadBanner.class.getSimpleName();
    /**
     * The ad now on screen, replaced by setAdcontent. Every callback below checks it for null
     * before using it.
     */
    private FtadContent adcontent;
    /**
     * Owning view, set through setFtadView. While it is null, the publisher id sent with tasks and
     * clicks is the empty string and no onClick status is reported.
     */
    private FtadView father;
    
    /**
     * Created only for view type "14". onStateChanged moves it between this banner and the decor
     * view, and releaseWeb destroys it and clears the field.
     */
    private FtWebView web;
    /**
     * Logo overlay bitmap, built by FtadTool for the image and logo layouts and shown in the
     * bottom-right corner.
     */
    private Bitmap logoBitmap;
    private ImageView logo;
    
    /**
     * Interactive view for type "13". It is not added when built; timer_run adds it once the start
     * delay has passed.
     */
    FtadInteractiveView fiv;
	/**
	 * Listener instance kept on the object; setAdcontent registers a fresh AdClickListener
	 * instead.
	 */
	AdClickListener ac_listener = new AdClickListener();
	
	/**
	 * Animation from the latest click. onAnimationEnd compares against it so that only this
	 * animation triggers click processing.
	 */
	private Animation anim;
	/**
	 * View the click animation runs on, set by the image, logo and web builders. When it is null,
	 * click() animates the banner itself.
	 */
	private View animView;
	
    /**
     * Receives the jump-view callbacks that the onJumpView methods pass on; may be null.
     */
    private FtJumpView.FtJumpViewStatusListener listener;
    
    /**
     * Sends a tap anywhere on the banner to click().
     */
    private class AdClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            click();
        }
    }
    
    public FtadBanner(Context context) {
        super(context);
        init(context,null);
    }

    public FtadBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }
    
    /**
     * Does no setup. Both constructors call it, and attr is null when the banner is built from
     * code.
     */
    private void init(Context context,AttributeSet attr){
    }
    
	public void setFtJumpViewStatusListener(FtJumpView.FtJumpViewStatusListener listener) {
        this.listener = listener;
    }
	
	@Override
	public void onDetachedFromWindow(){
        // Releases the web view before the superclass detach runs, so it is destroyed each time
        // the banner leaves the window.
        releaseWeb();
		super.onDetachedFromWindow();
	}
	
    /**
     * Detaches this banner as listener and download manager before destroying the web view. The
     * field is then set to null, so repeated calls do nothing and isLockedByFtWebView returns
     * false.
     */
    public void releaseWeb() {
        if (web != null) {
            web.releaseCustomView();
            web.setStateChangedListener(null);
            web.setDownloadManager(null);
            web.destroy();
            web = null;
        }
    }
    
	/**
	 * A null content is ignored and the current view stays. Otherwise every child is removed and
	 * the view is rebuilt from content.
	 */
	void setAdcontent(FtadContent content, boolean clickAble) {
	    if (content != null) {
	        // Cancels a pending interactive timer from earlier content, so an old interactive view
	        // is not added on top of the new ad.
	        handler.removeCallbacks(timer_run);
	        removeAllViews();
	        // The web view may sit in the decor view after switching to browser state, and
	        // removeAllViews only clears this banner's own children, so it is detached from
	        // whatever parent holds it.
	        FtViewHelper.removeViewFromSuperView(web);
    	    long startTime = System.currentTimeMillis();
            this.adcontent = content;
            String ad_type = content.getAdViewType();
            //invoke createContentView and set the field animView
            if (clickAble && !"13".equals(ad_type)) {
                this.setOnClickListener(new AdClickListener());
            }
            createContentView(content);
    		long endTime = System.currentTimeMillis();
    		
    		// The interactive type fills its parent. Every other type is sized to the bar width
    		// and height from FtConfig.
    		if ("13".equals(ad_type)) {
    		    setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 
                        LayoutParams.MATCH_PARENT));
    		} else {
    		    setLayoutParams(new ViewGroup.LayoutParams(FtConfig.getBarWidth(getContext()), 
                        FtConfig.getBarHeight(getContext())));
    		}
    		
    		FtLog.d(tag, "AD init cost time:", Long.valueOf(endTime-startTime));
	    }
	}

	/**
	 * Chooses a builder by view type string: "3" or "8.3" gives an image, "2" or "8.2" gives icon
	 * and text, "14" gives a web page and "13" gives the interactive view. A null or unknown type
	 * is logged and returns false; setAdcontent does not check the result.
	 */
	private boolean createContentView(FtadContent content) {
        boolean result = false;
        
        String viewtype = content.getAdViewType();
        
        if (viewtype != null) {
            if (viewtype.equals("3")
                    || viewtype.equals("8.3")) {
                result = createContentViewWhenImage();
            } else if (viewtype.equals("2")
                    || viewtype.equals("8.2")) {
                result = createContentViewWhenLogo();
            } else if (viewtype.equals("14")) {
                result = createContentViewWhenWeb();
            } else if (viewtype.equals("13")) {
                result = createInteractiveView();
            } else {
                FtLog.e(tag, "not supply content type");
            }
        } else {
            FtLog.e(tag, "content type is null");
        }
        
        return result;
    }

    /**
     * Scales pic1 to exactly the bar size, ignoring its aspect ratio and without filtering, then
     * lays the logo over the bottom-right corner. Returns false when there is no pic1.
     */
    private boolean createContentViewWhenImage() {
        boolean result = false;
        
        if (adcontent != null && adcontent.getAdViewPic1() != null) {
            Bitmap content = Bitmap.createScaledBitmap(
                    adcontent.getAdViewPic1(),
                    FtConfig.getBarWidth(getContext()),
                    FtConfig.getBarHeight(getContext()), false);
            
            if (content != null) {
                ImageView image = new ImageView(getContext());
                image.setImageBitmap(content);
                addView(image);

                logoBitmap = FtadTool.createLogoBitmap(getContext());
                logo = new ImageView(getContext());
                logo.setImageBitmap(logoBitmap);

                addView(logo, new FrameLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                        Gravity.RIGHT | Gravity.BOTTOM));
                
                animView = image;
                
                result = true;
            }
        }
        
        return result;
    }
    
    /**
     * Builds the interactive view and turns off clicks on the banner. When pic1 is present, it
     * posts timer_run after the start delay and hands the content to the view. Without pic1, no
     * timer is posted and the result is false.
     */
    private boolean createInteractiveView(){
    	
    	boolean result = false;
        
        if (adcontent != null) {
        	fiv = new FtadInteractiveView(getContext(), this);
        	setClickable(false);
        	if (adcontent.getAdViewPic1() != null) {
        		String start_off = adcontent.getAdStartTime();
        		Handler handler = this.handler;
        		Runnable timer_run = this.timer_run;
        		// A missing or empty start time falls back to ten seconds.
        		if (start_off == null || start_off.length() == 0) {
        			start_off = "10";
        		}
        		// The start time is in seconds, so "3" posts timer_run with a 3000 ms delay.
        		handler.postDelayed(timer_run, Integer.valueOf(start_off) * 1000);
        		fiv.setAdcontent(adcontent);
        		result = true;
        	}
        }
    	
    	return result;
    }

    /**
     * Builds a horizontal row: a square icon from pic2 on the left, then a text column with param1
     * as main text, param2 as secondary text, and param3 as the color of both. pic1, scaled to the
     * bar size, becomes the banner background when present.
     */
    private boolean createContentViewWhenLogo() {
        boolean result = false;
        
        if (adcontent != null) {
            LinearLayout main = new LinearLayout(getContext());
            LinearLayout textLayout   = new LinearLayout(getContext());
            textLayout.setOrientation(LinearLayout.VERTICAL);
            
            String mainContent = adcontent.getAdViewParam1();
            String addContent = adcontent.getAdViewParam2();
            String colorString = adcontent.getAdViewParam3();
            
            Bitmap iconBitmap = null;
            if (adcontent.getAdViewPic2()!=null){
                // The icon is 90 percent of the bar height on each side, truncated to int; a bar
                // height of 50 gives a 45 by 45 icon.
                iconBitmap = Bitmap.createScaledBitmap(
                                adcontent.getAdViewPic2(),
                                (int)(FtConfig.getBarHeight(getContext()) * 0.9),
                                (int)(FtConfig.getBarHeight(getContext()) * 0.9),
                                false);
            }
            
            Bitmap bkgBitmap = null;
            if (adcontent.getAdViewPic1()!=null) {
                bkgBitmap = Bitmap.createScaledBitmap(
                                adcontent.getAdViewPic1(),
                                FtConfig.getBarWidth(getContext()),
                                FtConfig.getBarHeight(getContext()), false);
            }
            
            ImageView left = new ImageView(getContext());
            TextView t1 = new TextView(getContext());
            TextView t2 = new TextView(getContext());
            
            // Padding puts dis/2 above the main text and dis/4 between the two lines, using
            // integer division. For example, dis 10 gives 5 above and 2 on each side of the gap.
            int dis = FtTool.pxToDip(5);
            t1.setPadding(dis, dis/2, dis, dis/4);
            t1.setGravity(Gravity.LEFT);
            t1.setLines(2);
            t1.setTextSize((float) 12.0);
            
            t2.setTextSize((float) 10.0);
            t2.setPadding(dis, dis/4, dis, dis/2);
            t2.setGravity(Gravity.LEFT);
            
            if (iconBitmap != null) {
                left.setImageBitmap(iconBitmap);
            }
            
            t1.setText(mainContent);
            // An empty secondary text leaves t2 blank but still in the layout.
            if (!TextUtils.isEmpty(addContent)) {
                t2.setText(addContent);
            }
            
            if (!TextUtils.isEmpty(colorString)){
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse;
                // the default text color is then kept.
                try {
                    int color = Color.parseColor(colorString);
                    t1.setTextColor( color);
                    t2.setTextColor( color);
                } catch (IllegalArgumentException e) {
                    FtLog.e(tag, "bad color value");
                }
            }
            
            // Without a background picture, the banner gets a top-to-bottom gradient derived from
            // a fixed color through setColorFiliter.
            if (bkgBitmap == null){
                setColorFiliter(0x8800FFFF);
            } else {
                BitmapDrawable bd = new BitmapDrawable(bkgBitmap);
                setBackgroundDrawable(bd);
            }
            
            // The icon has weight 0 and wraps its width, and the text column has weight 1 and
            // takes the rest of the row. Inside the column, t1 has weight 1 and takes the spare
            // height, while t2 only wraps.
            main.addView(left,new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT,0));
            textLayout.addView(t1,new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,1));
            textLayout.addView(t2,new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,0));
            main.addView(textLayout,new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1));
            
            addView(main);
            
            // The click animation runs on the icon when there is one and on the whole banner
            // otherwise.
            if (iconBitmap != null) {
                this.animView = left;
            } else {
                this.animView = this;
            }
            
            // The logo is added after the row, so it draws on top of it.
            logoBitmap = FtadTool.createLogoBitmap(getContext());
            logo = new ImageView(getContext());
            logo.setImageBitmap(logoBitmap);
            addView(logo, new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.RIGHT | Gravity.BOTTOM));

            result = true;
        }
        
        return result;
    }
    
    /**
     * Builds the web view only when url3 passes FtUtil.isStringBeHttpUrl. It starts in banner
     * state with a transparent background, and this banner acts as both its state listener and its
     * download manager.
     */
    private boolean createContentViewWhenWeb() {
        boolean result = false;
        
        if (adcontent!=null && FtUtil.isStringBeHttpUrl(adcontent.getAdViewUrl3())) {
            web = new FtWebView(getContext());
            web.setInitState(FtWebView.FtWebViewState.banner);
            web.setStateChangedListener(this);
            web.setDownloadManager(this);
            web.setBackgroundColor(0);
            web.setWebBackgroundColor(0);
            web.loadUrl(adcontent.getAdViewUrl3());
            addView(web, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.TOP));
            
            animView = web;
            
            result = true;
        }
        
        return result;
    }
    
    /* (non-Javadoc)
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
    
    /* (non-Javadoc)
     * @see com.brarelix.sdk.interactive.tools.FtadInteractiveListener#showOver()
     */
    @Override
    public void showOver() {
        // Called when the interactive ad finishes showing. It sends a task to the CPA stat url,
        // with the publisher id followed by FtTool.cpatype(1), the same request tryToProcessCpaReq
        // builds for cpatype 1.
        if (adcontent!=null) {
            String pid = "";
            if (father != null && father.getAdManager()!=null 
                    && father.getAdManager().getPublisherId()!=null) {
                pid = father.getAdManager().getPublisherId();
            }
            
            FtTask task = new FtTask("2",
                    adcontent.getAdClickStatUrl1(),
                    pid+FtTool.cpatype(1),
                    0);
            FtadTaskProcesser.tryToProcessTask(getContext(), task);
        }
    }
    
    /* (non-Javadoc)
     * @see com.brarelix.sdk.base.view.FtWebView.FtWebViewStateChangeListener#onStateChanged(com.brarelix.sdk.base.view.FtWebView.FtWebViewState)
     */
    @Override
    public void onStateChanged(FtWebView.FtWebViewState curState) {
        // Banner state puts the web view back inside this banner, clearing any margins and filling
        // it. Browser state moves the web view into the decor view, but only when one is
        // available.
        if (curState == FtWebView.FtWebViewState.banner) {
            if (web!=null) {
                FtViewHelper.removeViewFromSuperView(web);
                
                ViewGroup.LayoutParams vglp = web.getLayoutParams();
                // Margins are reset only when the layout params support them; width and height are
                // set in every case.
                if (vglp instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams vgmlp = (ViewGroup.MarginLayoutParams)vglp;
                    vgmlp.leftMargin = 0;
                    vgmlp.topMargin = 0;
                    vgmlp.bottomMargin = 0;
                    vgmlp.rightMargin = 0;
                }
                
                vglp.width = LayoutParams.MATCH_PARENT;
                vglp.height = LayoutParams.MATCH_PARENT;
                
                this.addView(web);
            }
        } else if (curState == FtWebView.FtWebViewState.browser) {
            if (web != null && web.getDecorView() != null) {
                FtViewHelper.removeViewFromSuperView(web);
                web.addViewToDecorView(web, new FrameLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP));
            }
        }
    }

    /* (non-Javadoc)
     * @see com.brarelix.sdk.base.view.FtWebView.FtWebViewDownloadManager#download(java.lang.String, 
     * java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void download(String downUrl, 
            String cpaUrl, 
            String pkgName, 
            String cpcaoid, 
            String cpaaoid) {
        // Builds a separate click content for the download, with click type "2", the package name
        // and downUrl as url3. The CPC click url and the CPA stat url are copied only when their
        // aoid matches the current ad, so reports go to this ad alone. Non-http urls are ignored.
        if (FtUtil.isStringBeHttpUrl(downUrl)) {
            FtadContent content = new FtadContent("click");
            content.setAdClickType("2");
            content.setAdViewParam4(pkgName);
            content.setAdViewParam5(adcontent.getAdViewParam5());
            
            if (adcontent != null && !TextUtils.isEmpty(adcontent.getAoid())) {
                if (!TextUtils.isEmpty(cpcaoid) && cpcaoid.equals(adcontent.getAoid())) {
                    content.setAdClickUrl1(adcontent.getAdClickUrl1());//CPC url
                    content.setAoid(adcontent.getAoid());
                }
                if (!TextUtils.isEmpty(cpaaoid) && cpaaoid.equals(adcontent.getAoid())) {
                    content.setAdClickStatUrl1(adcontent.getAdClickStatUrl1());//CPA url
                    content.setAoid(adcontent.getAoid());
                }
            }
            
            content.setAdClickUrl3(downUrl);
            
            String pid = "";
            if (father != null && father.getAdManager()!=null 
                    && father.getAdManager().getPublisherId()!=null) {
                pid = father.getAdManager().getPublisherId();
            }
            FtadClickViewHelper.processAdContentClickEvent(this, pid, content, this);
        }
    }
    
    /* (non-Javadoc)
     * @see com.brarelix.sdk.base.view.FtWebView.FtWebViewDownloadManager#download(java.lang.String, 
     * java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void download(String aoid, 
            String pkgName, 
            String cpcaoid, 
            String cpaaoid) {
        // Processes the current ad's own content as a click, and only for click types "2" and "1".
        // The aoid argument is checked for being non-empty but is not compared with the ad's aoid.
        if (!TextUtils.isEmpty(aoid) && adcontent != null && !TextUtils.isEmpty(adcontent.getAoid())) {
            //now we only support the following type
            if ("2".equals(adcontent.getAdClickType()) 
                    || "1".equals(adcontent.getAdClickType())) {
                String pid = "";
                if (father != null && father.getAdManager()!=null 
                        && father.getAdManager().getPublisherId()!=null) {
                    pid = father.getAdManager().getPublisherId();
                }
                FtadClickViewHelper.processAdContentClickEvent(this, pid, adcontent, this);
            }
        }
    }
    
    @Override
    public void tryToProcessCpcReq(String aoid) {
        // Sends a task to the CPC click url only when aoid equals the current ad's aoid. Its
        // parameters come from FtadRequest.getPublisherIdParams.
        if (adcontent != null 
                && !TextUtils.isEmpty(aoid) 
                && !TextUtils.isEmpty(adcontent.getAoid())  
                && aoid.equals(adcontent.getAoid())) {
            String pid = "";
            if (father != null && father.getAdManager()!=null 
                    && father.getAdManager().getPublisherId()!=null) {
                pid = father.getAdManager().getPublisherId();
            }
            FtTask task = new FtTask("2",
                    adcontent.getAdClickUrl1(),
                    FtadRequest.getPublisherIdParams(pid),
                    0);
            FtadTaskProcesser.tryToProcessTask(getContext(), task);
        }
    }
    
    @Override
    public void tryToProcessCpaReq(String aoid, int cpatype) {
        // Like the CPC request, it requires a matching aoid. It sends to the CPA stat url with the
        // publisher id followed by the FtTool.cpatype text for the given type.
        if (adcontent != null 
                && !TextUtils.isEmpty(aoid) 
                && !TextUtils.isEmpty(adcontent.getAoid())  
                && aoid.equals(adcontent.getAoid())) {
            String pid = "";
            if (father != null && father.getAdManager()!=null 
                    && father.getAdManager().getPublisherId()!=null) {
                pid = father.getAdManager().getPublisherId();
            }
            FtTask task = new FtTask("2",
                    adcontent.getAdClickStatUrl1(),
                    pid+FtTool.cpatype(cpatype),
                    0);
            FtadTaskProcesser.tryToProcessTask(getContext(), task);
        }
    }
    
    /**
     * Sets a top-to-bottom gradient background whose colors FtadTool.resetBkgColors derives from
     * the given color.
     */
    private void setColorFiliter(int color){
        int[] colors = FtadTool.resetBkgColors(color);
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        setBackgroundDrawable(gd);
    }
    
    /**
     * With an animation, the click is processed only later in onAnimationEnd. Without one, it is
     * processed at once, and this path does not call FtadStatusListenerHelper.onClick.
     */
    private void click(){
		anim = FtadAnim.getClickAnimation();
		if (anim!=null) {
			anim.setAnimationListener(this);
			
			if (animView != null)
			    animView.startAnimation(anim);
			else
			    this.startAnimation(anim);
		} else {
			FtadClickViewHelper.processAdContentClickEvent(father, adcontent, this);
		}
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    	// Other animations are ignored. onClick is reported only when processing returns true and
    	// father is set.
    	if (animation == anim){
    		if (adcontent != null) {
                FtLog.d(tag, "onAnimationEnd");
                if (FtadClickViewHelper.processAdContentClickEvent(father, adcontent, this)){
                    if (father != null)
                    	FtadStatusListenerHelper.onClick(father.getAdIdentify());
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

    /**
     * Reports false whenever no web view exists.
     */
    public boolean isLockedByFtWebView(){
        return web == null ? false : web.isLock();
    }

    @Override
    public void onJumpViewDismiss(FtJumpView jump) {
        // Each jump-view callback is passed to listener when one is set and dropped otherwise.
        if (listener != null) {
            listener.onJumpViewDismiss(jump);
        }
    }

    @Override
    public void onJumpViewLoadFinished(FtJumpView jump) {
        if (listener != null) {
            listener.onJumpViewLoadFinished(jump);
        }
    }

    @Override
    public void onJumpViewLoadProgressChanged(FtJumpView jump, int percent100) {
        if (listener != null) {
            listener.onJumpViewLoadProgressChanged(jump,percent100);
        }
    }

    @Override
    public void onJumpViewLoadStarted(FtJumpView jump) {
        if (listener != null) {
            listener.onJumpViewLoadStarted(jump);
        }
    }

    @Override
    public void onJumpViewShow(FtJumpView jump) {
        if (listener != null) {
            listener.onJumpViewShow(jump);
        }
    }
    
	/**
	 * Should be called before clicks and tasks happen, because father supplies the publisher id
	 * and the ad identity reported on click.
	 */
	public void setFtadView(FtadView father){
		this.father = father;
	}

	/************************************************
     * Interactive View
     ************************************************/
	Handler handler = new Handler();
	/**
	 * Adds the interactive view when the start delay ends. Any exception is caught and logged, for
	 * example the IllegalStateException that addView throws if fiv already has a parent.
	 */
	Runnable timer_run = new Runnable() {
		
		@Override
		public void run() {
			try {
			    addView(fiv);
			} catch (Exception e) {
			    Log.e("AD Interactive Error", " ", e);
			}
		}
	};
		
	@Override
	public void show_ad() {
		// Reports the ad view to the status helper using the click integration value, while the
		// game listener receives the view integration value. Both values are parsed from strings.
		if (adcontent != null) {
			FtadStatusListenerHelper.onAdView(adcontent.getAoid(), Integer.valueOf(adcontent.getAdClickIntegration()));
			if (fgv_listener != null)
				fgv_listener.didFtadView(adcontent.getAoid(), Integer.valueOf(adcontent.getAdViewIntegration()));
		}
	}

	@Override
	public void show_web() {
		// Processes the interactive ad's click and reports it to the status helper and the game
		// listener only when processing returns true.
		if (adcontent != null) {
		    if (FtadClickViewHelper.processAdContentClickEvent(father, adcontent, this)) {
    			if (adcontent != null) {
    				FtadStatusListenerHelper.onAdClick(adcontent.getAoid(), Integer.valueOf(adcontent.getAdClickIntegration()));
    				if (fgv_listener != null)
    					fgv_listener.didFtadClick(adcontent.getAoid(), Integer.valueOf(adcontent.getAdClickIntegration()));
		        }
    		}
		}
	}
	
	@Override
	public void end_ad() {
		if (adcontent != null) {
			// Reports the ad as closed, and the game as ended to the game listener.
			FtadStatusListenerHelper.onAdClosed(adcontent.getAoid());
			if (fgv_listener != null)
				fgv_listener.didFtadGameEnd(adcontent.getAoid());
		}
	}

	@Override
	public void start_ad() {
		if (adcontent != null) {
			// Reports a successful show, and the game start to the game listener.
			FtadStatusListenerHelper.onShowAdSuccess(adcontent.getAoid());
			if (fgv_listener != null)
				fgv_listener.didFtadGameStart(adcontent.getAoid());
		}
	}

	/**
	 * Optional game listener; every interactive callback checks it for null before calling it.
	 */
	private FtadGameViewListener fgv_listener;
	public void setFtadGameViewListener(FtadGameViewListener listener){
		fgv_listener = listener;
	}
}
