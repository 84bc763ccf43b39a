package com.brarelix.sdk.base.sys;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brarelix.sdk.base.log.FtLog;
import com.brarelix.sdk.base.view.FtJumpView;

/**
 * The SDK's activity (declared by the host): shows the page that the FtActivityAdapter named in its intent builds
 * (ad click browser/image/video, push detail, wall list) and closes with it.
 */
public class FtActivity extends Activity implements FtJumpView.FtJumpViewStatusListener {

	private static final String tag = FtActivity.class.getSimpleName();
	private static final String adapterKey = "ftactivityadapter";

	public static final boolean isFtActivityReg(Context context) {
		try {
			context.getPackageManager().getActivityInfo(new ComponentName(context, FtActivity.class), 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static final Intent getIntentToFtActivity(Context context, Bundle data, Class<? extends FtActivityAdapter> adapter, int flags) {
		Intent intent = new Intent(context, FtActivity.class);
		if (data != null) {
			intent.putExtras(data);
		}
		intent.putExtra(adapterKey, adapter.getName());
		intent.addFlags(flags);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	public static final boolean sendIntentToFtActivity(Context context, Bundle data, Class<? extends FtActivityAdapter> adapter, int flags) {
		try {
			context.startActivity(getIntentToFtActivity(context, data, adapter, flags));
			return true;
		} catch (Exception e) {
			FtLog.w(tag, e);
			return false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			FtActivityAdapter adapter = (FtActivityAdapter) Class.forName(getIntent().getStringExtra(adapterKey)).newInstance();
			FtJumpView view = adapter.createView(this, getIntent().getExtras());
			view.setCaller(this);
			view.setFtJumpViewStatusListener(this);
			view.notifyToShow();
		} catch (Exception e) {
			FtLog.w(tag, e);
			finish();
		}
	}

	@Override
	public void onJumpViewShow(FtJumpView view) {
	}

	@Override
	public void onJumpViewDismiss(FtJumpView view) {
		finish();
	}

	@Override
	public void onJumpViewLoadStarted(FtJumpView view) {
	}

	@Override
	public void onJumpViewLoadProgressChanged(FtJumpView view, int newProgress) {
	}

	@Override
	public void onJumpViewLoadFinished(FtJumpView view) {
	}
}
