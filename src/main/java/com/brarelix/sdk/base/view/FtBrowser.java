/*
 * Hosts an FtWebView with a bottom bar of five image buttons: back, forward, reload, open the
 * page's original URL in another app, and close. init builds every child view, loads the button
 * bitmaps from the "ftbase" assets folder, scales them for the screen width, wires the clicks and
 * registers this view as the web view's progress listener. Each page-finished event recolors the
 * back and forward arrows from the web view's history. All three progress events are then passed
 * on to an optional outside listener. The close button runs release, which detaches the view and
 * recycles the bitmaps, and only then tells the close listener.
 */
package com.brarelix.sdk.base.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brarelix.sdk.base.log.FtLog;
import com.brarelix.sdk.tool.FtUtil;
import com.brarelix.sdk.tool.bitmap.FtBitmap;
import com.brarelix.sdk.tool.device.FtDevice;
import com.brarelix.sdk.tool.view.FtViewHelper;

/**
 * 简陋版WebView
 */
public class FtBrowser extends RelativeLayout implements FtWebView.FtWebViewProgressChangeListener {

    /**
     * Log tag, used only by the banner size debug line in pageFinished.
     */
    private static final String tag = FtBrowser.class.getSimpleName();

    public interface BrowserCloseListener {
        void onBrowserClose();
    }

    /**
     * Child views are created once in init; web fills the layout, and banner holds the five
     * buttons in the order left, right, refresh, out, close.
     */
    private FtWebView web = null;
    private LinearLayout banner = null;
    private ImageView left = null;
    private ImageView right = null;
    private ImageView refresh = null;
    private ImageView out = null;
    private ImageView close = null;

    private BitmapDrawable bannerBkg = null;
    private Bitmap bannerPic = null;
    /**
     * Back and forward each have a gray and a white bitmap; pageFinished swaps between them
     * depending on whether the history allows the move.
     */
    private Bitmap leftGray = null;
    private Bitmap leftWhite = null;
    private Bitmap rightGray = null;
    private Bitmap rightWhite = null;
    private Bitmap refreshPic = null;
    private Bitmap outPic = null;
    private Bitmap closePic = null;

    private BrowserCloseListener listener;
    /**
     * Receives every FtWebView progress event after this view has handled it, so a caller can
     * watch page loads without replacing this view as the web view's listener.
     */
    private FtWebView.FtWebViewProgressChangeListener progressListener;

    public FtBrowser(Context context) {
        super(context);
        init(context, null);
    }

    public FtBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FtBrowser(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Every public constructor ends here, so all fields are set before the view can be used; the
     * order within matters because the banner's layout rule refers to the web view's id.
     */
    private void init(Context context, AttributeSet attrs) {
        web = new FtWebView(context);
        web.setInitState(FtWebView.FtWebViewState.browser);
        banner = new LinearLayout(context);
        left = new ImageView(context);
        right = new ImageView(context);
        refresh = new ImageView(context);
        out = new ImageView(context);
        close = new ImageView(context);
        web.setFocusable(false);
        web.setFocusableInTouchMode(false);
        // The artwork is drawn for a 720-pixel-wide screen, and any other width rescales every
        // bitmap by the ratio: a 1080-pixel screen gives 1080 / 720 = 1.5, and a 480-pixel screen
        // gives about 0.67.
        int targetScreenWidth = FtDevice.getScreenWidth(context);
        int srcScreenWidth = 720;
        bannerPic = FtBitmap.readBitmapFromAssets(context, "ftbase", "browser_banner.png");
        leftGray = FtBitmap.readBitmapFromAssets(context, "ftbase", "browser_leftgray.png");
        leftWhite = FtBitmap.readBitmapFromAssets(context, "ftbase", "browser_leftwhite.png");
        rightGray = FtBitmap.readBitmapFromAssets(context, "ftbase", "browser_rightgray.png");
        rightWhite = FtBitmap.readBitmapFromAssets(context, "ftbase", "browser_rightwhite.png");
        refreshPic = FtBitmap.readBitmapFromAssets(context, "ftbase", "browser_refresh.png");
        outPic = FtBitmap.readBitmapFromAssets(context, "ftbase", "browser_out.png");
        closePic = FtBitmap.readBitmapFromAssets(context, "ftbase", "browser_close.png");
        if (targetScreenWidth != srcScreenWidth) {
            // Float division is required here; integer division would turn 1080 / 720 into 1 and
            // 480 / 720 into 0.
            float scale = (float) targetScreenWidth / (float) srcScreenWidth;
            bannerPic = FtBitmap.scaleBitmap(bannerPic, scale, true);
            leftGray = FtBitmap.scaleBitmap(leftGray, scale, true);
            leftWhite = FtBitmap.scaleBitmap(leftWhite, scale, true);
            rightGray = FtBitmap.scaleBitmap(rightGray, scale, true);
            rightWhite = FtBitmap.scaleBitmap(rightWhite, scale, true);
            refreshPic = FtBitmap.scaleBitmap(refreshPic, scale, true);
            outPic = FtBitmap.scaleBitmap(outPic, scale, true);
            closePic = FtBitmap.scaleBitmap(closePic, scale, true);
        }
        // setTargetDensity makes the drawable report its intrinsic size for this display's density
        // rather than the default density the Bitmap-only constructor assumes.
        bannerBkg = new BitmapDrawable(bannerPic);
        bannerBkg.setTargetDensity(context.getResources().getDisplayMetrics());
        // The banner's RelativeLayout.ABOVE rule below refers to id 100, so these two values must
        // stay equal.
        web.setId(100);
        banner.setId(200);
        // Both arrows start gray, but setting a click listener marks an ImageView clickable, so
        // the arrows still accept taps until the first pageFinished sets clickability from the
        // history.
        left.setImageBitmap(leftGray);
        right.setImageBitmap(rightGray);
        refresh.setImageBitmap(refreshPic);
        out.setImageBitmap(outPic);
        close.setImageBitmap(closePic);
        banner.setBackgroundDrawable(bannerBkg);
        banner.setGravity(Gravity.CENTER);
        // From here on, pageStarted, progressChanged and pageFinished below are the entry points
        // for page events.
        web.setProgressChangedListener(this);
        left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                web.goBack();
            }
        });
        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                web.goForward();
            }
        });
        refresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                web.reload();
            }
        });
        out.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = web.getOriginalUrl();
                // A null or empty URL launches nothing; otherwise the system chooses the app that
                // handles ACTION_VIEW for the parsed URI.
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    // startActivity requires FLAG_ACTIVITY_NEW_TASK when getContext() is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                }
            }
        });
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // With wrap-content width and weight 1, the five buttons share the banner's spare width
        // equally, which spreads them evenly across the bar.
        ll.weight = 1;
        banner.addView(left, ll);
        banner.addView(right, ll);
        banner.addView(refresh, ll);
        banner.addView(out, ll);
        banner.addView(close, ll);
        RelativeLayout.LayoutParams rll1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rll1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Added before the banner, so the banner is drawn on top of the web view wherever the two
        // overlap.
        addView(web, rll1);
        RelativeLayout.LayoutParams rll2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rll2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rll2.addRule(RelativeLayout.ABOVE, 100);
        addView(banner, rll2);
    }

    /**
     * 加载html
     */
    public void loadUrl(String url) {
        // A URL that fails FtUtil.isStringBeHttpUrl is dropped silently, so the caller gets no
        // page events for it.
        if (web != null && FtUtil.isStringBeHttpUrl(url)) {
            web.loadUrl(url);
        }
    }

    private void close() {
        // release runs first, so by the time onBrowserClose is called this view has already been
        // taken out of its parent.
        release();
        if (listener != null)
            listener.onBrowserClose();
    }

    /**
     * 释放资源
     */
    public void release() {
        // The web view's custom view is released and this layout is detached before the bitmaps it
        // displays are handed to FtBitmap.recyle.
        if (web != null) {
            web.releaseCustomView();
        }
        FtViewHelper.removeViewFromSuperView(this);
        FtBitmap.recyle(bannerPic);
        FtBitmap.recyle(leftGray);
        FtBitmap.recyle(leftWhite);
        FtBitmap.recyle(rightGray);
        FtBitmap.recyle(rightWhite);
        FtBitmap.recyle(refreshPic);
        FtBitmap.recyle(outPic);
        FtBitmap.recyle(closePic);
    }

    public void setBrowserCloseListener(BrowserCloseListener l) {
        listener = l;
    }

    public void setFtWebViewProgressChangeListener(FtWebView.FtWebViewProgressChangeListener l) {
        progressListener = l;
    }

    @Override
    public void pageFinished(WebView view, String url) {
        if (web != null) {
            // History is checked only when a load finishes, so the arrows always reflect the last
            // completed page; setClickable(false) makes taps on a gray arrow do nothing.
            if (web.canGoBack()) {
                left.setImageBitmap(leftWhite);
                left.setClickable(true);
            } else {
                left.setImageBitmap(leftGray);
                left.setClickable(false);
            }
            if (web.canGoForward()) {
                right.setImageBitmap(rightWhite);
                right.setClickable(true);
            } else {
                right.setImageBitmap(rightGray);
                right.setClickable(false);
            }
        }
        if (banner != null) {
            // Debug output of the banner background's intrinsic size, which depends on the scale
            // and the target density applied in init.
            FtLog.d(tag, Integer.valueOf(banner.getBackground().getIntrinsicWidth()), " ",
                    Integer.valueOf(banner.getBackground().getIntrinsicHeight()));
        }
        // Forwarded only after this view's own arrow updates are done.
        if (progressListener != null)
            progressListener.pageFinished(view, url);
    }

    @Override
    public void pageStarted(WebView view, String url) {
        // A pure pass-through; when no outside listener is set, the event is dropped.
        if (progressListener != null)
            progressListener.pageStarted(view, url);
    }

    @Override
    public void progressChanged(WebView view, int newProgress) {
        // Progress values reach the outside listener unchanged.
        if (progressListener != null)
            progressListener.progressChanged(view, newProgress);
    }
}
