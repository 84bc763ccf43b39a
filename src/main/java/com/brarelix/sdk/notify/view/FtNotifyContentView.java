/*
 * Full-screen view offering an app download from a notification. The layout-building
 * initContent(Context, AttributeSet) creates a title bar (icon, title, type, size), a scrolling
 * body (text and screenshot) and a bar with download and cancel buttons, scaling sizes from a
 * 640-pixel design width. The no-argument initContent later copies the setter values into those
 * widgets. Showing the view reports cpatype 1, download reports 2 and cancel reports 6, each sent
 * to clickStatUrl through FtNotifyTaskProcesser. Download also asks FtService to run
 * FtServiceTaskNotifyApkInstall with the package details, and dismissal recycles the four bitmaps.
 */
package com.brarelix.sdk.notify.view;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brarelix.sdk.base.cache.FtBitmapCache;
import com.brarelix.sdk.base.sys.FtService;
import com.brarelix.sdk.base.task.FtTask;
import com.brarelix.sdk.base.tool.FtTool;
import com.brarelix.sdk.base.view.FtJumpView;
import com.brarelix.sdk.notify.FtNotifyConfig;
import com.brarelix.sdk.notify.data.FtNotifyClearType;
import com.brarelix.sdk.notify.task.FtNotifyTaskProcesser;
import com.brarelix.sdk.tool.bitmap.FtBitmap;
import com.brarelix.sdk.tool.device.FtDevice;
import com.brarelix.sdk.tool.view.FtViewHelper;

public class FtNotifyContentView extends FtJumpView {

	private int bottomBarId;
	
	/**
	 * The widget fields stay null until the layout-building initContent runs, which is why the
	 * no-argument initContent checks each one before use.
	 */
	private TextView titleText;
	private TextView typeText;
	private TextView sizeText;
	
	private TextView contentText;
	private ImageView captureImage;
	private ImageView iconImage;
	private LinearLayout bottomBar;
	private RelativeLayout titleBar;
	
	private int notificationId;
	private String title;
	private String type;
	private String size;
	private String content;
	private String pkgName;
	private String downUrl;
	private String clickStatUrl;
	private String bitmapUrl;
	
	/**
	 * icon and bitmap are recycled in hadDismiss along with the two bar backgrounds, so none of
	 * these bitmaps can be drawn again after dismissal.
	 */
	private Bitmap icon;
	/**
	 * The screenshot comes from setBitmap, or is loaded from the cache by bitmapUrl when it is
	 * still null while the layout is built.
	 */
	private Bitmap bitmap;
	private Bitmap bottomPic,titlePic;

	public FtNotifyContentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FtNotifyContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FtNotifyContentView(Context context) {
		super(context);
	}

	/**
	 * Refreshes the widgets from the current field values; a null type or size shows as the text
	 * null after its label.
	 */
	@Override
	public void initContent() {
		super.initContent();
		if(titleText != null){
			titleText.setText(title);
		}
		if(typeText != null){
			typeText.setText("类型：" + type);
		}
		if(sizeText != null){
			sizeText.setText("大小：" + size);
		}
		if(contentText != null){
			contentText.setText(content);
		}
		if(iconImage != null){
			iconImage.setImageBitmap(icon);
		}
		if(captureImage != null){
			captureImage.setImageBitmap(bitmap);
		}
	}

	/**
	 * Releases the bitmaps behind the bar backgrounds, the icon and the screenshot once the view
	 * is gone.
	 */
	@Override
	protected void hadDismiss() {
		super.hadDismiss();
		FtBitmap.recyle(bottomPic);
		FtBitmap.recyle(titlePic);
		FtBitmap.recyle(icon);
		FtBitmap.recyle(bitmap);
	}

	@Override
	protected void initContent(Context context, AttributeSet attrs) {

		this.setBackgroundColor(0xffeef1ef);

		bottomBarId = 192;
		final int targetScreenWidth = FtDevice.getScreenWidth(context);

		// images and sizes are designed for a 640px wide screen and scaled to the device
		int srcScreenWidth = 640;
		bottomPic = FtBitmap.readBitmapFromAssets(this.getContext(),
				"ftnotify", "push_bottom.jpg");
		titlePic = FtBitmap.readBitmapFromAssets(this.getContext(), "ftnotify", "push_title.jpg");

		// Applies a proportional scale: a 1080-pixel screen gives 1080 / 640 = 1.6875, while a
		// 640-pixel screen keeps the assets unchanged.
		if (srcScreenWidth != targetScreenWidth) {
			float scale = (float) targetScreenWidth / (float) srcScreenWidth;
			bottomPic = FtBitmap.scaleBitmap(bottomPic, scale, true);
			titlePic = FtBitmap.scaleBitmap(titlePic, scale,
					true);

		}
		// Then fits each bitmap that was read to exactly the screen width, so the bar backgrounds
		// span the full width.
		if (bottomPic != null) {
			bottomPic = FtBitmap.scaleBitmapWidth(bottomPic, targetScreenWidth, true);
		}
		if (titlePic != null) {
			titlePic = FtBitmap.scaleBitmapWidth(titlePic, targetScreenWidth, true);

		}

		
		final int init_button_text = 25;
		final int init_padding = 25;
		final int init_big_text = 20;
		final int init_middle_text = 18;
		final int init_small_text = 16;
		
		// Uses integer math, multiplying before dividing. On a 1080-pixel screen, button_text is
		// 25 * 1080 / 640 = 42 (42.19 truncated), padding is 42, big_text 33, middle_text 30 and
		// small_text 27. setTextSize reads these values as sp, not pixels.
		final int button_text = init_button_text * targetScreenWidth
				/ srcScreenWidth;
		final int padding = init_padding * targetScreenWidth / srcScreenWidth;

		final int big_text = init_big_text * targetScreenWidth / srcScreenWidth;
		final int middle_text = init_middle_text * targetScreenWidth
				/ srcScreenWidth;
		final int small_text = init_small_text * targetScreenWidth
				/ srcScreenWidth;

		LinearLayout outPanel = new LinearLayout(context);
		outPanel.setBackgroundDrawable(null);
		outPanel.setOrientation(LinearLayout.VERTICAL);
		this.addView(outPanel, FtViewHelper.fflayout);

		bottomBar = new LinearLayout(context);
		// Puts half the small text size of vertical padding above and below the buttons.
		bottomBar.setPadding(0, small_text / 2, 0, small_text / 2);
		bottomBar.setBackgroundDrawable(new BitmapDrawable(this.getResources(), bottomPic));
		bottomBar.setGravity(Gravity.CENTER_VERTICAL);
		bottomBar.setId(bottomBarId);

		Button down = new Button(context);
		// Tints the default button background; SRC_ATOP recolours only the pixels the background
		// already paints, keeping its shape.
		down.getBackground().setColorFilter(0xffd8e0d6, PorterDuff.Mode.SRC_ATOP);
		down.setText("下载安装");
		down.setTextSize(button_text);
		down.setTextColor(0xff000000);
		down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses the view first, then hands the download fields to FtService under the
				// download keys, naming FtServiceTaskNotifyApkInstall as the task class to run.
				if (jumpListener != null) {
					jumpListener.onJumpViewDismiss(FtNotifyContentView.this);
				}
				Bundle bundle = new Bundle();
				bundle.putString("downloadclickstat", clickStatUrl);
				bundle.putString("downloadpkgname", pkgName);
				bundle.putString("downloadtitle", title);
				bundle.putString("downloadurl", downUrl);
				bundle.putInt("downloadnotiid",notificationId);
				FtService.sendIntentToFtService(getContext(),
						 bundle,FtServiceTaskNotifyApkInstall.class);
				
				FtNotifyContentView.this
				.reportClickStat(2);
				// The notification is cancelled here for every clear type except install_clear,
				// which leaves it posted; its id also goes to the install task in the bundle.
				if(FtNotifyConfig.clearType != FtNotifyClearType.install_clear){
					NotificationManager nm = (NotificationManager) FtNotifyContentView.this.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
					nm.cancel(notificationId);
				}
			}
		});
		
		LinearLayout.LayoutParams lll = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		// Download gets the full padding on the outer left and a quarter of it inside; cancel
		// mirrors this, leaving a gap of padding / 2 between them. Equal weights split the spare
		// bar width evenly.
		lll.setMargins(padding, 0, padding / 4, 0);
		bottomBar.addView(down, lll);

		Button cancel = new Button(context);
		cancel.getBackground().setColorFilter(0xffd8e0d6, PorterDuff.Mode.SRC_ATOP);
		cancel.setText("取消");
		cancel.setTextSize(button_text);
		cancel.setTextColor(0xff000000);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only dismisses the view and reports cpatype 6; the notification stays
				// posted.
				if (jumpListener != null) {
					jumpListener.onJumpViewDismiss(FtNotifyContentView.this);
				}
				FtNotifyContentView.this
						.reportClickStat(6);
			}
		});
		LinearLayout.LayoutParams lll1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		lll1.setMargins(padding / 4, 0, padding, 0);
		bottomBar.addView(cancel, lll1);

		titleBar = new RelativeLayout(context);
		titleBar.setBackgroundDrawable(new BitmapDrawable(this.getResources(), titlePic));
		titleBar.setPadding(0, 0, 0, 5);
		// These ids are used only by the RelativeLayout rules inside titleBar to place views
		// relative to one another.
		final int iconImageId = 111;
		final int titleTextId = 112;
		final int typeTextId = 113;

		// Sets the vertical spacing unit: a target bar height of 3/20 of the screen width, minus
		// both text sizes, split into sixths. On a 1080-pixel screen, (162 - 33 - 27) / 6 = 17, so
		// the title gets 17 above and 8 below, and the type and size lines get 8 above and 17
		// below.
		final int per = (FtDevice.getScreenWidth(context) * 3 / 20
				- big_text - small_text) / 6;
		
		iconImage = new ImageView(context);
		iconImage.setId(iconImageId);
		iconImage.setImageBitmap(icon);
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The icon hugs the left edge, centred vertically, with half the padding on each side.
		rl.setMargins(padding / 2, 0, padding / 2, 0);
		rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rl.addRule(RelativeLayout.CENTER_VERTICAL);
		titleBar.addView(iconImage,rl);
		
		titleText = new TextView(context);
		titleText.setId(titleTextId);
		titleText.setText(title);
		titleText.setTextSize(big_text);
		titleText.setTextColor(0xffffffff);
		titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rl1.addRule(RelativeLayout.RIGHT_OF,iconImageId);
		rl1.topMargin = per;
		rl1.bottomMargin = per/2;
		titleBar.addView(titleText,rl1);

		typeText = new TextView(context);
		typeText.setId(typeTextId);
		typeText.setText("类型：" + type);
		typeText.setTextSize(small_text);
		typeText.setTextColor(0xffffffff);
		RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl2.bottomMargin = per;
		rl2.topMargin = per/2;
		rl2.addRule(RelativeLayout.BELOW,titleTextId);
		rl2.addRule(RelativeLayout.RIGHT_OF,iconImageId);
		titleBar.addView(typeText,rl2);
		
		
		sizeText = new TextView(context);
		sizeText.setText("大小：" + size);
		sizeText.setTextSize(small_text);
		sizeText.setTextColor(0xffffffff);
		RelativeLayout.LayoutParams rl3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Sits to the right of typeText on the same row below the title, two small text sizes
		// away.
		rl3.leftMargin = small_text * 2;
		rl3.bottomMargin = per;
		rl3.topMargin = per/2;
		rl3.addRule(RelativeLayout.BELOW,titleTextId);
		rl3.addRule(RelativeLayout.RIGHT_OF,typeTextId);
		titleBar.addView(sizeText,rl3);
		
		ScrollView scroll = new ScrollView(context);
		scroll.setVerticalFadingEdgeEnabled(true);
		LinearLayout contentPanel = new LinearLayout(context);
		contentPanel.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(contentPanel);

		contentText = new TextView(context);
		contentText.setText(content);
		contentText.setTextSize(big_text);
		contentText.setTextColor(0xff3f3f3f);
		contentText.setBackgroundColor(0xffffffff);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		contentText.setPadding(padding, padding, padding, padding);
		contentPanel.addView(contentText, ll);

		
		// Shows the screenshot under the text; its background matches the view background set at
		// the start.
		captureImage = new ImageView(context);
		captureImage.setPadding(0, padding, 0, padding);
		captureImage.setBackgroundColor(0xffeef1ef);
		captureImage.setImageBitmap(bitmap);
		LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll1.gravity = Gravity.CENTER;
		contentPanel.addView(captureImage, ll1);
		
		// Weight 0 keeps the title and bottom bars at their natural height, while the scroll
		// body's weight of 1 gives it all the remaining height.
		outPanel.addView(titleBar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f));
		outPanel.addView(scroll, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		outPanel.addView(bottomBar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f));


		// load the screenshot in the background and show it on the UI thread
		if(bitmap == null){
			new Thread(){
				public void run() {
					// The cache lookup runs off the UI thread. The result goes into the field so
					// hadDismiss can recycle it, and post moves the image update onto the UI
					// thread.
					bitmap = FtBitmapCache.getBitmapFromCache(bitmapUrl);
					post(new Runnable(){
						@Override
						public void run() {
							if (captureImage != null) {
								captureImage.setImageBitmap(bitmap);
							}
						}});
				};
			}.start();
		}

	}

	@Override
	protected boolean isFullScreenShow() {
		return true;
	}

	@Override
	protected void hadShow() {
		super.hadShow();
		// Sends cpatype 1 every time the view is shown.
		FtNotifyContentView.this.reportClickStat(1);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public void setClickStatUrl(String clickStatUrl) {
		this.clickStatUrl = clickStatUrl;
	}

	/**
	 * A bitmap present when the layout is built skips the background cache load.
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	/**
	 * Read only when no bitmap was set before the layout was built.
	 */
	public void setBitmapUrl(String bitmapUrl) {
		this.bitmapUrl = bitmapUrl;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	public void setNotificationId(int notificationId) {
		this.notificationId = notificationId;
	}
	
	/**
	 * Each statistic builds the same task shape as FtNotifyBrowser ("2", clickStatUrl, the encoded
	 * cpatype and 0). It returns at once, because the send runs on a new thread or is queued when
	 * offline.
	 */
	private void reportClickStat(int cpatype) {
		FtTask task = new FtTask("2", clickStatUrl,
				FtTool.cpatype(cpatype), 0);
		FtNotifyTaskProcesser.tryToProcessTask(getContext(), task);
	}

}
