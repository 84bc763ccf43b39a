/*
 * Shows a settings screen with two switches, one for push messages and one for interactive ads,
 * plus a cache-clean button and two pay links. Each switch listener stores "on" or "off" under its
 * preference key and posts a message code to mHandler. The handler then starts or stops the push
 * service, or only shows a toast for the ad switch. Clean-cache runs CleanCacheTask, which shows
 * the shared progressDialog, wipes WebView and stored-time caches, and then empties the home list.
 * Missing preferences are defaulted to "on" in onCreate.
 */
package com.galdeza.shockwave.music;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.ExclusiveManagerInterface;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.galdeza.shockwave.music.fragment.HomeFragment;
import com.galdeza.shockwave.music.fragment.SubTopBarFragment;
import com.galdeza.shockwave.music.util.SaveLoadTime;
import com.galdeza.shockwave.music.util.SaveSendTime;
import com.galdeza.shockwave.music.util.SharedPreferencesHelper;
import com.galdeza.shockwave.music.util.SystemTools;
import com.galdeza.shockwave.music.view.SlipButton;
import com.galdeza.shockwave.music.view.SlipButton.SlipButtonChangeListener;
import com.igexin.slavesdk.MessageManager;
import com.umeng.analytics.MobclickAgent;

/**
 * Serves as the push switch's own change listener; the ad switch gets the separate sb_ad_listener.
 */
public class JpushConfigActivity extends FragmentActivity implements
		SlipButtonChangeListener {

	private SubTopBarFragment subTopBarFragment;
	private SlipButton sb = null;
	private SlipButton sb_ad = null;
	SharedPreferencesHelper share;
	private ProgressDialog progressDialog;

	private String ischecked;

	private String ischecked_ad;

	/**
	 * Message codes for mHandler; each must be distinct because handleMessage switches on
	 * msg.what.
	 */
	private final int JPUSH_OFF = 0;
	private final int JPUSH_ON = 1;

	private final int AD_OFF = 7;
	private final int AD_ON = 8;

	private final int CLEAN_CACHE = 3;

	/**
	 * Ad switch handler: only posts a toast message and saves the state; nothing else reads
	 * ischecked_ad in this class.
	 */
	SlipButtonChangeListener sb_ad_listener = new SlipButtonChangeListener() {

		@Override
		public void OnChanged(boolean CheckState) {
			if (CheckState) {
				mHandler.sendEmptyMessage(AD_ON);
				share.setValue("ischecked_ad", "on");
			} else {
				mHandler.sendEmptyMessage(AD_OFF);
				share.setValue("ischecked_ad", "off");
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_off);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		Bundle args = new Bundle();
		args.putString("topic", "设置相关");
		subTopBarFragment = new SubTopBarFragment();
		subTopBarFragment.setArguments(args);
		fragmentTransaction.add(R.id.content_fragment_top, subTopBarFragment);
		fragmentTransaction.commit();

		// A null value means the key was never written, so on first launch both features are
		// switched on and the matching toasts appear.
		share = new SharedPreferencesHelper(this);
		ischecked = share.getValue("ischecked");
		ischecked_ad = share.getValue("ischecked_ad");

		if (ischecked == null) {
			share.setValue("ischecked", "on");
			// The message is handled after onCreate returns, on the main thread, so the push
			// service is initialized once the screen is set up.
			mHandler.sendEmptyMessage(JPUSH_ON);
		}

		if (ischecked_ad == null) {
			share.setValue("ischecked_ad", "on");
			mHandler.sendEmptyMessage(AD_ON);
		}

		sb = (SlipButton) findViewById(R.id.splitbutton);
		// The listener is paired with the same preference key it writes, so widget and stored
		// value refer to one setting.
		sb.SetOnChangedListener(this, "ischecked");

		sb_ad = (SlipButton) findViewById(R.id.btn_ad_on);
		sb_ad.SetOnChangedListener(sb_ad_listener, "ischecked_ad");

		Button cleanCache = (Button) findViewById(R.id.btn_clean_cache);

		cleanCache.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				mHandler.sendEmptyMessage(CLEAN_CACHE);
			}
		});

		TextView tv_pay30 = (TextView) findViewById(R.id.tv_pay30);
		tv_pay30.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Pay(JpushConfigActivity.this, "633597Z01000100002");
			}
		});

		TextView tv_pay50 = (TextView) findViewById(R.id.tv_pay50);
		tv_pay50.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Pay(JpushConfigActivity.this, "633597Z01000100003");
			}
		});

	}

	/**
	 * 支付接口
	 * 
	 * @param context
	 */
	private void Pay(final Context context, String spCode) {
		// The callback ignores a null result; result code "000000" is taken as success and any
		// other code as failure, and both toasts append the returned message.
		CMMusicCallback<OrderResult> callback = new CMMusicCallback<OrderResult>() {

			@Override
			public void operationResult(OrderResult paramT) {
				if (paramT == null) {
					return;
				}
				if ("000000".equals(paramT.getResCode())) { // success
					Toast.makeText(context, "订购成功" + paramT.getResMsg(),
							Toast.LENGTH_SHORT).show();
				} else {// failure
					Toast.makeText(context, "订购失败" + paramT.getResMsg(),
							Toast.LENGTH_SHORT).show();

				}
			}

		};

		// Starts a one-time order for the given spCode; the outcome arrives only through the
		// callback above.
		ExclusiveManagerInterface.exclusiveOnce( context, spCode,
				null, callback);

	}

	/**
	 * Push switch handler: the service start or stop and the toast go through mHandler, while the
	 * "on"/"off" value is saved right away.
	 */
	public void OnChanged(boolean CheckState) {
		if (CheckState) {
			mHandler.sendEmptyMessage(JPUSH_ON);
			share.setValue("ischecked", "on");
		} else {
			mHandler.sendEmptyMessage(JPUSH_OFF);
			share.setValue("ischecked", "off");
		}
	}

	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case JPUSH_ON:
				// Initializing with the application context keeps the push service from holding
				// onto this activity.
				MessageManager.getInstance().initialize(
						getApplicationContext());
				Toast.makeText(JpushConfigActivity.this, "推送消息服务已开启！", Toast.LENGTH_SHORT)
						.show();
				break;
			case JPUSH_OFF:
				MessageManager.getInstance().stopService(
						getApplicationContext());
				Toast.makeText(JpushConfigActivity.this, "推送消息服务已关闭！", Toast.LENGTH_SHORT)
						.show();
				break;
			case AD_ON:
				Toast.makeText(JpushConfigActivity.this, "互动广告已开启！",
						Toast.LENGTH_SHORT).show();
				break;
			case AD_OFF:
				Toast.makeText(JpushConfigActivity.this, "互动广告已关闭！",
						Toast.LENGTH_SHORT).show();
				break;
			case CLEAN_CACHE:
				// A new task is created for each click, because an AsyncTask instance can run only
				// once.
				new CleanCacheTask().execute();
				break;
			default:
				break;

			}
		}
	};

	/**
	 * Runs its steps in a fixed order: UI-thread setup, background cleanup, then UI-thread finish
	 * that closes the dialog and refreshes the home list.
	 */
	private class CleanCacheTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingProgressDialog();
			// A throwaway WebView is built on the UI thread only to clear the shared WebView
			// cache, including disk files, and is destroyed right after.
			WebView wv = new WebView(JpushConfigActivity.this);
			wv.clearCache(true);
			wv.destroy();
		}

		@Override
		protected Boolean doInBackground(Void... voids) {
			new SaveLoadTime(JpushConfigActivity.this).cleanLoadTime();
			new SaveSendTime(JpushConfigActivity.this).cleanLoadTime();
			return true;
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			dismissProgressDialog();

			// The Home tab fragment may not exist yet, so its list is cleared only when the lookup
			// returns one.
			Fragment hf = MainActivity.getTabFragment("Home");
			if (hf != null) {
				((HomeFragment) hf).clean_list();
			}
			SystemTools.show_msg(JpushConfigActivity.this, "缓存清理完毕!");
		}
	}

	protected void showLoadingProgressDialog() {
		showProgressDialog("正在清理缓存，请稍等...");
	}

	private boolean destoryed = false;

	private void showProgressDialog(CharSequence message) {
		// Reuses one dialog while it exists; dismissProgressDialog nulls the field, so the next
		// show builds a fresh one.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(true);
		}
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	protected void dismissProgressDialog() {
		// After onDestroy sets destoryed, a task that finishes later no longer touches the dialog.
		if (progressDialog != null && !destoryed) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
        
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Dismisses first and only then sets the flag, so the dialog still closes while the
		// activity is being destroyed.
		dismissProgressDialog();
		destoryed = true;
		super.onDestroy();
	}
        
        
}
