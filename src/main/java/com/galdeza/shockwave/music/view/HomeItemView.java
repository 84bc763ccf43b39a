/*
 * Shows one home-page section in a WebView, with the page chosen by the item's cid. init
 * configures the WebView and starts LoadUrlAsyncTask, which fetches the section's sent time in the
 * background; load_item_url turns that into has_new_data. load then picks a cache mode, records
 * load and send times, and calls webViewLoadUrl. can_load lets a section with nothing new load
 * from cache once, until setCanLoad or a page error re-arms it.
 */
package com.galdeza.shockwave.music.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.ShockwaveApp;
import com.galdeza.shockwave.music.model.CustomHome;
import com.galdeza.shockwave.music.model.HomeItemSent;
import com.galdeza.shockwave.music.util.HttpRequester;
import com.galdeza.shockwave.music.util.MyWebViewDownloadListener;
import com.galdeza.shockwave.music.util.Processor;
import com.galdeza.shockwave.music.util.SaveLoadTime;
import com.galdeza.shockwave.music.util.SaveSendTime;

import java.util.Locale;

public class HomeItemView extends RelativeLayout {

    public CustomHome item;
    /**
     * Set to true when a link is tapped inside the cid 999 section. It is never cleared here.
     */
    public boolean destroy_view = false;
    private String mUrlAddress;
    private WebView webView;
    private ProgressBar mProgressBar;
    private static int t_i = 0;
    private LoadUrlAsyncTask mLoadUrlAsyncTask;
    /**
     * A one-shot permit for a cached load when neither new data nor SaveLoadTime allows a fresh
     * one. load clears it after every non-999 load.
     */
    private boolean can_load = true;

    public void setCanLoad(boolean can_load) {
        this.can_load = can_load;
    }

    private boolean has_new_data = true;

    public HomeItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeItemView(Context context) {
        this(context, null);
    }

    public HomeItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(getContext()).inflate(R.layout.fragment_home_web_item, this);
        mProgressBar = (ProgressBar) findViewById(R.id.web_loading);
        webView = (WebView) findViewById(R.id.webView1);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "InlinedApi"})
    public void init(CustomHome item) {
        this.item = item;
        // For example, cid 12 gives .../upload/html5/new12.html. webViewLoadUrl replaces this
        // address for cid 999.
        mUrlAddress = "http://www.music-portal.example/upload/html5/new" + item.getCid() + ".html";
        ShockwaveApp.HOMEPAGER_SCROLL_ABLE = false;
        webView.setDownloadListener(new MyWebViewDownloadListener(getContext()));
        webView.getSettings().setNeedInitialFocus(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Exposes this view's @JavascriptInterface methods to page script under the name android.
        webView.addJavascriptInterface(this, "android");

        webSettings.setDomStorageEnabled(true);
        // The app cache is capped at 9 MB in the app's cache directory. onReachedMaxAppCacheSize
        // below can raise that quota.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 9);
        String appCachePath = getContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        ShockwaveApp.HOMEPAGER_SCROLL_ABLE = false;
        webView.setBackgroundColor(0xffebeae8);
        webView.setDrawingCacheBackgroundColor(0xffebeae8);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // Re-arms can_load so the next loagUrl tries again instead of returning early,
                // then shows the bundled 404 page and a network-error toast.
                can_load = true;
                webView.loadUrl("file:///android_asset/404.html");
                Toast.makeText(webView.getContext(), getResources().getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (HomeItemView.this.item != null && HomeItemView.this.item.getCid() == 999) {
                    destroy_view = true;
                }
                // Every branch returns true, so the WebView never navigates on its own.
                // cnlivescheme links are rewritten to http and handed to Processor.processUrl,
                // portal links load here, and any other link is dropped.
                if (url.contains("cnlivescheme://")) {
                    Log.e("____________", "___________" + url);
                    Processor.processUrl(view.getContext(), url.replace("cnlivescheme://", "http://"));
                } else if (isPortalUrl(url)) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                // Hides the spinner at 100 percent. webViewLoadUrl shows it again for each load.
                if (newProgress >= 100 && mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
                // Grants twice the space requested; for example, 4 MB needed gives an 8 MB quota.
                quotaUpdater.updateQuota(spaceNeeded * 2);
            }

        });
        loagUrl();
    }

    /**
     * Accepts only http or https URLs whose host is music-portal.example or one of its subdomains.
     * The leading dot in endsWith rejects a host such as notmusic-portal.example, and Locale.US
     * lowercasing avoids locale-specific case rules.
     */
    private static boolean isPortalUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) return false;
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) return false;
        host = host.toLowerCase(Locale.US);
        return host.equals("music-portal.example") || host.endsWith(".music-portal.example");
    }

    /**
     * Runs on the background thread. A null response, or a sent time of one character or less,
     * means no new data. Otherwise SaveSendTime.canLoad decides from cid, title and sent time.
     */
    private String load_item_url(Object result) {
        has_new_data = true;
        String sent_time = "";
        if (result != null) {
            sent_time = ((HomeItemSent) result).getSent();
            if (sent_time == null || sent_time.length() <= 1) {
                has_new_data = false;
            } else if (!new SaveSendTime(getContext()).canLoad(item.getCid(), item.getTitle(), sent_time)) {
                has_new_data = false;
            }
        } else {
            has_new_data = false;
        }
        return sent_time;
    }

    private void load(String sent_time) {
        // With a connection, a titled cid 999 section always loads uncached and skips can_load and
        // all stored times.
        if (ShockwaveApp.getConnectionState() && item.getTitle() != null && item.getCid() == 999) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webViewLoadUrl();
        } else {
            if (has_new_data) {
                // New data while online: load uncached and store both the load time and the new
                // sent time. Offline, fall back to the cache.
                if (ShockwaveApp.getConnectionState()) {
                    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    new SaveLoadTime(webView.getContext()).saveLoadTime(item.getCid());
                    if (sent_time != null && sent_time.length() > 0) {
                        new SaveSendTime(this.getContext()).saveLoadTime(item.getCid() + "", sent_time);
                    }
                } else {
                    webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
            } else {
                // No new data and SaveLoadTime refuses: load from cache only while can_load still
                // permits it, otherwise do nothing.
                if (!new SaveLoadTime(webView.getContext()).canLoad(item.getCid())) {
                    if (!can_load) return;
                    webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                } else if (ShockwaveApp.getConnectionState()) {
                    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    new SaveLoadTime(webView.getContext()).saveLoadTime(item.getCid());
                } else {
                    webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
            }
            // Uses up the permit, so a later call with nothing new and no refresh due returns
            // early at the check above.
            can_load = false;

            webViewLoadUrl();
        }
    }

    public void loagUrl() {
        mLoadUrlAsyncTask = new LoadUrlAsyncTask();
        mLoadUrlAsyncTask.execute();
    }

    /**
     * Makes the same choice as load but from SaveLoadTime alone, without the sent time.
     */
    public void loagUrl_old() {
        if (ShockwaveApp.getConnectionState() && item.getTitle() != null && item.getCid() == 999) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webViewLoadUrl();
        } else {
            if (!new SaveLoadTime(webView.getContext()).canLoad(item.getCid())) {
                if (!can_load) return;
                webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            } else {
                if (ShockwaveApp.getConnectionState()) {
                    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    new SaveLoadTime(webView.getContext()).saveLoadTime(item.getCid());
                } else {
                    webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
            }
            can_load = false;
            webViewLoadUrl();
        }
    }

    public void webViewLoadUrl() {
        if (item.getCid() == 999) {
            // This overwrites mUrlAddress, so later loads also use the cid 999 address.
            mUrlAddress = "http://www.music-portal.example/newhtml5/index.action?cid=999";
        }
        webView.loadUrl(mUrlAddress);
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * doInBackground returns the String from load_item_url and sets has_new_data before
     * onPostExecute hands that String to load.
     */
    class LoadUrlAsyncTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object... objects) {
            return load_item_url(HttpRequester.getSentById(item.getCid() + ""));
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            String sent_time = (String) result;
            load(sent_time);
        }
    }

    /**
     * Sets the shared flag to true. enableScroll sets it to false, the value init leaves it at.
     */
    @JavascriptInterface
    public void disableScroll() {
        ShockwaveApp.HOMEPAGER_SCROLL_ABLE = true;
    }

    @JavascriptInterface
    public void enableScroll() {
        ShockwaveApp.HOMEPAGER_SCROLL_ABLE = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Requests a redraw on every measure pass before measuring.
        this.invalidate();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
