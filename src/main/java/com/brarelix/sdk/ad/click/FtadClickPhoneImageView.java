/*
 * Extends FtadClickImageView so that a press in the bottom third of the image opens a
 * call-confirmation dialog. The touch handler uses image, reportUrl and publisherId, which come
 * from the superclass, along with phoneNumber set here. Choosing call closes the view, dials
 * through FtIntent and submits a report task to FtadTaskProcesser. The other button only dismisses
 * the dialog.
 */
package com.brarelix.sdk.ad.click;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brarelix.sdk.ad.data.FtadRequest;
import com.brarelix.sdk.ad.task.FtadTaskProcesser;
import com.brarelix.sdk.base.log.FtLog;
import com.brarelix.sdk.base.task.FtTask;
import com.brarelix.sdk.tool.sys.FtIntent;

/**
 * 此类用于点击的图片对话框是电话呼叫
 */
public final class FtadClickPhoneImageView extends FtadClickImageView {
	private static final String tag = FtadClickPhoneImageView.class
			.getSimpleName();

	private String phoneNumber;

	public FtadClickPhoneImageView(Context context) {
		super(context);
	}

	public FtadClickPhoneImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FtadClickPhoneImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Every event returns true, so all touches are consumed. Only ACTION_DOWN can open the dialog,
	 * and a null view is ignored.
	 */
	@Override
	protected boolean onMyTouch(View v, MotionEvent event) {
		final int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {

			if (v == null)
				return true;

			{
				FtLog.d(tag, "action y=", event.getY(), " ", image
						.getBottom()
						- image.getHeight() / 3);
				// The hit band is the lower third of the image. With bottom 900 and height 300, y
				// must lie strictly between 800 and 900.
				if (event.getY() > image.getBottom() - image.getHeight() / 3
						&& event.getY() < image.getBottom()) {

					TextView tv = new TextView(getContext());
					if (phoneNumber.startsWith("tel://")) {
						tv.setText("确认拨打电话:" + phoneNumber.substring(6));
					} else if (phoneNumber.startsWith("tel:")) {
						tv.setText("确认拨打电话:" + phoneNumber.substring(4));
					} else {
						tv.setText("确认拨打电话:" + phoneNumber);
					}
					tv.setGravity(Gravity.CENTER);

					// The positive button carries the cancel label and does nothing beyond the
					// dialog's own dismissal; the negative button places the call and sends the
					// report.
					new AlertDialog.Builder(getContext())
							.setView(tv)
							.setPositiveButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									})
							.setNegativeButton("呼叫",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											notifyToClose();
											FtIntent.callPhone(getContext(),
													phoneNumber);
											FtTask task = new FtTask(
													"2",
													reportUrl,
													FtadRequest
															.getPublisherIdParams(publisherId),
													0);
											FtadTaskProcesser
													.tryToProcessTask(
															getContext(), task);
										}
									}).show();
				}
			}

		}
		return true;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
}
