/*
 * Shows a door-curtain ad docked at the top or bottom of a host FrameLayout: a thin strip holds a
 * control bar plus a banner, and dragging it opens a full-height web page or closes it back.
 * addToFrame must run first; it picks the bar images, builds the child layout and attaches the
 * view with FrameLayout params, which the touch listener, the content setup and the height
 * animation all cast and resize. Accepted content arrives through receiveAdContent and, via
 * receiveHandler, is applied in initByAdContent. Background animation threads post height steps
 * and show/hide switches to layoutHandler.
 */
package com.brarelix.sdk.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brarelix.sdk.ad.FtadStatusListenerHelper;
import com.brarelix.sdk.ad.data.FtadContent;
import com.brarelix.sdk.ad.data.FtadReceiveState;
import com.brarelix.sdk.ad.data.FtadRequest;
import com.brarelix.sdk.ad.task.FtadTaskProcesser;
import com.brarelix.sdk.base.config.FtConfig;
import com.brarelix.sdk.base.log.FtLog;
import com.brarelix.sdk.base.task.FtTask;
import com.brarelix.sdk.base.view.FtWebView;
import com.brarelix.sdk.tool.FtUtil;
import com.brarelix.sdk.tool.bitmap.FtBitmap;
import com.brarelix.sdk.tool.device.FtDevice;
import com.brarelix.sdk.tool.view.FtViewHelper;

/**
 * 门帘广告View。</BR>
 * 必须通过{@link #addToFrame(FrameLayout, int)}方法手动将此View添加到{@link FrameLayout}中，并指定显示在上方或下方。</BR>
 * This class is for door curtain ad.</BR>
 * You must add this View to a {@link FrameLayout} by call {@link #addToFrame(FrameLayout, int)} or this View can't be shown.</BR>
 * There are two position can be choose: top or bottom.</BR>
 */
public final class FtadDoorCurtainView extends FtadView {
	private static final String tag = FtadDoorCurtainView.class.getSimpleName();
	
	/**
	 * 显示在屏幕的上方。</BR>
	 * The position of door curtain on top of screen.</BR>
	 */
	public static final int Position_top = 0;
	
	/**
	 * 显示在屏幕的下方。</BR>
	 * The position of door curtain on down of screen.</BR>
	 */	
	public static final int Position_bottom = 1;
	
	/**
	 * Only these two view types are accepted; initByAdContent maps "6.3" to "3" and "6.2" to "2"
	 * so the inner banner can render them.
	 */
	private static final String[] canReceiveAdTypes = new String[]{"6.3", "6.2"};
	
	/**
	 * Arrow strip whose image flips between showBarPic and closeBarPic as the web page opens and
	 * closes.
	 */
	private ImageView bar;
	private Bitmap upPic;
	private Bitmap downPic;
	private Bitmap showBarPic;
	private Bitmap closeBarPic;
	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that builds this view; the animation threads post here so all layout and visibility changes
	 * happen on that thread. what=1 sets the height to arg1; 2 shows the web page and reports
	 * full-screen show; 3 restores the banner and reports full-screen close; 4 shows the web page
	 * during a drag without any callback.
	 */
	private Handler layoutHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg != null){
				switch (msg.what) {
				case 1:
					// 执行View的改变高度
					int height = msg.arg1;
					// Assumes the view already holds the FrameLayout params given by addToFrame.
					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) FtadDoorCurtainView.this
							.getLayoutParams();
					layoutParams.height = height;
					FtadDoorCurtainView.this.setLayoutParams(layoutParams);
					break;
				case 2:
					// 显示Html5的View
					banner.setVisibility(View.GONE);
					bar.setImageBitmap(closeBarPic);
					web.setVisibility(View.VISIBLE);
					FtadStatusListenerHelper.onAdFullScreenShow(getAdIdentify());
					break;
				case 3:
					// 显示图片的View
					banner.setVisibility(View.VISIBLE);
					bar.setImageBitmap(showBarPic);
					web.setVisibility(View.GONE);
					FtadStatusListenerHelper.onAdFullScreenClose(getAdIdentify());
					break;
				case 4:
					// 单纯View的操作
					banner.setVisibility(View.GONE);
					bar.setImageBitmap(closeBarPic);
					web.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
		}
	};
	private LinearLayout container;
	
	// 记录布局的高度
	private int maxHeight;
	/**
	 * Collapsed height: the bar image height after addToFrame, then banner height plus bar height
	 * once content is shown.
	 */
	private int minHeight;
	
	// 记录门帘的位置
	private int position;
	
	// 记录要展示的Html5页面的url
	private String html5Url;
	
	// 用来展示图文内容的Banner
	private FtadBannerView banner;
	
	// 用来展示Html5页面的WebView
	private FtWebView web;

	/**
	 * Raw screen Y at finger-down; currentY is the Y of the previous touch event.
	 */
	private float startY;
	private float currentY;

	public FtadDoorCurtainView(Context context) {
		super(context);
	}

	public FtadDoorCurtainView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FtadDoorCurtainView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void init(Context context, AttributeSet attrs) {
		maxHeight = FtDevice.getScreenHeight(context);
		
		// Stays hidden until initByAdContent has usable content with an http URL.
		setVisibility(View.GONE);
		setPadding(0, 0, 0, 0);

		upPic = FtBitmap.readBitmapFromAssets(getContext(), "ftad",
				"ftad_door_up.png");
		downPic = FtBitmap.readBitmapFromAssets(getContext(), "ftad",
				"ftad_door_down.png");

		// 设置Web网页加载效果
		this.web = new FtWebView(getContext());
		this.web.setVisibility(View.GONE);
		
		// Added before the container, so the container added in addToFrame is drawn above the web
		// page.
		this.addView(this.web, FtViewHelper.fflayout);

		container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.VERTICAL);
		
		banner = new FtadBannerView(getContext());
		banner.setPadding(0, 0, 0, 0);
		banner.setClickable(false);
		
		// The banner's close action is routed back to this view.
		banner.setCloseListener(this);

		bar = new ImageView(getContext());
		bar.setPadding(0, 0, 0, 0);

		container.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Casts the parent to FrameLayout, so touches are only valid after addToFrame has
				// attached the view.
				maxHeight = ((FrameLayout)FtadDoorCurtainView.this.getParent()).getHeight();
				
				float y = event.getRawY();
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startY = y;
					currentY = y;
					break;
				case MotionEvent.ACTION_MOVE:
					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) FtadDoorCurtainView.this
							.getLayoutParams();
					
					if(position == Position_top){
						// At the top, dragging down grows the curtain; at the bottom the sign
						// flips so dragging up grows it, e.g. bottom position, finger moves from
						// 900 to 870: height rises by 30.
						layoutParams.height = (int) (layoutParams.height + (y - currentY));
					}else if(position == Position_bottom){
						layoutParams.height = (int) (layoutParams.height - (y - currentY));
					}
					
					// Keeps the height between the collapsed strip and the parent's full height.
					if(layoutParams.height < minHeight){
						layoutParams.height = minHeight;
					}
					if(layoutParams.height > maxHeight){
						layoutParams.height = maxHeight;
					}
					FtadDoorCurtainView.this.setLayoutParams(layoutParams);
					
					// On the first move currentY still equals startY, so the web page is only
					// switched in from the second move onward.
					if(currentY != startY){
						Message msg = layoutHandler.obtainMessage();
						msg.what = 4;
						layoutHandler.sendMessage(msg);
					}
					
					currentY = y;
					break;
				case MotionEvent.ACTION_CANCEL:
					// Releasing or cancelling decides between expanding and collapsing from the
					// net drag direction, then resets the drag state.
					showOrHideHtml5Content();
					startY = 0;
					currentY = 0;
					break;
				case MotionEvent.ACTION_UP:
					showOrHideHtml5Content();
					startY = 0;
					currentY = 0;
					break;
				default:
					break;
				}
				
				return true;
			}
		});
	}

	@Override
	protected void initByAdContent() {
		FtLog.d(tag, "receiveAdContent");
		
		// Without an http URL in the third view URL nothing is shown, but the content is still
		// cleared below.
		if (banner != null && ftadContent != null &&
				FtUtil.isStringBeHttpUrl(ftadContent.getAdViewUrl3())) {
			// 设置显示Html5的地址
			html5Url = ftadContent.getAdViewUrl3();
			
			// Both branches differ only in the mapped view type: render in the banner, report
			// success, shrink to banner height plus bar height, then queue a stat task for the
			// first stat URL with the publisher id.
			if (ftadContent.getAdViewType().equals("6.3")) {
				// 修改一下展示类型，以便调用FtadBannerView相关的方法来显示图文内容
				ftadContent.setAdViewType("3");
				banner.receiveAdContent(ftadContent);
				
				FtadStatusListenerHelper
				.onShowAdSuccess(getAdIdentify());
				
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) FtadDoorCurtainView.this
						.getLayoutParams();
				// Relies on addToFrame having set the bar's layout params.
				lp.height = FtConfig.getBarHeight(getContext())
						+ bar.getLayoutParams().height;
				FtadDoorCurtainView.this.setLayoutParams(lp);
				
				minHeight = FtConfig.getBarHeight(getContext())
						+ bar.getLayoutParams().height;
				
				if (ftadContent != null && getAdManager() != null) {
					FtTask task = new FtTask(
							"2",
							ftadContent.getAdViewStatUrl1(),
							FtadRequest
									.getPublisherIdParams(getAdManager()
											.getPublisherId()), 0);

					FtadTaskProcesser.tryToProcessTask(getContext(), task);
				}
				
			}else if (ftadContent.getAdViewType().equals("6.2")) {
				// 修改一下展示类型，以便调用FtadBannerView相关的方法来显示图文内容
				ftadContent.setAdViewType("2");
				banner.receiveAdContent(ftadContent);
				
				FtadStatusListenerHelper
				.onShowAdSuccess(getAdIdentify());
				
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) FtadDoorCurtainView.this
						.getLayoutParams();
				lp.height = FtConfig.getBarHeight(getContext())
						+ bar.getLayoutParams().height;
				FtadDoorCurtainView.this.setLayoutParams(lp);
				
				minHeight = FtConfig.getBarHeight(getContext())
						+ bar.getLayoutParams().height;
				
				if (ftadContent != null && getAdManager() != null) {
					FtTask task = new FtTask(
							"2",
							ftadContent.getAdViewStatUrl1(),
							FtadRequest
									.getPublisherIdParams(getAdManager()
											.getPublisherId()), 0);

					FtadTaskProcesser.tryToProcessTask(getContext(), task);
				}
			}
			
			setVisibility(View.VISIBLE);
		}
		// Cleared in every case so receiveAdContent will accept the next content.
		ftadContent = null;
	}

	@Override
	public boolean canReceiveAd() {
		if(web != null){
			// New ads are accepted only while the view is shown and the web page is not open.
			return this.isViewShow() && (this.web.getVisibility() != View.VISIBLE);
		}else {
			return false;
		}
	}

	@Override
	public String[] getCanReceiveAdType() {
		return canReceiveAdTypes;
	}

	@Override
	public void receiveAdContent(Object obj) {
		if (obj instanceof FtadContent) {
			FtadContent adContent = (FtadContent) obj;
			// Content arriving while earlier content is still pending is ignored without any
			// callback.
			if (ftadContent == null) {
				// Only when ad content is null and ad content
				// is correct then it can get ad content,
				// otherwise it is failed to receive the ad.
				// Or receive ad content failed.
				if (FtadContent.isViewContentCorrect(adContent)
						&& (web.getVisibility() != View.VISIBLE)) {
					// 设置广告数据
					this.ftadContent = adContent;
					
					// Passes the accepted content on through receiveHandler, and success is
					// reported right away.
					receiveHandler.sendEmptyMessage(10);
					
					// No service negotiate. So when content correct it can
					// be considered that it receive the ad content
					// successfully.
					FtadStatusListenerHelper
							.onReceiveAdSuccess(getAdIdentify());
				} else {
					FtadStatusListenerHelper.onReceiveAdFailad(
							getAdIdentify(),
							FtadReceiveState.ad_content_error);
				}
			}
		}
	}
	
	/**
	 * Tears down in order: drops children, unregisters from the ad manager before clearing it,
	 * posts message 5 on receiveHandler, then detaches from the parent.
	 */
	void close() {
		this.removeAllViews();
		if (getAdManager() != null) {
			getAdManager().removeFtadNeeder(this);
		}
		
		this.setAdManager(null);
		receiveHandler.sendEmptyMessage(5);
		
		ViewParent p = this.getParent();
		if (p != null && (p instanceof ViewGroup)) {
			((ViewGroup) p).removeView(this);
		}
	}

	/**
	 * 将{@link FtadDoorCurtainView}添加到传递进来的{@link FrameLayout}，并设置好广告的位置<br>
	 * </br>
	 * 
	 * @param father
	 *            广告的父容器
	 * @param position
	 *            {@link #Position_top}或{@link #Position_bottom}
	 */
	public void addToFrame(FrameLayout father, int position) {
		// A null frame or any position other than the two constants is silently ignored, leaving
		// the view unattached.
		if (father != null
				&& (position == Position_top || position == Position_bottom)) {
			this.position = position;
			
			// The bar shows the arrow pointing into the screen while closed and the opposite arrow
			// while open: at the bottom the up image first, at the top the down image.
			if (this.position == Position_bottom) {
				showBarPic = upPic;
				closeBarPic = downPic;
			} else if (this.position == Position_top) {
				showBarPic = downPic;
				closeBarPic = upPic;
			}
			
			// Full screen width, but only as tall as the bar image, so at first only the bar strip
			// is visible.
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					FtDevice.getScreenWidth(getContext()), showBarPic.getHeight());
			layoutParams.setMargins(0, 0, 0, 0);
			
			// At the bottom the bar sits above the banner with the container aligned to the top;
			// at the top the banner comes first and the bar ends at the bottom edge, so the bar
			// always faces the screen centre.
			if (this.position == Position_bottom) {
				layoutParams.gravity = Gravity.BOTTOM;
				
				// 把所有的View都加进来
				container.removeAllViews();
				
				bar.setImageBitmap(showBarPic);
				
				RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
						FtViewHelper.wwlayout);
				rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				this.addView(container, rp);

				// 显示控制条
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						FtConfig.getBarWidth(getContext()), showBarPic.getHeight());
				lp.setMargins(0, 0, 0, 0);
				lp.gravity = Gravity.TOP;
				container.addView(bar, lp);

				// 显示图文展示的View
				lp = new LinearLayout.LayoutParams(
						FtConfig.getBarWidth(getContext()),
						FtConfig.getBarHeight(getContext()));
				lp.setMargins(0, 0, 0, 0);
				lp.gravity = Gravity.BOTTOM;
				container.addView(banner, lp);
			} else if (this.position == Position_top) {
				layoutParams.gravity = Gravity.TOP;
				
				// 把所有的View都加进来
				container.removeAllViews();
				
				bar.setImageBitmap(showBarPic);

				RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
						FtViewHelper.wwlayout);
				rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				this.addView(container, rp);

				// 显示图文展示的View
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						FtConfig.getBarWidth(getContext()),
						FtConfig.getBarHeight(getContext()));
				lp.setMargins(0, 0, 0, 0);
				lp.gravity = Gravity.TOP;
				container.addView(banner, lp);

				// 显示控制条
				lp = new LinearLayout.LayoutParams(
						FtConfig.getBarWidth(getContext()), showBarPic.getHeight());
				lp.setMargins(0, 0, 0, 0);
				lp.gravity = Gravity.BOTTOM;
				container.addView(bar, lp);
			}
			
			// Until content arrives the collapsed height is just the bar, taken from the height
			// set in the bar's LinearLayout params.
			minHeight = bar.getLayoutParams().height;
			
			father.addView(this, layoutParams);
		}
	};
	
	private void showOrHideHtml5Content(){
		// Top position dragged down, or bottom position dragged up, opens the page; the reverse
		// closes it; no net movement changes nothing.
		if(currentY > startY){
			if(position == Position_top){
				changeWebStatus(true);
			}else if(position == Position_bottom){
				changeWebStatus(false);
			}
		}else if(currentY < startY){
			if(position == Position_top){
				changeWebStatus(false);
			}else if(position == Position_bottom){
				changeWebStatus(true);
			}
		}
	}
	
	/**
	 * Opening loads the URL and animates the height up to maxHeight in 10 px steps every 10 ms,
	 * then sends message 2; closing does the same down to minHeight and sends message 3. Example:
	 * from 150 to 1200 takes 105 steps, about one second.
	 */
	private void changeWebStatus(boolean isShow){
		if(isShow){
			// 加载Html5页面
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) FtadDoorCurtainView.this
					.getLayoutParams();
			if(lp != null){
				final int height = lp.height;
				web.loadUrl(html5Url);
				
				// 动态展开页面
				new Thread() {
					public void run() {
						int start = height;
						int totalheight = maxHeight;
						
						// When already at full height the loop is skipped and only the show
						// message is sent.
						if(start != totalheight){
							while (start < totalheight) {
								start += 10;
								// Clamps the last step, e.g. 1195 + 10 = 1205 becomes 1200.
								if (start > totalheight) {
									start = totalheight;
								}
								Message msg = layoutHandler.obtainMessage();
								msg.what = 1;
								msg.arg1 = start;
								layoutHandler.sendMessage(msg);
								try {
									Thread.sleep(10);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
						
						Message msg = layoutHandler.obtainMessage();
						msg.what = 2;
						layoutHandler.sendMessage(msg);
					};
				}.start();
			}
		}else{
			// 切换到图片页面
			if(web.getVisibility() == View.VISIBLE){
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) FtadDoorCurtainView.this
						.getLayoutParams();
				if(lp != null){
					final int height = lp.height;
					web.loadUrl(html5Url);
					
					// 动态收起页面
					new Thread() {
						public void run() {
							int start = height;
							int totalheight = minHeight;
							
							if(start != totalheight){
								while (start > totalheight) {
									start -= 10;
									// Clamps the last step down to minHeight, e.g. 155 - 10 = 145
									// becomes 150 when minHeight is 150.
									if (start < totalheight) {
										start = totalheight;
									}
									Message msg = layoutHandler.obtainMessage();
									msg.what = 1;
									msg.arg1 = start;
									layoutHandler.sendMessage(msg);
									try {
										Thread.sleep(10);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}
							
							Message msg = layoutHandler.obtainMessage();
							msg.what = 3;
							layoutHandler.sendMessage(msg);
						};
					}.start();
				}
			}
		}
	}

	/**
	 * 获取是否显示Button控件，点击的话会关闭Banner控件
	 */
	public boolean getShowCloseButton() {
		// Without a banner this reports false; otherwise it reads the banner's own setting.
		return banner == null ? false : banner.getShowCloseButton();
	}

	/**
	 * 设置是否显示Button控件，点击的话会关闭Banner控件
	 * 
	 * @param showClose
	 *            true是显示
	 */
	public void setShowCloseButton(boolean showClose) {
		// Only forwards to the inner banner, which owns the close button.
		if (banner != null) {
			banner.setShowCloseButton(showClose);
		}
	}
}
