package com.brarelix.sdk.interactive.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brarelix.sdk.ad.data.FtadContent;
import com.brarelix.sdk.ad.tool.FtadTool;
import com.brarelix.sdk.interactive.tools.FtadInteractiveListener;
import com.brarelix.sdk.tool.FtUtil;
import com.brarelix.sdk.tool.view.FtViewHelper;

/**
 * The layer of an interactive (type 13) ad, laid over the game by FtadBanner: the ad picture (pic1) with the
 * asset picture named by UserInterface on top. Once shown it tells start_ad and show_ad; a tap tells show_web
 * (the click); after IntervalTime seconds (5 when unset) it tells showOver and end_ad and takes itself away.
 */
public class FtadInteractiveView extends FrameLayout {

	private final FtadInteractiveListener listener;
	private final Handler handler = new Handler();
	private final Runnable end = new Runnable() {
		@Override
		public void run() {
			listener.showOver();
			listener.end_ad();
			FtViewHelper.removeViewFromSuperView(FtadInteractiveView.this);
		}
	};
	private FtadContent adcontent;

	public FtadInteractiveView(Context context, FtadInteractiveListener listener) {
		super(context);
		this.listener = listener;
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FtadInteractiveView.this.listener.show_web();
			}
		});
	}

	public void setAdcontent(FtadContent content) {
		adcontent = content;
		removeAllViews();
		ImageView picture = new ImageView(getContext());
		picture.setScaleType(ImageView.ScaleType.FIT_XY);
		picture.setImageBitmap(content.getAdViewPic1());
		addView(picture, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		Bitmap face = FtadTool.createResBitmap(getContext(), content.getAdUserInterface());
		if (face != null) {
			ImageView faceView = new ImageView(getContext());
			faceView.setImageBitmap(face);
			addView(faceView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		listener.start_ad();
		listener.show_ad();
		handler.postDelayed(end, FtUtil.stringToInt(adcontent == null ? null : adcontent.getAdIntervalTime(), 5) * 1000L);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(end);
		super.onDetachedFromWindow();
	}
}
