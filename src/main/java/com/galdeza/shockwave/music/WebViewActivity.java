package com.galdeza.shockwave.music;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galdeza.shockwave.music.util.MyWebViewDownloadListener;

/**
 * Shows the page of the intent's data URL under a title bar; the optional "topic" extra is the
 * title.
 */
public class WebViewActivity extends BaseFragmentActivity {
	private WebView webview;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		String topic = getIntent().getStringExtra("topic");
		initFragment(R.id.fragment_layout_top, getTopFragment(topic != null ? topic : ""));

		webview = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webview.setDownloadListener(new MyWebViewDownloadListener(this));
		// Links open in this WebView, not in a browser.
		webview.setWebViewClient(new WebViewClient());
		if (getIntent().getData() != null) {
			webview.loadUrl(getIntent().getDataString());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the page history first.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
