/*
 * A fixed-size banner that draws one piece of ad content and routes clicks, reports and downloads
 * for it. setAdcontent clears the old views and releases any web view, then builds one of three
 * layouts chosen by the content's view type: a scaled image, an icon with title text over a
 * background, or an FtWebView loading a page. As the web view's state listener it moves that view
 * between this banner and the decor view. As its download manager it builds click content for
 * FtadClickViewHelper and sends CPC/CPA report tasks. Jump-view events are passed on to the
 * listener given to setFtJumpViewStatusListener.
 */
package com.brarelix.sdk.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarelix.sdk.ad.click.FtadClickViewHelper;
import com.brarelix.sdk.ad.data.FtadContent;
import com.brarelix.sdk.ad.data.FtadRequest;
import com.brarelix.sdk.ad.task.FtadTaskProcesser;
import com.brarelix.sdk.ad.tool.FtadTool;
import com.brarelix.sdk.base.config.FtConfig;
import com.brarelix.sdk.base.log.FtLog;
import com.brarelix.sdk.base.task.FtTask;
import com.brarelix.sdk.base.tool.FtTool;
import com.brarelix.sdk.base.view.FtJumpView;
import com.brarelix.sdk.base.view.FtJumpView.FtJumpViewStatusListener;
import com.brarelix.sdk.base.view.FtWebView;
import com.brarelix.sdk.base.view.FtWebView.FtWebViewDownloadManager;
import com.brarelix.sdk.base.view.FtWebView.FtWebViewState;
import com.brarelix.sdk.base.view.FtWebView.FtWebViewStateChangeListener;
import com.brarelix.sdk.tool.FtUtil;
import com.brarelix.sdk.tool.view.FtViewHelper;

public final class FtadGameBanner extends FrameLayout implements FtJumpViewStatusListener,FtWebViewDownloadManager,FtWebViewStateChangeListener {
	
	private static final String tag = FtadGameBanner.class.getSimpleName();
	/**
	 * Content currently shown; set by setAdcontent and read by every report, click and download
	 * callback.
	 */
	private FtadContent adcontent;
	/**
	 * Set by each builder to the view that stands for the ad: the content image, the icon (or this
	 * banner when there is no icon), or the web view.
	 */
	private View animView;
	private ImageView logo;
	private Bitmap logoBitmap;
	/**
	 * Non-null only while web-type content is shown; releaseWeb sets it back to null.
	 */
	private FtWebView web;
	/**
	 * Source of the publisher id; when it or its ad manager is missing, reports use an empty
	 * publisher id.
	 */
	private FtadView father;
	public FtadGameBanner(Context context) {
		super(context);
		init(context, null);
	}
	public FtadGameBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
		
	}
	/**
	 * Receives the jump-view events forwarded below; while null those events are dropped.
	 */
	private FtJumpViewStatusListener listener;
	public void setFtJumpViewStatusListener(FtJumpViewStatusListener listener) {
		this.listener = listener;
	}

	@Override
	public void onDetachedFromWindow() {
		// Releasing before super means the web view is destroyed whenever the banner leaves the
		// window; a later releaseWeb call does nothing because web is then null.
		releaseWeb(); 
		super.onDetachedFromWindow();
	}
	/**
	 * Listeners are cleared before destroy so the destroyed view cannot call back into this
	 * banner, and web is nulled so isLockedByFtWebView then returns false.
	 */
	public void releaseWeb() {
		if(web!=null) {
			web.releaseCustomView();
			web.setStateChangedListener(null);
			web.setDownloadManager(null);
			web.destroy();
			web = null;
		}
	}
	/**
	 * 设置广告内容到本组件，按广告类型创建对应的显示内容
	 * @param adcontent
	 */
	void setAdcontent(FtadContent adcontent,boolean flag) {
		// Null content is ignored and the current views stay. The web view is also removed from
		// whatever parent it has, because in the browser state it sits in the decor view rather
		// than in this banner, and is then released.
		if (adcontent != null) {
			removeAllViews();
			FtViewHelper.removeViewFromSuperView(web);
			releaseWeb();
			long r = System.currentTimeMillis();
			this.adcontent = adcontent;
			// The click listener is only installed when flag is true; one installed by an earlier
			// call stays in place when a later call passes false.
			if(flag) {
				setOnClickListener(new AdClickListener());
			}
			createContentView(adcontent);
			long s = System.currentTimeMillis();
			// Size is set after the content is built and always comes from the configured bar
			// size, replacing whatever params the parent gave.
			setLayoutParams(new ViewGroup.LayoutParams(
					FtConfig.getBarWidth(getContext()), FtConfig.getBarHeight(getContext())));
			// 打印创建显示内容的时间
			FtLog.d(tag, "AD init cost time:", (s - r));
		}
	}
	/**
	 * 创建当前的显示View
	 * @param adcontent
	 * @return
	 */
	private boolean createContentView(FtadContent adcontent) {
		// Type strings map as follows: "3", "8.3" and "13" build an image banner, "2" and "8.2" an
		// icon banner, "14" a web banner; any other value or null only logs and returns false,
		// leaving the banner empty.
		boolean has = false;
		String adtype = adcontent.getAdViewType();
		if (adtype != null) {
			if (adtype.equals("3")||adtype.equals("8.3")) {// 图片banner
				has = createContentViewWhenImage();
			} else if (adtype.equals("2")||adtype.equals("8.2")) {// 图标banner在这里一起处理，该处理逻辑包含了创建显示组件和设置背景图片和对应的显示
				has = createContentViewWhenLogo();
			} else if(adtype.equals("14")) {
				has = createContentViewWhenWeb();
			} else if(adtype.equals("13")) {
				has = createContentViewWhenImage();
			} else {
				FtLog.e(tag, "not supply content type");
			}
		} else {
			FtLog.e(tag, "content type is null");
		}
		return has;
	}
	/**
	 * 显示只有图片显示的特殊广告
	 * @return
	 */
	private boolean createContentViewWhenImage() {
		boolean has = false;
		// Needs pic1; it is stretched to exactly bar width by bar height, so the aspect ratio is
		// not kept, and the false flag turns off bilinear filtering.
		if (adcontent != null && adcontent.getAdViewPic1() != null) {
			Bitmap bitmap = Bitmap.createScaledBitmap(
					adcontent.getAdViewPic1(),
					FtConfig.getBarWidth(getContext()),
					FtConfig.getBarHeight(getContext()), false);
			if(bitmap!=null) {
				ImageView contentImageView = new ImageView(getContext());
				contentImageView.setImageBitmap(bitmap);
				addView(contentImageView);
				// The logo is added after the image, so the FrameLayout draws it on top in the
				// bottom-right corner.
				logoBitmap = FtadTool.createLogoBitmap(getContext());
				logo = new ImageView(getContext());
				logo.setImageBitmap(logoBitmap);
				addView(logo, new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
								| Gravity.RIGHT));
				animView = contentImageView;
				has = true;
			}
		}
		return has;
	}
	/**
	 * 主要处理ICON banner 的逻辑
	 * @return
	 */
	private boolean createContentViewWhenLogo() {
		boolean has = false;
		// Builds a horizontal row holding the icon and a vertical column with the title above the
		// subtitle; param1 is the title, param2 the subtitle and param3 an optional text color
		// string.
		if (adcontent != null) {
			LinearLayout layout = new LinearLayout(getContext());
			LinearLayout templayout = new LinearLayout(getContext());
			templayout.setOrientation(LinearLayout.VERTICAL);
			// 获取ADServer返回的参数
			String main = adcontent.getAdViewParam1(); 
			String sub = adcontent.getAdViewParam2();
			String color = adcontent.getAdViewParam3();
			// 图标的处理
			Bitmap mainbitmap = null;
			if (adcontent.getAdViewPic2() != null) {
				// The icon is a square of 0.9 times the bar height, truncated by the int cast;
				// with a bar height of 50 it is 45 by 45.
				mainbitmap = Bitmap.createScaledBitmap(adcontent.getAdViewPic2(),
						(int) (FtConfig.getBarHeight(getContext()) * 0.9),
						(int) (FtConfig.getBarHeight(getContext()) * 0.9), false);
			}
			// 背景图片的处理
			Bitmap bkgbitmap = null;
			if (adcontent.getAdViewPic1() != null) {
				bkgbitmap = Bitmap.createScaledBitmap(adcontent.getAdViewPic1(),
						FtConfig.getBarWidth(getContext()),
						FtConfig.getBarHeight(getContext()), false);
			}
			// 创建
			ImageView icon = new ImageView(getContext());// 图标指示
			TextView maintitle = new TextView(getContext());// 标题
			TextView subtitle = new TextView(getContext());// 副标题
			int padding = FtTool.pxToDip(5);
			// Integer division sets the vertical padding: if padding were 7, the title gets 3 on
			// top and 1 below.
			maintitle.setPadding(padding, padding/2, padding, padding/4);
			maintitle.setGravity(Gravity.LEFT);
			maintitle.setLines(2);
			maintitle.setTextSize(12);
			subtitle.setTextSize(10);
			subtitle.setPadding(padding, padding/4, padding, padding/2);
			subtitle.setGravity(Gravity.LEFT);
			// 设置并赋值
			if (mainbitmap != null) {
				icon.setImageBitmap(mainbitmap);
			}
			maintitle.setText(main);
			// An empty subtitle leaves its TextView blank but still added, so it keeps its padded
			// space in the column.
			if (!TextUtils.isEmpty(sub)) {
				subtitle.setText(sub);
			}
			if(!TextUtils.isEmpty(color)) {
				// Color.parseColor throws IllegalArgumentException for a string it cannot parse;
				// the default text color is then kept.
				try {
					int colorvalue = Color.parseColor(color);
					maintitle.setTextColor(colorvalue);
					subtitle.setTextColor(colorvalue);
				} catch (IllegalArgumentException e) {
					FtLog.e(tag, "bad color value");
				}
			} 
			// Without a background picture a gradient built from this color by setColorFiliter is
			// used instead.
			if (bkgbitmap == null) {
				setColorFiliter(0x8800ffff);
			} else {
				BitmapDrawable bd = new BitmapDrawable(bkgbitmap);
				setBackgroundDrawable(bd);
			}
			// 首先添加图片
			layout.addView(icon, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.FILL_PARENT, 0));
			// 添加文字title
			templayout.addView(maintitle, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			// 添加文字提示
			templayout.addView(subtitle, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 0));
			// 添加前两个之上的模板布局
			layout.addView(templayout, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT, 1));
			// By the weights above, the icon keeps its own width and the text column takes the
			// rest; in the column the title's weight of 1 takes the spare height and the subtitle
			// keeps its own.
			addView(layout);// 添加到本布局中
			// With no icon bitmap the icon view is empty, so the whole banner becomes the view
			// that stands for the ad.
			if (mainbitmap != null) {
				animView = icon;
			} else {
				animView = this;
			}
			logoBitmap = FtadTool.createLogoBitmap(getContext());// 获取logo底板
			logo = new ImageView(getContext());// Logo图标指示
			logo.setImageBitmap(logoBitmap);
			addView(logo, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM// 设置显示logo的位置居右下
							| Gravity.RIGHT));
			has = true;
		}
		return has;
	}
	
	private boolean createContentViewWhenWeb() {
		boolean has = false;
		// Only an http URL in URL3 builds a web banner; otherwise the banner stays empty and false
		// is returned.
		if(adcontent!=null&&FtUtil.isStringBeHttpUrl(adcontent.getAdViewUrl3())) {
			web = new FtWebView(getContext());
			// The web view starts in the banner state with transparent backgrounds, and this
			// banner handles its state changes and downloads.
			web.setInitState(FtWebViewState.banner);
			web.setStateChangedListener(this);
			web.setDownloadManager(this);
			web.setBackgroundColor(0);
			web.setWebBackgroundColor(0);
			web.loadUrl(adcontent.getAdViewUrl3());
			addView(web, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, Gravity.TOP | Gravity.LEFT));
			animView = web;
			has = true;
		}
		return has;
	}
	@Override
	public void showOver() {
		// Sends stat URL1 as a type "2" task whose parameter is the publisher id followed by
		// cpatype(1), the same form tryToProcessCpaReq uses for other types.
		if(adcontent!=null) {
			String publisherId = "";
			if(father!=null&&father.getAdManager()!=null&&father.getAdManager().getPublisherId()!=null) {
				publisherId = father.getAdManager().getPublisherId();
			}
			FtTask task = new FtTask("2", adcontent.getAdClickStatUrl1(), publisherId+FtTool.cpatype(1), 0);
			FtadTaskProcesser.tryToProcessTask(getContext(), task);
		}
	}
	@Override
	public void onStateChanged(FtWebViewState curState) {
		// Back in banner state the web view is taken from wherever it sits, which in browser state
		// is the decor view, and refilled into this banner with its margins cleared.
		if(curState == FtWebViewState.banner) {
			if(web!=null) {
				FtViewHelper.removeViewFromSuperView(web);
				ViewGroup.LayoutParams vglp = web.getLayoutParams();
				if(vglp instanceof MarginLayoutParams) {
					MarginLayoutParams vgmlp = (MarginLayoutParams)vglp;
					vgmlp.leftMargin = 0;
					vgmlp.topMargin = 0 ;
					vgmlp.bottomMargin = 0;
					vgmlp.rightMargin = 0;
				}
				vglp.width = LayoutParams.MATCH_PARENT;
				vglp.height = LayoutParams.MATCH_PARENT;
				// addView without params reuses the layout params already on the web view, which
				// were just reset to fill the parent with no margins.
				addView(web);
			}
		} else if(curState == FtWebViewState.browser) {
			// For browser state the web view moves to the top-left of the decor view at its own
			// size; without a decor view nothing moves.
			if(web!=null&&web.getDecorView()!=null) {
				FtViewHelper.removeViewFromSuperView(web);
				web.addViewToDecorView(web, new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
			}
		}
	}
	@Override
	public void download(String downloadUrl, String cpaClickUrl, String pkgName, String cpcreqAoid, String cpareqAoid) {
		// Builds fresh click content (click type "2", the package name, the download URL as URL3)
		// rather than reusing adcontent; URLs that are not http are ignored.
		if(FtUtil.isStringBeHttpUrl(downloadUrl)) {
			FtadContent content = new FtadContent("click");
			content.setAdClickType("2");
			content.setAdViewParam4(pkgName);
			content.setAdViewParam5(adcontent.getAdViewParam5());
			if(adcontent!=null&&!TextUtils.isEmpty(adcontent.getAoid())) {
				// Click URL1 is copied only when the CPC aoid matches the current aoid, and stat
				// URL1 only when the CPA aoid matches; if only the CPC aoid matches, the content
				// has a click URL but no stat URL.
				if(!TextUtils.isEmpty(cpcreqAoid)&&cpcreqAoid.equals(adcontent.getAoid())) {
					content.setAdClickUrl1(adcontent.getAdClickUrl1());
					content.setAoid(adcontent.getAoid());
				}
				if(!TextUtils.isEmpty(cpareqAoid)&&cpareqAoid.equals(adcontent.getAoid())) {
					content.setAdClickStatUrl1(adcontent.getAdClickStatUrl1());
					content.setAoid(adcontent.getAoid());
				}
			}
			content.setAdClickUrl3(downloadUrl);
			String publisherId = "";
			if (father != null && father.getAdManager() != null
					&& father.getAdManager().getPublisherId() != null) {
				publisherId = father.getAdManager().getPublisherId();
			}
			FtadClickViewHelper.processAdContentClickEvent(this, publisherId,content,this);
		}
	}
	@Override
	public void download(String aoid, String pkgName, String cpcaoid, String cpaaoid) {
		if(!TextUtils.isEmpty(aoid)) {
			// Apart from requiring a non-empty aoid, the arguments are not used: the click is
			// processed from the current content when it has an aoid and click type "1" or "2".
			if(adcontent!=null&&!TextUtils.isEmpty(adcontent.getAoid())&&("2".equals(adcontent.getAdClickType())||"1".equals(adcontent.getAdClickType()))) {
				String publisherId = "";
				if (father != null && father.getAdManager() != null
						&& father.getAdManager().getPublisherId() != null) {
					publisherId = father.getAdManager().getPublisherId();
				}
				FtadClickViewHelper.processAdContentClickEvent(this, publisherId,adcontent,this);
			}
		}
	}
	@Override
	public void tryToProcessCpcReq(String cpcaoid) {
		// The CPC report is sent only when the given aoid equals the current content's aoid; it
		// hits click URL1 with the parameters from getPublisherIdParams.
		if(adcontent!=null&&!TextUtils.isEmpty(cpcaoid)&&!TextUtils.isEmpty(adcontent.getAoid())&&cpcaoid.equals(adcontent.getAoid())) {
			String publisherId = "";
			if(father!=null&&father.getAdManager()!=null&&father.getAdManager().getPublisherId()!=null) {
				publisherId = father.getAdManager().getPublisherId();
			}
			FtTask task = new FtTask("2", adcontent.getAdClickUrl1(), FtadRequest.getPublisherIdParams(publisherId), 0);
			FtadTaskProcesser.tryToProcessTask(getContext(), task);
		}
	}
	@Override
	public void tryToProcessCpaReq(String cpaaoid, int type) {
		// The CPA report is sent only for a matching aoid; it hits stat URL1, with the type
		// appended to the publisher id through cpatype.
		if(adcontent!=null&&!TextUtils.isEmpty(cpaaoid)&&!TextUtils.isEmpty(adcontent.getAoid())&&cpaaoid.equals(adcontent.getAoid())) {
			String publisherId = "";
			if(father!=null&&father.getAdManager()!=null&&father.getAdManager().getPublisherId()!=null) {
				publisherId = father.getAdManager().getPublisherId();
			}
			FtTask task = new FtTask("2", adcontent.getAdClickStatUrl1(), publisherId+FtTool.cpatype(type), 0);
			FtadTaskProcesser.tryToProcessTask(getContext(), task);
		}
	}
	private void setColorFiliter(int colorfiliter) {
		// The background is a top-to-bottom gradient over the colors FtadTool derives from the
		// single given color.
		int[]	colors = FtadTool.resetBkgColors(colorfiliter);
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		setBackgroundDrawable(gd);
	}
	/**
	 * 本广告组件的点击处理入口，可以进行定转和相应浏览器的跳入，这里进行了统一的处理
	 */
	private void click() {
		// Unlike the download paths, this overload is given the FtadView itself instead of a
		// publisher id string.
		FtadClickViewHelper.processAdContentClickEvent(father, adcontent, this);
	}
	public void onAnimationRepeat(Animation animation) {
	}
	public void onAnimationStart(Animation animation) {
	}
	public boolean isLockedByFtWebView() {
		// False whenever no web view exists, such as for image and icon banners or after
		// releaseWeb.
		return web==null?false:web.isLock();
	}
	/**
	 * Installed by setAdcontent only when its flag is true; every tap goes to click().
	 */
	private class AdClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			click();
		}
	}
	@Override
	public void onJumpViewDismiss(FtJumpView jump) {
		if(listener!=null) {
			listener.onJumpViewDismiss(jump);
		}
	}
	@Override
	public void onJumpViewLoadFinished(FtJumpView jump) {
		if(listener!=null) {
			listener.onJumpViewLoadFinished(jump);
		}
	}
	@Override
	public void onJumpViewLoadProgressChanged(FtJumpView jump, int percent100) {
		if(listener!=null) {
			listener.onJumpViewLoadProgressChanged(jump, percent100);
		}
	}
	@Override
	public void onJumpViewLoadStarted(FtJumpView jump) {
		if(listener!=null) {
			listener.onJumpViewLoadStarted(jump);
		}
	}
	@Override
	public void onJumpViewShow(FtJumpView jump) {
		if(listener!=null) {
			listener.onJumpViewShow(jump);
		}
	}
	public void setFtadView(FtadView father) {
		this.father = father;
	}
}
