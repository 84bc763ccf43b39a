/*
 * Builds a call-confirmation panel pinned to the bottom of its parent: a dimmed backdrop image,
 * then a vertical box holding a prompt, a confirm button and a cancel button. slogan and
 * phoneNumber must be set before initContent() runs, because the prompt text is fixed there. The
 * confirm handler reads phoneNumber, reportUrl and publisherId only when clicked. Confirm closes
 * the view, dials through FtIntent and hands a report task to FtadTaskProcesser, while cancel only
 * closes.
 */
package com.brarelix.sdk.ad.click;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarelix.sdk.ad.data.FtadRequest;
import com.brarelix.sdk.ad.task.FtadTaskProcesser;
import com.brarelix.sdk.base.log.FtLog;
import com.brarelix.sdk.base.task.FtTask;
import com.brarelix.sdk.base.view.FtJumpView;
import com.brarelix.sdk.tool.device.FtDevice;
import com.brarelix.sdk.tool.sys.FtIntent;
import com.brarelix.sdk.tool.view.FtViewHelper;

public class FtadClickPhoneButtonView extends FtJumpView {
	private static final String tag = FtadClickPhoneButtonView.class
			.getSimpleName();
	/**
	 * When non-empty, this is shown verbatim as the prompt instead of the question built from
	 * phoneNumber.
	 */
	private String slogan;
	private String phoneNumber;
	private String reportUrl;
	private String publisherId;

	public FtadClickPhoneButtonView(Context context) {
		super(context);
	}

	public FtadClickPhoneButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FtadClickPhoneButtonView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Left empty; every child is built in the no-argument initContent().
	 */
	@Override
	protected void initContent(Context context, AttributeSet attrs) {
	}

	@Override
	protected void initContent() {
		// Close-only handler, attached to the cancel button.
		final OnClickListener send = new OnClickListener() {
			@Override
			public void onClick(View v) {
				FtLog.d(tag, "full screen clickView onClick");
				notifyToClose();
			}
		};

		ImageView add = new ImageView(getContext());
		LinearLayout ll = new LinearLayout(getContext());

		TextView tv = new TextView(getContext());
		if (!TextUtils.isEmpty(slogan)) {
			tv.setText(slogan);
		} else if (phoneNumber != null) {
			if (phoneNumber.startsWith("tel://")) {
				String slogan = phoneNumber.substring(6);
				tv.setText("确认拨打" + slogan + "?");
			} else {
				tv.setText("确认拨打" + phoneNumber + "?");
			}
		}

		Button b1 = new Button(getContext());
		b1.setText("确定");

		Button b2 = new Button(getContext());
		b2.setText("取消");

		b1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The panel closes before dialing. callPhone receives the raw phoneNumber with any
				// prefix still on it. The report task is built at click time, so setter calls made
				// after initContent still take effect here.
				notifyToClose();

				FtIntent.callPhone(getContext(), phoneNumber);

				FtTask task = new FtTask("2", reportUrl,
						FtadRequest.getPublisherIdParams(publisherId), 0);
				FtadTaskProcesser.tryToProcessTask(getContext(), task);
			}
		});

		b2.setOnClickListener(send);

		// Returning true consumes every touch on this view, so touches outside the buttons go no
		// further.
		setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// Eight evenly spaced gradient stops, the first one colour and the other seven another.
		// The change happens in the top seventh of the box and the rest is flat.
		int colors[] = new int[8];
		int cOrange = 0xffbabec7;
		int cWhite = 0xff777777;
		colors[0] = cOrange;
		colors[1] = cWhite;
		colors[2] = cWhite;
		colors[3] = cWhite;
		colors[4] = cWhite;
		colors[5] = cWhite;
		colors[6] = cWhite;
		colors[7] = cWhite;
		GradientDrawable gd = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, colors);

		ll.setBackgroundDrawable(gd);
		// MULTIPLY tints each button's existing background with a colour while keeping its
		// shading.
		b1.getBackground().setDither(true);
		b1.getBackground().setColorFilter(0xfff5101e, PorterDuff.Mode.MULTIPLY);
		b2.getBackground().setDither(true);
		b2.getBackground().setColorFilter(0xff636a75, PorterDuff.Mode.MULTIPLY);
		add.setBackgroundColor(0x80000000);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(16);
		b1.setTextSize(16);
		b2.setTextSize(16);

		// The backdrop fills the whole view.
		add.setLayoutParams(FtViewHelper.fflayout);

		RelativeLayout.LayoutParams fw = new RelativeLayout.LayoutParams(
				FtViewHelper.fwlayout);
		// The box spans the full width and sits at the bottom.
		fw.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		ll.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams lfw = new LinearLayout.LayoutParams(
				FtViewHelper.fwlayout);
		// Button margins scale with screen width. On a 1080-pixel-wide screen they are 108 px left
		// and right and 27 px top and bottom.
		lfw.setMargins(FtDevice.getScreenWidth(getContext()) / 10,
				FtDevice.getScreenWidth(getContext()) / 40,
				FtDevice.getScreenWidth(getContext()) / 10,
				FtDevice.getScreenWidth(getContext()) / 40);

		LinearLayout.LayoutParams lfw2 = new LinearLayout.LayoutParams(
				FtViewHelper.fwlayout);
		// Prompt margins on the same 1080-px screen are 27 px at the sides and 54 px above and
		// below.
		lfw2.setMargins(FtDevice.getScreenWidth(getContext()) / 40,
				FtDevice.getScreenWidth(getContext()) / 20,
				FtDevice.getScreenWidth(getContext()) / 40,
				FtDevice.getScreenWidth(getContext()) / 20);

		// The backdrop is added first so that the box added later draws above it.
		addView(add);
		ll.addView(tv, lfw2);

		ll.addView(b1, lfw);
		ll.addView(b2, lfw);

		addView(ll, fw);
	}

	@Override
	protected boolean isFullScreenShow() {
		return false;
	}

	public String getReportUrl() {
		return reportUrl;
	}

	public void setReportUrl(String reportUrl) {
		this.reportUrl = reportUrl;
	}

	public String getSlogan() {
		return slogan;
	}

	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setPublisherId(String pid) {
		this.publisherId = pid;
	}
}
