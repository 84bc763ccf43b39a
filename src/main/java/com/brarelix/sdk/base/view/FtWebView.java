/*
 * Wraps one WebView in a FrameLayout so ad pages can be shown either as a banner or as a full
 * browser, passing page events to optional listeners and download or cpc/cpa requests to a
 * pluggable manager. Every constructor runs init, which builds the WebView and attaches a chrome
 * client, a view client and a download listener. URLs go through FtWebProtocol both when loaded
 * and when the page navigates. The fields decorView, call and customView are shared by the chrome
 * client, releaseCustomView and onKeyUp, and they manage a full-screen custom view placed on the
 * window's decor view.
 */
package com.brarelix.sdk.base.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.brarelix.sdk.base.log.FtLog;
import com.brarelix.sdk.base.tool.FtWebProtocol;
import com.brarelix.sdk.tool.view.FtDecorViewTools;
import com.brarelix.sdk.tool.view.FtViewHelper;

public class FtWebView extends FrameLayout {

	/**
	 * Log tag used by every FtLog call in this class.
	 */
	private static final String tag = FtWebView.class.getSimpleName();

	/**
	 * The mode the view was created for: initState decides whether Back closes the view and
	 * whether setState may change state later.
	 */
	public enum FtWebViewState {
		banner,
		browser
	}

	/**
	 * Implemented by the host; every forwarding method below does nothing while no manager is set.
	 */
	public interface FtWebViewDownloadManager {

		public void download(String aoid, String pkgName, String cpcaoid, String cpaaoid);

		public void download(String downUrl, String cpaUrl, String pkgName,
							 String cpcaoid, String cpaaoid);

		public void tryToProcessCpcReq(String aoid);

		public void tryToProcessCpaReq(String aoid, int type);
	}

	/**
	 * Created in init, which every constructor calls, so it is non-null after construction; the
	 * null checks below only guard calls made before that.
	 */
	private WebView web;

	private FtWebViewDownloadManager downloader;
	private FtWebViewState initState;
	private FtWebViewState state;
	private boolean setInitState = false;
	private boolean lock = false;

	public FtWebView(Context context) {
		super(context);
		init(context, null);
	}

	public FtWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public FtWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	/**
	 * Resolved lazily by getDecorView and then cached for the custom-view handling.
	 */
	private FrameLayout decorView;
	/**
	 * Callback supplied by the WebView with a custom view; it must be told when that view is
	 * hidden, so it is kept until the view is removed.
	 */
	private WebChromeClient.CustomViewCallback call;
	private View customView;

	/**
	 * Looks up the decor view on first use and caches it; while the lookup yields null it is
	 * retried on every call, and callers treat null as "no place to show a custom view".
	 */
	public FrameLayout getDecorView() {

		if (decorView == null) {
			decorView = FtDecorViewTools.getDecorView(this);
		}

		return decorView;
	}

	public boolean addViewToDecorView(View view, LayoutParams fllp) {
		return FtDecorViewTools.addViewToDecorView(view, this, fllp, false);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back closes a browser-mode view unless it is hosted in an FtJumpView
		if (keyCode == KeyEvent.KEYCODE_BACK && !(getParent() instanceof FtJumpView) &&
				this.initState == FtWebViewState.browser) {

			// The custom view sits on the decor view, not inside this layout, so it is removed
			// first; otherwise it would stay on screen after this view is detached.
			this.releaseCustomView();

			FtViewHelper.removeViewFromSuperView(this);
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	public void destroy() {
		if (web != null) {
			web.destroy();
		}
	}

	public void goBack() {
		if (web != null) {
			web.goBack();
		}
	}

	public boolean canGoBack() {
		if (web != null) {
			return web.canGoBack();
		}

		return false;
	}

	public boolean canGoForward() {
		if (web != null) {
			return web.canGoForward();
		}

		return false;
	}

	public void goForward() {
		if (web != null) {
			web.goForward();
		}
	}

	public void reload() {
		if (web != null) {
			web.reload();
		}
	}

	/**
	 * Returns an empty string rather than null when there is no WebView.
	 */
	public String getOriginalUrl() {

		if (web != null) {
			return web.getOriginalUrl();
		}

		return "";
	}

	public void loadData(String data, String mimeType, String encoding) {
		if (web != null) {
			web.loadData(data, mimeType, encoding);
		}
	}

	/**
	 * The URL is rewritten by FtWebProtocol with this view as context before loading; the rewrite
	 * runs even if no WebView exists.
	 */
	public void loadUrl(String url) {
		String load = FtWebProtocol.replaceGetCmd(this, url);

		if (web != null) {
			web.loadUrl(load);
		}
	}

	public void setWebBackgroundColor(int color) {
		if (web != null) {
			web.setBackgroundColor(color);
		}
	}

	/**
	 * Builds the child WebView filling this layout and installs all callbacks; it is the only
	 * place web is assigned.
	 */
	private void init(Context context, AttributeSet attrs) {
		web = new WebView(context);
		this.addView(web, new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		WebSettings settings = web.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setDefaultTextEncodingName("UTF-8");
		// With multiple windows off, window.open does not create a new window, and onCreateWindow
		// below just logs and defers to the default.
		settings.setSupportMultipleWindows(false);
		settings.setSupportZoom(true);
		settings.setUseWideViewPort(true);
		settings.setBuiltInZoomControls(true);

		// Taking focus lets key events such as Back reach onKeyUp.
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.requestFocus();
		this.requestFocusFromTouch();

		web.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				FtLog.m(tag, "onProgressChanged:" + newProgress);
				if (progressListener != null) {
					progressListener.progressChanged(view, newProgress);
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				FtLog.m(tag, "onReceivedTitle:" + title);
				if (titleListener != null) {
					titleListener.titleChanged(view, title);
				}
			}

			@Override
			public void onReceivedIcon(WebView view, Bitmap icon) {
				FtLog.m(tag, "onReceivedIcon");
			}

			@Override
			public void onReceivedTouchIconUrl(WebView view, String url,
											   boolean precomposed) {
				FtLog.m(tag, "onReceivedTouchIconUrl:" + url + " " + precomposed);
			}

			@Override
			public void onRequestFocus(WebView view) {
				FtLog.m(tag, "onRequestFocus");
			}

			@Override
			public void onCloseWindow(WebView window) {
				FtLog.m(tag, "onCloseWindow");
			}

			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog,
										  boolean isUserGesture, Message resultMsg) {
				FtLog.m(tag, "onCreateWindow:" + isDialog + " " + isUserGesture + " " + (view == web));
				return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
									 JsResult result) {
				FtLog.m(tag, "onJsAlert:" + url + ";message:" + message);
				// Alerts are confirmed at once without a dialog, so the script continues;
				// returning true tells WebView the alert was handled.
				result.confirm();
				return true;
			}

			@Override
			public boolean onJsBeforeUnload(WebView view, String url,
											String message, JsResult result) {
				FtLog.m(tag, "onJsBeforeUnload:" + url + "message:" + message);
				// Returning false leaves before-unload, confirm and prompt dialogs to the
				// WebView's default handling.
				return false;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message,
									   JsResult result) {
				FtLog.m(tag, "onJsConfirm:" + url + ";message:" + message);
				return false;
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
									  String defaultValue, JsPromptResult result) {
				FtLog.m(tag, "onJsPrompt:" + url + ";message:" + message + ";defaultValue:" + defaultValue);
				return false;
			}

			@Override
			public void onExceededDatabaseQuota(String url,
												String databaseIdentifier, long currentQuota,
												long estimatedSize, long totalUsedQuota,
												WebStorage.QuotaUpdater quotaUpdater) {
				FtLog.m(tag, "onExceededDatabaseQuota:" + url);
				// Granting the current quota leaves the database quota unchanged.
				quotaUpdater.updateQuota(currentQuota);
			}

			@Override
			public void onReachedMaxAppCacheSize(long spaceNeeded,
												 long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
				FtLog.m(tag, "onReachedMaxAppCacheSize");
				// Passes a quota of 0 to the updater for the app cache.
				quotaUpdater.updateQuota(0);
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
														   GeolocationPermissions.Callback callback) {
				FtLog.m(tag, "onGeolocationPermissionsShowPrompt:" + origin);
			}

			@Override
			public void onGeolocationPermissionsHidePrompt() {
				FtLog.m(tag, "onGeolocationPermissionsHidePrompt");
			}

			@Override
			public boolean onJsTimeout() {
				FtLog.m(tag, "onJsTimeout");
				// Returning true asks WebView to interrupt the long-running script.
				return true;
			}

			@Override
			public void onConsoleMessage(String message, int lineNumber,
										 String sourceID) {
				FtLog.m(tag, "onConsoleMessage:" + message + " " + lineNumber + " " + sourceID);
			}

			@Override
			public Bitmap getDefaultVideoPoster() {
				FtLog.m(tag, "getDefaultVideoPoster");
				// Uses the platform play icon as the poster; the cast relies on that drawable
				// being a BitmapDrawable.
				return ((BitmapDrawable) getResources().getDrawable(android.R.drawable.ic_media_play)).getBitmap();
			}

			@Override
			public View getVideoLoadingProgressView() {
				FtLog.m(tag, "getVideoLoadingProgressView");
				return new ProgressBar(getContext());
			}

			@Override
			public void getVisitedHistory(ValueCallback<String[]> callback) {
				FtLog.m(tag, "getVisitedHistory");
			}

			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				FtLog.m(tag, "onShowCustomView");

				// A null view is ignored and no callback is invoked.
				if (view == null) {

				} else {
					view.setBackgroundColor(0);


					// Without a decor view the view cannot be shown, so the WebView is told at
					// once that it is hidden instead of waiting.
					if (getDecorView() == null) {
						callback.onCustomViewHidden();
					} else {

						// Any earlier custom view is released and its callback notified first, so
						// at most one view is tracked on the decor view at a time.
						releaseCustomView();

						call = callback;
						customView = view;
						customView.setBackgroundColor(Color.WHITE);

						// Added full-size at the top-left of the decor view so it covers the whole
						// window.
						addViewToDecorView(customView, new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.TOP));

						view.setVisibility(View.VISIBLE);
					}


				}
			}

			@Override
			public void onHideCustomView() {
				FtLog.m(tag, "onHideCustomView");

				// Does nothing if nothing was shown; otherwise removes the view, clears
				// customView, and notifies and drops the callback once.
				if (getDecorView() == null || customView == null) {

				} else {

					try {
						// Removal is wrapped so an exception from the decor view does not stop the
						// callback from being notified.
						getDecorView().removeView(customView);
					} catch (Exception e) {
						e.printStackTrace();
					}
					customView = null;

					if (call != null) {
						call.onCustomViewHidden();
					}

					call = null;

				}

			}
		});

		web.setWebViewClient(new WebViewClient() {


			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				FtLog.m(tag, "shouldOverrideUrlLoading url:" + url);
				// Only navigations of this view's own WebView are given to FtWebProtocol; its
				// result is returned, and true stops WebView from loading the URL itself.
				if (view == web) {
					return FtWebProtocol.anyalzeUrlCmd(FtWebView.this,
							url);
				}
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				FtLog.m(tag, "onPageStarted url:" + url);
				if (progressListener != null) {
					// Started, finished and progress events all go to the same single progress
					// listener.
					progressListener.pageStarted(view, url);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				FtLog.m(tag, "onPageFinished url:" + url);
				if (progressListener != null) {
					progressListener.pageFinished(view, url);
				}
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				FtLog.m(tag, Thread.currentThread().getName() + " onLoadResource:" + url);
			}

			@Override
			public void onTooManyRedirects(WebView view, Message cancelMsg,
										   Message continueMsg) {
				FtLog.m(tag, "onTooManyRedirects");
				// Sending the cancel message stops the redirect chain instead of following it.
				cancelMsg.sendToTarget();
			}


			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				FtLog.m(tag, "onReceivedError:" + description + ";failingUrl:" + failingUrl);
			}

			@Override
			public void onFormResubmission(WebView view, Message dontResend,
										   Message resend) {
				FtLog.m(tag, "onFormResubmission");
				// A form POST is never resent; the page reload goes ahead without resubmitting.
				dontResend.sendToTarget();
			}

			@Override
			public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
				FtLog.m(tag, "doUpdateVisitedHistory:" + url);
			}

			@Override
			public void onReceivedHttpAuthRequest(WebView view,
												  HttpAuthHandler handler, String host, String realm) {
				FtLog.m(tag, "onReceivedHttpAuthRequest:host:" + host + ";realm:" + realm);
				// HTTP authentication requests are always cancelled, so protected pages fail to
				// load.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
				FtLog.m(tag, "shouldOverrideKeyEvent");
				return false;
			}

			@Override
			public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
				FtLog.m(tag, "onUnhandledKeyEvent");
			}

			@Override
			public void onScaleChanged(WebView view, float oldScale,
									   float newScale) {
				FtLog.m(tag, "onScaleChanged");
			}
		});

		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		web.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
										String contentDisposition, String mimetype, long contentLength) {
				FtLog.m(tag, "onDownloadStart");
				// The match is case-insensitive on the first 10 characters, for example
				// "Attachment; filename=a.apk" matches and is ignored here, while null or "inline"
				// goes on to the view intent.
				if (contentDisposition == null || !contentDisposition.regionMatches(true, 0, "attachment", 0, 10)) {      // Non-attachment downloads are handed to a viewing activity.
					//创建Intent,意图为查看(VIEW)
					if (FtWebView.this == null) {
						return;
					}
					if (FtWebView.this.getContext() == null) {
						return;
					}
					// startActivity is called on the Activity itself, so a non-Activity context
					// returns without doing anything.
					if (!(FtWebView.this.getContext() instanceof Activity)) {
						return;
					}

					Activity act = (Activity) FtWebView.this.getContext();

					Intent intent = new Intent(Intent.ACTION_VIEW);

					Uri url2 = Uri.parse(url);
					intent.setDataAndType(url2, mimetype);
					// startActivity can throw if no app handles the URI and MIME type; the error
					// is logged and the download is dropped.
					try {
						act.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Removes the custom view from the decor view and notifies and clears its callback; customView
	 * itself is left as is.
	 */
	public void releaseCustomView() {
		if (getDecorView() == null || customView == null) {

		} else {

			getDecorView().removeView(customView);

			if (call != null) {
				call.onCustomViewHidden();
			}

			call = null;
		}
	}

	/**
	 * Forwards to the state listener if one is set; it does nothing on its own.
	 */
	public void showOver() {
		if (stateListener != null) {
			stateListener.showOver();
		}
	}

	/**
	 * Both overloads only hand their arguments to the download manager.
	 */
	public void startDownload(String aoid, String pkgName, String cpcaoid,
							  String cpaaoid) {
		if (downloader != null) {
			downloader.download(aoid, pkgName, cpcaoid, cpaaoid);
		}
	}

	public void startDownload(String downUrl, String cpaUrl,
							  String pkgName, String cpcaoid, String cpaaoid) {
		if (downloader != null) {
			downloader.download(downUrl, cpaUrl, pkgName, cpcaoid, cpaaoid);
		}
	}

	public void tryToProcessCpcReq(String caoid) {
		if (downloader != null) {
			downloader.tryToProcessCpcReq(caoid);
		}
	}

	public void tryToProcessCpaReq(String aoid, int cpatype) {
		if (downloader != null) {
			downloader.tryToProcessCpaReq(aoid, cpatype);
		}
	}

	/**
	 * Assigns the same value to initState and state while the setInitState flag is false, so state
	 * always starts equal to the mode.
	 */
	public void setInitState(FtWebViewState isBanner) {

		if (!this.setInitState) {
			this.initState = isBanner;
			this.state = isBanner;
		}
	}

	public FtWebViewState getInitState() {
		return this.initState;
	}

	/**
	 * Only banner-mode views change state, and the listener fires only on a real change: from
	 * banner, setState(browser) sets state to browser and reports it, and calling it again reports
	 * nothing; a browser-mode view ignores every call.
	 */
	public void setState(FtWebViewState isBanner) {

		if (this.initState == FtWebViewState.banner
				&& this.state != isBanner) {

			this.state = isBanner;

			if (stateListener != null) {
				stateListener.onStateChanged(state);
			}
		}
	}

	public FtWebViewState getState() {
		return this.state;
	}

	/**
	 * The flag is only stored here and read back through isLock.
	 */
	public void lock(boolean isLock) {
		lock = isLock;
	}

	public boolean isLock() {
		return lock;
	}

	/**
	 * One listener of each kind; each setter replaces the previous one, and null turns those
	 * callbacks off.
	 */
	private FtWebViewTitleChangeListener titleListener;
	private FtWebViewProgressChangeListener progressListener;
	private FtWebViewStateChangeListener stateListener;

	public void setTitleChangedListener(FtWebViewTitleChangeListener listener) {
		titleListener = listener;
	}

	public void setProgressChangedListener(FtWebViewProgressChangeListener listener) {
		progressListener = listener;
	}

	public void setStateChangedListener(FtWebViewStateChangeListener listener) {
		stateListener = listener;
	}

	public interface FtWebViewTitleChangeListener {
		public void titleChanged(WebView view, String title);
	}

	/**
	 * Receives the 0 to 100 progress from the chrome client plus page start and finish from the
	 * view client.
	 */
	public interface FtWebViewProgressChangeListener {
		public void progressChanged(WebView view, int process);

		public void pageStarted(WebView view, String url);

		public void pageFinished(WebView view, String url);
	}

	/**
	 * showOver is called only through the view's showOver method, onStateChanged only from
	 * setState.
	 */
	public interface FtWebViewStateChangeListener {
		public void onStateChanged(FtWebViewState state);

		public void showOver();
	}

	/**
	 * Replaces any previous manager; null makes startDownload and the cpc/cpa calls do nothing.
	 */
	public void setDownloadManager(FtWebViewDownloadManager manager) {
		downloader = manager;
	}
}
