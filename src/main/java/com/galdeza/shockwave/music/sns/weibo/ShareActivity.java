package com.galdeza.shockwave.music.sns.weibo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galdeza.shockwave.music.BaseFragmentActivity;
import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.widget.AsyncImageView;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

/**
 * Shares a program on Sina Weibo: extras "ProgramTitle", "ProgramImage", "ProgramType" (1 live)
 * and "programLive". Without a valid Weibo token the first send signs in to Weibo.
 */
public class ShareActivity extends BaseFragmentActivity implements View.OnClickListener, RequestListener {
	private EditText share_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		initFragment(R.id.fragment_layout_top, getTopFragment("分享到新浪微博"));
		Intent intent = getIntent();
		boolean live = intent.getBooleanExtra("programLive", intent.getIntExtra("ProgramType", 0) == 1);
		((AsyncImageView) findViewById(R.id.share_image)).setUrl(intent.getStringExtra("ProgramImage"));
		share_text = (EditText) findViewById(R.id.share_text);
		share_text.setText(getString(live ? R.string.string_share_live : R.string.string_share_program,
				intent.getStringExtra("ProgramTitle")));
		findViewById(R.id.share_send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (Constant.accessToken != null && Constant.accessToken.isSessionValid()) {
			new StatusesAPI(Constant.accessToken).update(share_text.getText().toString(), null, null, this);
		} else {
			new SinaLogin(this, 1).loginBySina(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (SinaLogin.mSsoHandler != null) {
			SinaLogin.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	// The Weibo answers may come on the SDK's own thread.
	@Override
	public void onComplete(String response) {
		runOnUiThread(new Runnable() {
			public void run() {
				showToast(R.string.string_share_done);
				finish();
			}
		});
	}

	@Override
	public void onError(WeiboException e) {
		showError(e.getMessage());
	}

	@Override
	public void onIOException(IOException e) {
		showError(e.getMessage());
	}

	private void showError(final String message) {
		runOnUiThread(new Runnable() {
			public void run() {
				showToast(getString(R.string.string_share_failed) + message);
			}
		});
	}
}
