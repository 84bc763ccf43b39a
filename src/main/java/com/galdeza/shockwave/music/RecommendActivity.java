/*
 * Shows a news page in a WebView below a top bar. Links load inside the same WebView, except .m3u8
 * streams, which open WebPlayerActivity. Load errors show a bundled error page or reload the start
 * page. The start page and the back behaviour both depend on whether the "fromUserCenter" extra
 * was passed.
 */
package com.galdeza.shockwave.music;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.galdeza.shockwave.music.fragment.SubTopBarFragment;
import com.galdeza.shockwave.music.util.MyWebViewDownloadListener;
import com.umeng.analytics.MobclickAgent;

/**
 * 新闻推荐页
 */
public class RecommendActivity extends FragmentActivity implements
		SubTopBarFragment.OnExtraImgBtnOnClickListener,
		SubTopBarFragment.OnBackImgBtnOnclickListener {

	private SubTopBarFragment subTopBarFragment;

	private String mUrlAddress;
	private WebView mWebView;
	/**
	 * True when opened from the user center; then closing just finishes, otherwise it first
	 * returns to MainActivity.
	 */
	private boolean isFromUserCenter = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_recommend);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		Bundle args = new Bundle();
		args.putString("topic", "新闻推荐");
		subTopBarFragment = new SubTopBarFragment();
		// Only the back-button listener is registered on the top bar.
		subTopBarFragment.setOnBackImgBtnClickListener(this);
		subTopBarFragment.setArguments(args);
		fragmentTransaction.add(R.id.content_fragment_top, subTopBarFragment);
		fragmentTransaction.commit();
		initWebView();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		mWebView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = mWebView.getSettings();

		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);

		mWebView.setDownloadListener(new MyWebViewDownloadListener(this));
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true in both branches means the app handles every navigation itself:
				// playlist URLs go to the player screen, and all others are loaded again in this
				// WebView.
				if (url.endsWith(".m3u8")) {
					Intent intent = new Intent(RecommendActivity.this, WebPlayerActivity.class);
					intent.putExtra("videopath", url);
					startActivity(intent);
				}else{
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			// 连接错误时显示错误页或重新加载
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Failing on the start page shows the asset error page and a toast; failing on any
				// other page goes back to the start page. mUrlAddress is set before the first
				// load, so it is not null here.
				if (mUrlAddress.equals(failingUrl)) {
					mWebView.loadUrl("file:///android_asset/404.html");
					Toast.makeText(view.getContext(),
							getResources().getString(R.string.error_network),
							Toast.LENGTH_SHORT).show();
				} else {
					mWebView.loadUrl(mUrlAddress);
				}
			}

		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onShowCustomView(View view,
			        WebChromeClient.CustomViewCallback callback ){
			}
		});

		// Only the presence of the extra matters, not its value.
		if (getIntent().hasExtra("fromUserCenter")) {
			isFromUserCenter = true;
			mUrlAddress = "http://www.portal.example/push/index.action?plat=a";
		} else {
			mUrlAddress = "http://www.portal.example/push/top.action?plat=a";
		}

		mWebView.loadUrl(mUrlAddress);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first walks the WebView history; only when none is left does it leave the
			// screen.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				if (!isFromUserCenter) {
					Intent in = new Intent();
					in.setClass(this, MainActivity.class);
					// CLEAR_TOP brings an existing MainActivity forward and removes the screens
					// above it, instead of stacking a second copy.
					in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(in);
				}
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void OnExtraImgBtnOnClick() {
		startActivity(new Intent(this,JpushConfigActivity.class));
	}

	@Override
	public void OnBackImgBtnOnClick() {
		if (isFromUserCenter) {
			finish();
		} else {
			Intent in = new Intent();
			in.setClass(this, MainActivity.class);
			in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
