/*
 * Keeps a static pool, shared by the whole process and holding at most one FtadContent, for
 * full-screen insert ads. canReceiveAd reports whether the pool has room, addAdInsert fills it,
 * and showInsertView takes the pooled content, builds a view over the given activity and asks the
 * FtJumpView base to show it. The content becomes either a full-screen picture (type "4") or an
 * HTML5 page (type "5"), each with a close button in the top-right corner. When the base calls
 * hadShow, click URL1 is reported and the status listener is told the ad was shown.
 */
package com.brarelix.sdk.ad.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brarelix.sdk.ad.FtadConfig;
import com.brarelix.sdk.ad.FtadStatusListener;
import com.brarelix.sdk.ad.data.FtadContent;
import com.brarelix.sdk.ad.data.FtadRequest;
import com.brarelix.sdk.ad.data.FtadShowState;
import com.brarelix.sdk.ad.task.FtadTaskProcesser;
import com.brarelix.sdk.ad.tool.FtadTool;
import com.brarelix.sdk.base.task.FtTask;
import com.brarelix.sdk.base.tool.FtTool;
import com.brarelix.sdk.base.view.FtJumpView;
import com.brarelix.sdk.tool.FtUtil;
import com.brarelix.sdk.tool.device.FtDevice;
import com.brarelix.sdk.tool.view.FtViewHelper;

import java.util.ArrayList;

public final class FtadInsertView extends FtJumpView {

	/**
	 * With a maximum of 1, a second addAdInsert is dropped until showInsertView empties the pool.
	 */
	private static final int maxPoolSize = 1; // 池子最大值，保持为1
	/**
	 * Created lazily by the first addAdInsert; null counts as size 0.
	 */
	private static ArrayList<FtadContent> pool; // 保存FtadContent的组件池
	/**
	 * Set when the picture view is built, or for HTML5 only once the page has finished loading.
	 */
	private boolean contentPrepare = false;
	private Bitmap closeBitmap;
	private ImageView close;
	/**
	 * Click URL1 of the shown content; hadShow sends it as a report only when it is an http URL.
	 */
	private String reportUrl;
	
	private FtadStatusListener listener;
	private String adIdentify;
	private String publisherId;
	
	/**
	 * 接口一，是否可以接收广告
	 * 
	 * @return
	 */
	public static final boolean canReceiveAd() {
		// False when insert ads are turned off in FtadConfig or when the pool already holds its
		// one item.
		return FtadConfig.needInsertAd && getPoolSize() < maxPoolSize;
	}

	/**
	 * 当前插屏装配的池的容量，返回数据值
	 * 
	 * @return
	 */
	static final int getPoolSize() {
		return pool == null ? 0 : pool.size();
	}

	/**
	 * 接口二，放入广告物料到池中
	 * 
	 * @param o
	 */
	public static final void addAdInsert(Object o) {
		// Objects that are not FtadContent, and content beyond capacity, are dropped without
		// notice.
		if (o instanceof FtadContent) {
			FtadContent adc = (FtadContent) o;
			if (pool == null) {
				pool = new ArrayList<FtadContent>();
			}
			if (pool.size() < maxPoolSize) {
				pool.add(adc);
			}
		}
	}

	/**
	 * 接口三，显示出广告
	 * 
	 * @return
	 */
	public static final boolean showInsertView(String publisherId,Activity a, String adIdentify,FtadStatusListener listener) {
		boolean maked= false;
		if (pool != null && pool.size() > 0 && a != null) { 
			FtadContent adc = pool.get(0);
			// The content is removed before it is checked, so content that fails the check is
			// discarded and not tried again.
			pool.remove(adc);
			if(FtadContent.isViewContentCorrect(adc)) {
				// The caller, identifier and listener are set before setAdContent so a build
				// failure can be reported to the right listener with the right identifier.
				FtadInsertView	ai = new FtadInsertView(a);
				ai.setPublisherId(publisherId);
				ai.setCaller(a);
				ai.setAdIdentify(adIdentify);
				ai.setAdStatusListener(listener);
				ai.setAdContent(adc);
				ai.notifyToShow();	
				maked = true;
			}
		}
		return maked;
	}

	public FtadInsertView(Activity context) {
		super(context);
	}

	@Override
	protected void initContent(Context context, AttributeSet attrs) { 
		
	}
	
	@Override
	protected boolean isFullScreenShow() {
		return true;
	}
	
	boolean setAdContent(FtadContent adcontent) {
		boolean showed = false;
		if (adcontent != null) {
			String viewtype = adcontent.getAdViewType();
			// Null content or an empty type returns false without telling the listener; any other
			// type that neither builder accepts reports ad_content_error.
			if (!TextUtils.isEmpty(viewtype)) {
				if (viewtype.equals("4")) {// 图片
					showed = createPicView(adcontent);
				} else if (viewtype.equals("5")) {// html5
					showed = createHtml5View(adcontent);
				}
				if(listener!=null&&!showed) {
					listener.onShowAdFailed(adIdentify, FtadShowState.ad_content_error);
				}
			}
		}
		return showed;
	}

	/**
	 * Create a view to show the picture ad
	 * 
	 * @param adc
	 * @return
	 */
	private boolean createPicView(final FtadContent adc) {
		boolean back = false;
		if (adc != null) {
			String tempUrl = adc.getAdClickUrl1();
			// The picture is used only when click URL1 is an http URL, and it is stretched to the
			// full screen size without keeping its aspect ratio.
			if(FtUtil.isStringBeHttpUrl(tempUrl)) {
				// set image pic
				Bitmap bitmap = Bitmap.createScaledBitmap(adc.getAdViewPic1(),
						FtDevice.getScreenWidth(getContext()),
						FtDevice.getScreenHeight(getContext()), false);
				if (bitmap != null) {
					reportUrl = tempUrl;
					ImageView image = new ImageView(getContext());
					image.setImageBitmap(bitmap);
					// Returning true consumes every touch on the picture, so tapping it does
					// nothing and the touch does not reach views beneath.
					image.setOnTouchListener(new OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return true;
						}
					});
					addView(image, FtViewHelper.fflayout);
					// set close bitmap
					closeBitmap = FtadTool.createCloseButton2(getContext());
					close = new ImageView(getContext());
					close.setImageBitmap(closeBitmap);
					close.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							notifyToClose();
						}
					});
					// The close button sits at the top-right with the same margin on every side;
					// it is added after the content so it is drawn above it.
					RelativeLayout.LayoutParams fll = new RelativeLayout.LayoutParams(FtViewHelper.wwlayout);
					fll.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					fll.addRule(RelativeLayout.ALIGN_PARENT_TOP);

					// 设置和屏幕边缘的距离
					int mar = FtTool.pxToDip(4);
					fll.setMargins(mar, mar, mar, mar);
					addView(close, fll);
					contentPrepare = true;
					back = true;
				} 
			}
		} 
		return back;
	}
	/**
	 * Create a view to show the AdHtml5View
	 * 
	 * @param adc
	 * @return
	 */
	private boolean createHtml5View(FtadContent adc) {
		boolean back = false;
		if (adc != null) {
			String html5Url = adc.getAdViewUrl3();
			String tempUrl = adc.getAdClickUrl1();
			// Both the page URL and the report URL must be http URLs; unlike the picture path,
			// contentPrepare is left for onPageFinished.
			if (FtUtil.isStringBeHttpUrl(html5Url)&&FtUtil.isStringBeHttpUrl(tempUrl)) {
				reportUrl = tempUrl;
				WebView mWebView = new WebView(getContext());
				mWebView.loadUrl(html5Url);
				mWebView.setWebViewClient(new WebViewClient() {
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// Links open inside this same WebView rather than in another app.
						view.loadUrl(url);
						return true;
					}
					public void onPageFinished(WebView view, String url) {
						if (view != null) {
							contentPrepare = true;
						}
					}
				});
				addView(mWebView, FtViewHelper.fflayout);
				// set close bitmap
				closeBitmap = FtadTool.createCloseButton2(getContext());
				close = new ImageView(getContext());
				close.setImageBitmap(closeBitmap);
				close.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						notifyToClose();
					}
				});
				RelativeLayout.LayoutParams fll = new RelativeLayout.LayoutParams(FtViewHelper.wwlayout);
				fll.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				fll.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				// 设置和屏幕边缘的距离
				int mar = FtTool.pxToDip(4);
				fll.setMargins(mar, mar, mar, mar);
				addView(close, fll);
				back = true;
			} 
		} 
		return back;
	}
	
	@Override
	protected void hadShow() {
		// The report task runs before the listener gets its success and full-screen callbacks;
		// without an http report URL only the listener is notified.
		if(FtUtil.isStringBeHttpUrl(reportUrl)) {
			FtTask task = new FtTask("2", reportUrl, FtadRequest.getPublisherIdParams(publisherId), 0);
			FtadTaskProcesser.tryToProcessTask(getContext(), task);
		}
		if(listener!=null) {
			listener.onShowAdSuccess(adIdentify);
			listener.onAdFullScreenShow(adIdentify);
		}
	}
	public void setAdStatusListener(FtadStatusListener listener) {
		this.listener = listener;
	}
	public boolean isContentPrepare() {
		return contentPrepare;
	}
	public String getAdIdentify() {
		return adIdentify;
	}
	public void setAdIdentify(String adIdentify) {
		this.adIdentify = adIdentify;
	}
	public void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}
}
