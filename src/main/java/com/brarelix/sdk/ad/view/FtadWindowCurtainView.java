/*
 * Edge-anchored slide-out ad panel: a bar image sits on the screen edge and, when dragged, widens
 * the view to reveal an FtWebView that loads the ad's HTML5 URL. receiveAdContent stores valid
 * content and posts to receiveHandler, and initByAdContent then records the URL, reports success,
 * sends a statistics task and makes the view visible. The caller must place the view with
 * addToFrame, because the drag and animation code casts its layout params to
 * FrameLayout.LayoutParams. Drag moves resize the view directly in the touch listener. Open and
 * close animations run on background threads that post each width step to layoutHandler, which
 * also swaps the web view's visibility and the bar image when a slide finishes.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brarelix.sdk.ad.FtadStatusListenerHelper;
import com.brarelix.sdk.ad.data.FtadContent;
import com.brarelix.sdk.ad.data.FtadReceiveState;
import com.brarelix.sdk.ad.data.FtadRequest;
import com.brarelix.sdk.ad.task.FtadTaskProcesser;
import com.brarelix.sdk.base.log.FtLog;
import com.brarelix.sdk.base.task.FtTask;
import com.brarelix.sdk.base.view.FtWebView;
import com.brarelix.sdk.tool.FtUtil;
import com.brarelix.sdk.tool.bitmap.FtBitmap;
import com.brarelix.sdk.tool.device.FtDevice;
import com.brarelix.sdk.tool.view.FtViewHelper;

public final class FtadWindowCurtainView extends FtadView {

	private static final String tag = FtadWindowCurtainView.class.getSimpleName();
	private final static String[] canReceiveAdTypes = { "7" };

	public FtadWindowCurtainView(Context context) {
		super(context);
	}

	public FtadWindowCurtainView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FtadWindowCurtainView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/* 相关变量 */
	public static final int Position_left = 0;
	public static final int Position_right = 1;
	private FtWebView web;
	private Bitmap showBarPic, closeBarPic;
	private ImageView bar;
	/**
	 * minWidth is the collapsed width, set to the bar width in addToFrame; maxWidth is the screen
	 * width read in init; position holds Position_left or Position_right.
	 */
	private int minWidth, maxWidth, position;
	/**
	 * startX is the raw X at ACTION_DOWN and currentX the raw X of the last down or move event;
	 * their order at release decides whether the panel opens or closes.
	 */
	private float startX, currentX;
	private String html5Url;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brarelix.sdk.ad.view.FtadView#init(android.content.Context,
	 * android.util.AttributeSet)
	 */
	@Override
	protected void init(Context context, AttributeSet attrs) {
		maxWidth = FtDevice.getScreenWidth(context);
		// Hidden until initByAdContent gets valid content; through FtadView.setVisibility this
		// also marks the view as not shown, so canReceiveAd stays false until the view is attached
		// or made visible.
		setVisibility(GONE);
		setPadding(0, 0, 0, 0);

		web = new FtWebView(getContext());
		web.setVisibility(GONE);
		addView(web, FtViewHelper.fflayout);

		showBarPic = FtBitmap.readBitmapFromAssets(getContext(), "ftad", "ftad_window_show.png");
		closeBarPic = FtBitmap.readBitmapFromAssets(getContext(), "ftad", "ftad_window_close.png");
		bar = new ImageView(getContext());
		bar.setPadding(0, 0, 0, 0);
		// The bar is sized to the show image's bitmap; closeBarPic is later drawn into the same
		// params.
		RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(showBarPic.getWidth(), showBarPic.getHeight());
		barParams.setMargins(0, 0, 0, 0);
		barParams.addRule(ALIGN_PARENT_LEFT);
		barParams.addRule(CENTER_VERTICAL);
		addView(bar, barParams);
		bar.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Raw screen X is used because the view itself resizes during the drag, which
				// would shift view-relative coordinates.
				float x = event.getRawX();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startX = x;
					currentX = x;
					break;
				// Release and cancel both settle the panel open or closed from the drag direction,
				// then reset both positions.
				case MotionEvent.ACTION_UP:
					showOrHideHtml5Content();
					startX = 0;
					currentX = 0;
					break;
				case MotionEvent.ACTION_CANCEL:
					showOrHideHtml5Content();
					startX = 0;
					currentX = 0;
					break;
				case MotionEvent.ACTION_MOVE:
					// On the right edge a move from x 1000 to 980 gives -20, so the width grows by
					// 20; on the left edge the same move shrinks it. The result is then clamped to
					// the range minWidth to maxWidth.
					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) FtadWindowCurtainView.this.getLayoutParams();
					if (position == Position_left)
						layoutParams.width += (x - currentX);
					else if (position == Position_right)
						layoutParams.width -= (x - currentX);
					if (layoutParams.width < minWidth)
						layoutParams.width = minWidth;
					// 最大宽度不能超过屏幕宽度
					if (layoutParams.width > maxWidth)
						layoutParams.width = maxWidth;
					FtadWindowCurtainView.this.setLayoutParams(layoutParams);
					// Once the finger has moved away from the down point, message 4 shows the web
					// view and the close image while dragging.
					if (currentX != startX) {
						Message msg = layoutHandler.obtainMessage();
						msg.what = 4;
						layoutHandler.sendMessage(msg);
					}
					currentX = x;
					break;
				}
				return true;
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brarelix.sdk.ad.view.FtadView#initByAdContent()
	 */
	@Override
	protected void initByAdContent() {
		FtLog.d(tag, "receiveAdContent");
		// Only an http URL in getAdViewUrl3 makes the view appear; otherwise the content is
		// dropped without any listener call.
		if (ftadContent != null && FtUtil.isStringBeHttpUrl(ftadContent.getAdViewUrl3())) {
			// 成功，初始化
			html5Url = ftadContent.getAdViewUrl3();
			FtadStatusListenerHelper.onShowAdSuccess(getAdIdentify());

			// Sends a statistics task of type "2" to the stat URL with the publisher id, but only
			// when a manager is set to supply that id.
			if (ftadContent != null && getAdManager() != null) {
				FtTask task = new FtTask("2", ftadContent.getAdViewStatUrl1(),
						FtadRequest.getPublisherIdParams(getAdManager().getPublisherId()), 0);
				FtadTaskProcesser.tryToProcessTask(getContext(), task);
			}
			setVisibility(VISIBLE);
		}
		// Clearing the pending content lets receiveAdContent accept the next ad, whether or not
		// this one was shown.
		ftadContent = null;
	}

	@Override
	public boolean canReceiveAd() {
		// New ads are accepted only while the view counts as shown and the web panel is not
		// expanded.
		return web != null && isViewShow() && web.getVisibility() != View.VISIBLE;
	}

	@Override
	public String[] getCanReceiveAdType() {
		return canReceiveAdTypes;
	}

	@Override
	public void receiveAdContent(Object obj) {
		if (obj instanceof FtadContent) {
			FtadContent adContent = (FtadContent) obj;
			// While an ad is pending (ftadContent not null), further content is ignored with no
			// listener call.
			if (ftadContent == null) {
				if (FtadContent.isViewContentCorrect(adContent) && web.getVisibility() != View.VISIBLE) {
					ftadContent = adContent;
					// UI setup is deferred to receiveHandler, so initByAdContent runs on that
					// handler's thread rather than on the caller's.
					receiveHandler.sendEmptyMessage(FtadView.receive_adview_initbyad);// 通知主线程初始化界面
					FtadStatusListenerHelper.onReceiveAdSuccess(getAdIdentify());
				} else
					FtadStatusListenerHelper.onReceiveAdFailad(getAdIdentify(), FtadReceiveState.ad_content_error);
			}
		}

	}

	public void addToFrame(FrameLayout father) {
		// position starts at 0 (Position_left), so the check passes on the first call, and the
		// view is then placed on the right edge. The height is half the screen, for example 960 on
		// a 1920-pixel screen, and the width starts at the bar width.
		if (father != null && (position == Position_left || position == Position_right)) {
			position = Position_right;
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(showBarPic.getWidth(), FtDevice.getScreenHeight(getContext()) >> 1);
			layoutParams.setMargins(0, 0, 0, 0);
			if (position == Position_left) {
				layoutParams.gravity = Gravity.LEFT;
				bar.setImageBitmap(showBarPic);
			} else if (position == Position_right) {
				layoutParams.gravity = Gravity.RIGHT;
				bar.setImageBitmap(showBarPic);// 打开
			}
			// The bar's params width equals the showBarPic width, so the collapsed panel is
			// exactly the bar.
			minWidth = bar.getLayoutParams().width;
			FtLog.d(tag, "minWidth:", String.valueOf(minWidth));
			father.addView(this, layoutParams);
		}
	}

	private void showOrHideHtml5Content() {
		// On the right edge, ending left of the start opens the panel and ending right of it
		// closes it; the left edge is mirrored. currentX is the last move position, not the
		// ACTION_UP one, so a tap without movement does nothing.
		if (currentX > startX) {
			if (position == Position_left)
				changeWebStatus(true);
			else if (position == Position_right)
				changeWebStatus(false);
		} else if (currentX < startX) {
			if (position == Position_left)
				changeWebStatus(false);
			else if (position == Position_right)
				changeWebStatus(true);
		}
	}

	/**
	 * 变换web内容的显示隐藏
	 * 
	 * @param isShow 是否显示
	 */
	private void changeWebStatus(boolean isShow) {
		if (isShow) {
			// lp is null when the view has no layout params, and then nothing happens.
			final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
			if (lp != null) {
				final int width = lp.width;
				web.loadUrl(html5Url);
				// Widens in 10-pixel steps every 10 ms. From 105 to a maxWidth of 1080 this takes
				// 98 steps, and the last step is clamped from 1085 to 1080.
				new Thread() {

					@Override
					public void run() {
						int start = width;
						int end = maxWidth;
						if (start != end) {
							for (; start < end;) {
								start += 10;
								if (start > end)
									start = end;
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
						// Message 2 shows the web view, sets the close image and reports
						// full-screen show, even when the width already equalled maxWidth.
						Message msg = layoutHandler.obtainMessage();
						msg.what = 2;
						layoutHandler.sendMessage(msg);
					}

				}.start();
			}
		} else {
			// Closing runs only while the web view is visible. It shrinks in the same steps down
			// to minWidth, then message 3 hides the web view, restores the show image and reports
			// full-screen close.
			if (web.getVisibility() == View.VISIBLE) {
				final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
				if (lp != null) {
					final int width = lp.width;
					web.loadUrl(html5Url);
					new Thread() {

						@Override
						public void run() {

							int start = width;
							int end = minWidth;
							if (start != end) {
								for (; start > end;) {
									start -= 10;
									if (start < end)
										start = end;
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
						}

					}.start();
				}
			}
		}

	}

	/**
	 * A no-argument Handler bound to the Looper of the constructing thread, so width steps posted
	 * from animation threads are applied there. Message 1 carries the new width in arg1.
	 */
	private Handler layoutHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg != null)
				switch (msg.what) {
				case 1:
					int width = msg.arg1;
					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
					// The cast requires the parent to be a FrameLayout, as arranged by addToFrame.
					lp.width = width;
					setLayoutParams(lp);
					break;
				case 2:
					web.setVisibility(VISIBLE);
					bar.setImageBitmap(closeBarPic);
					FtadStatusListenerHelper.onAdFullScreenShow(getAdIdentify());
					break;
				case 3:
					web.setVisibility(GONE);
					bar.setImageBitmap(showBarPic);
					FtadStatusListenerHelper.onAdFullScreenClose(getAdIdentify());
					break;
				case 4:
					// Message 4 shows the web view during a drag but reports nothing to listeners;
					// the reports come only from messages 2 and 3.
					web.setVisibility(VISIBLE);
					bar.setImageBitmap(closeBarPic);
					break;
				}
		}
	};

}
