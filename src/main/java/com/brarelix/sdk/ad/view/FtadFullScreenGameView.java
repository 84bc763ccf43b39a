/*
 * A full-screen game ad view that stays idle unless a cached preference holds "open". startAD
 * marks it shown and may start an FtadManager that feeds content into receiveAdContent. Valid
 * content is parked in ftadContent and message 10 goes to receiveHandler; initByAdContent then
 * adds the FtadBanner child with a random entrance animation, reports the show and clears
 * ftadContent. View types "8.2" and "8.3" also open a full-screen web page through html5Handler.
 * While that page is visible, showHtml5 makes canReceiveAd refuse new content.
 */
package com.brarelix.sdk.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brarelix.sdk.ad.FtadConfig;
import com.brarelix.sdk.ad.FtadStatusListenerHelper;
import com.brarelix.sdk.ad.click.FtadClickFullScreenWebView;
import com.brarelix.sdk.ad.data.FtadContent;
import com.brarelix.sdk.ad.data.FtadReceiveState;
import com.brarelix.sdk.ad.data.FtadRequest;
import com.brarelix.sdk.ad.manager.FtadManager;
import com.brarelix.sdk.ad.manager.FtadOptimizerManager;
import com.brarelix.sdk.ad.task.FtadTaskProcesser;
import com.brarelix.sdk.ad.tool.FtadAnim;
import com.brarelix.sdk.ad.tool.FtadTool;
import com.brarelix.sdk.base.cache.FtSprCache;
import com.brarelix.sdk.base.config.FtConfig;
import com.brarelix.sdk.base.log.FtLog;
import com.brarelix.sdk.base.task.FtTask;
import com.brarelix.sdk.base.view.FtJumpView;
import com.brarelix.sdk.interactive.tools.FtadGameViewListener;
import com.brarelix.sdk.tool.FtUtil;
import com.brarelix.sdk.tool.view.FtViewHelper;

import java.util.Random;

public final class FtadFullScreenGameView extends FtadView implements FtJumpView.FtJumpViewStatusListener {

	private static final String tag = FtadBannerView.class.getSimpleName();
	
	/**
	 * Returned by getCanReceiveAdType; the array holds the single type code "13".
	 */
	private static final String[] canReceiveAdTypes = new String[]{"13"};
	

	private ImageView closeButton;
	private Bitmap closeBitmap;
	private boolean isShowCloseButton;
	
	private FtadGameViewListener listener;
	private FtadBanner adBannerView;
	
	private boolean showHtml5 = false;
	private String html5Url;
	
	/**
	 * Set in the constructor from the cached preference; when false, startAD returns without
	 * marking the view shown or starting a manager.
	 */
	private boolean start = true;
	
	/**
	 * The banner may already exist from init, so the listener is passed on again here; init itself
	 * hands over whatever listener is set at that moment.
	 */
	public void setFtadGameViewListener(FtadGameViewListener listener) {
		this.listener = listener;
		if(adBannerView != null){
			adBannerView.setFtadGameViewListener(listener);
		}
	}
	
	/**
	 * The superclass method is not called, so attaching to a window starts nothing here; ads begin
	 * from startAD.
	 */
	@Override
	protected void onAttachedToWindow() {
	}

	/**
	 * setViewShow(true) is needed because canReceiveAd requires isViewShow. A manager is created
	 * only when none is attached and FtadConfig.isAutoStartManager is set. The interval is passed
	 * on unless it is -1.
	 */
	public void startAD(){
		if (start == false) {
			return;
		}
		this.setViewShow(true);
		if (getAdManager() == null) {
			if (FtadConfig.isAutoStartManager == true) {
				FtadManager fmanager = new FtadManager(getContext());
				fmanager.addFtadNeeder(this);
				if (getManagerDownloadInterval() != -1) {
					fmanager.setDownloadInterval(getManagerDownloadInterval());
				}
				fmanager.start();
			}
		}
	}

	public FtadFullScreenGameView(Context context) {
		this(context, null);
	}

	public FtadFullScreenGameView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public FtadFullScreenGameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The interval of 0 set here is what startAD forwards to a new manager, unless a caller
		// changes it later.
		this.setManagerDownloadInterval(0);
		// Any value other than "open" leaves start false.
		String re = FtSprCache.getSprString(context, "ftadFullScreenGame", "open");
	    if(re.equals("open")){
	     this.start = true;
	    }else{
	     this.start = false;
	    }
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = super.onTouchEvent(event);
		return result;
	}
	
	@Override
	protected void init(Context context, AttributeSet attrs) {
		FtLog.v(tag, "ADView init start");
		
		// The banner reports its jump-view events back to this view, which drives showHtml5
		// through onJumpViewShow and onJumpViewDismiss.
		adBannerView = new FtadBanner(context);
		adBannerView.setFtJumpViewStatusListener(this);
		adBannerView.setFtadGameViewListener(listener);
		adBannerView.setFtadView(this);
		
		if (attrs != null) {
			try {
				// Custom attributes are read from the app's own package namespace. The background
				// defaults to transparent and the close button to hidden.
				String str = "http://schemas.android.com/apk/res/" + context.getPackageName();

				int backgroudColor = attrs.getAttributeUnsignedIntValue(str, "backgroundColor", Color.TRANSPARENT);
				this.setBackgroundColor(backgroudColor);

				isShowCloseButton = attrs.getAttributeBooleanValue(str, "showCloseButton", false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The close button is pinned top-right and stays GONE until showCloseButton runs when
		// content is first shown.
		closeBitmap = FtadTool.createCloseButton(context);
		closeButton = new ImageView(context);
		closeButton.setImageBitmap(closeBitmap);
		if (closeButton != null) {
			RelativeLayout.LayoutParams rLayoutParamsM = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rLayoutParamsM.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rLayoutParamsM.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					close();
				}
			});
			closeButton.setBackgroundColor(Color.TRANSPARENT);
			closeButton.setVisibility(View.GONE);
			this.addView(closeButton, rLayoutParamsM);
		}
		
		this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		FtLog.v(tag, "ADView init end");
	}
	
	/**
	 * Visibility follows isShowCloseButton, which comes from the XML attribute or
	 * setShowCloseButton. It is applied only from initByAdContent.
	 */
	private void showCloseButton() {
		if (closeButton != null) {
			if (!isShowCloseButton) {
				closeButton.setVisibility(View.GONE);
			} else {
				closeButton.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * removeAllViews also drops the banner and the close button. Afterwards the listener helper is
	 * told the ad closed, and the view is detached from its parent.
	 */
	protected void close() {
		this.removeAllViews();
		FtadStatusListenerHelper.onAdClosed(this.getAdIdentify());
		FtViewHelper.removeViewFromSuperView(FtadFullScreenGameView.this);
	}
	
	/**
	 * Content is displayed only while the banner has no parent. Once it has been added, later
	 * content is not shown, but ftadContent is still cleared below.
	 */
	@Override
	protected void initByAdContent() {
		FtLog.d(tag, "receiveAdContent");
		if (adBannerView.getParent() == null) {
			adBannerView.releaseWeb();
			adBannerView.setAdcontent(ftadContent, this.isClickable());

			addView(adBannerView);
			showCloseButton();

			// nextInt(60) yields 0–59, so aniType runs 1–60. If FtadAnim returns null for a type,
			// the banner appears without animation.
			int aniType = new Random().nextInt(60) + 1;
			Animation anim = FtadAnim.getInAnimation(aniType);
			if (anim != null) {
				adBannerView.startAnimation(anim);
			}
			FtadStatusListenerHelper.onShowAdSuccess(this.getAdIdentify());

			// The impression stat task uses type "2" with the content's stat URL and the publisher
			// id. It is sent only when a manager is attached.
			if (this.ftadContent != null) {
				if (getAdManager() != null) {
					FtTask task = new FtTask(
							"2",
							ftadContent.getAdViewStatUrl1(),
							FtadRequest.getPublisherIdParams(getAdManager()
									.getPublisherId()), 0);
					FtadTaskProcesser.tryToProcessTask(getContext(), task);
				}
			}
		}
		// Clearing ftadContent lets receiveAdContentEx accept the next content; it ignores results
		// while a value is still pending.
		ftadContent = null;
	}

	@Override
	public boolean canReceiveAd() {
		boolean webViewCanReceiveContent = true;
		if (adBannerView != null) {
			if (webViewCanReceiveContent) {
				if (adBannerView.isLockedByFtWebView()) {
					webViewCanReceiveContent = false;
				}
			}
		}
		boolean result;
		result = this.isViewShow() && !showHtml5 && webViewCanReceiveContent;
		return result;
	}

	@Override
	public void receiveAdContent(Object obj) {
		if (obj == null) {
			receiveAdContentEx(null);
		} else if (obj instanceof FtadContent) {
			FtadContent adContent = (FtadContent) obj;
			if (showHtml5) {
				receiveAdContentEx(null);
			} else {
				if ("2".equals(adContent.getAdClickType())) {
					FtadOptimizerManager.tryToSaveAoidByPkgName(
							this.getContext(), adContent.getAoid(),
							adContent.getAdViewParam4(), adContent.getAdViewParam5());
				}
				if (adContent.getAdViewType().equals("8.2")) {
					adContent.setAdViewType("2");
					html5Url = adContent.getAdViewUrl3();
					if (FtUtil.isStringBeHttpUrl(html5Url)) {
						html5Handler.sendEmptyMessage(1);
					}
					receiveAdContentEx(adContent);
				} else if (adContent.getAdViewType().equals("8.3")) {
					adContent.setAdViewType("3");
					html5Url = adContent.getAdViewUrl3();
					if (FtUtil.isStringBeHttpUrl(html5Url)) {
						html5Handler.sendEmptyMessage(1);
					}
					receiveAdContentEx(adContent);
				} else {
					receiveAdContentEx(adContent);
				}
			}
		} else {
			receiveAdContentEx(null);
		}
	}

	/**
	 * While ftadContent holds undisplayed content, a new result is dropped with no callback.
	 * Otherwise valid content is stored and message 10 is posted, and invalid content reports
	 * ad_content_error.
	 */
	private void receiveAdContentEx(FtadContent result) {
		if (this.ftadContent == null) {
			if (FtadContent.isViewContentCorrect(result)) {
				this.ftadContent = result;
				receiveHandler.sendEmptyMessage(10);
				FtadStatusListenerHelper.onReceiveAdSuccess(this.getAdIdentify());
			} else {
				FtadStatusListenerHelper.onReceiveAdFailad(this.getAdIdentify(), FtadReceiveState.ad_content_error);
			}
		}
	}

	@Override
	public String[] getCanReceiveAdType() {
		return canReceiveAdTypes;
	}

	protected FtadDoorCurtainView closeListener;

	void setCloseListener(FtadDoorCurtainView doorCurtainInterface) {
		closeListener = doorCurtainInterface;
	}
	
	public void setShowCloseButton(boolean show) {
		isShowCloseButton = show;
	}
	
	public boolean getShowCloseButton() {
		return isShowCloseButton;
	}
	
	public int getAdBarWidth() {
		return FtConfig.getBarWidth(this.getContext());
	}

	public int getAdBarHeight() {
		return FtConfig.getBarHeight(this.getContext());
	}

	/**
	 * Only the full-screen web page clears showHtml5, which lets canReceiveAd accept content
	 * again.
	 */
	@Override
	public void onJumpViewDismiss(FtJumpView jump) {
		if (jump instanceof FtadClickFullScreenWebView) {
			showHtml5 = false;
		}
		FtadStatusListenerHelper.onAdFullScreenClose(this.getAdIdentify());
	}

	@Override
	public void onJumpViewLoadFinished(FtJumpView jump) {
	}

	@Override
	public void onJumpViewLoadProgressChanged(FtJumpView jump, int newProgress100) {
	}

	@Override
	public void onJumpViewLoadStarted(FtJumpView jump) {
	}

	/**
	 * Setting showHtml5 here makes receiveAdContent report failure and canReceiveAd return false
	 * while the page is up.
	 */
	@Override
	public void onJumpViewShow(FtJumpView jump) {
		if (jump instanceof FtadClickFullScreenWebView) {
			showHtml5 = true;
		}
		FtadStatusListenerHelper.onAdFullScreenShow(this.getAdIdentify());
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this view. Message
	 * 1 reads html5Url when it is handled, so content arriving in between can replace the URL
	 * first.
	 */
	final Handler html5Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case 1:
					FtadClickFullScreenWebView webView = new FtadClickFullScreenWebView(getContext());
					webView.setHtml5Url(html5Url);
					webView.setFtJumpViewStatusListener(FtadFullScreenGameView.this);
					webView.setCaller(FtadFullScreenGameView.this);
					webView.notifyToShow();
					break;
				default:
					break;
				}
			}
		}
	};
}
