/*
 * Shows banner ads in two alternating FtadBanner children, so each new ad animates in while the
 * previous one is hidden. receiveAdContent filters and rewrites incoming content.
 * receiveAdContentEx keeps one pending FtadContent in ftadContent and sends message 10 to
 * receiveHandler. initByAdContent then places that content into a free banner slot, animates it,
 * reports it and clears the pending slot. Ad types "8.2" and "8.3" also open a full-screen html5
 * page through html5Handler. While that page is shown, the jump-view callbacks set showHtml5,
 * which blocks further ads.
 */
package com.brarelix.sdk.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brarelix.sdk.ad.FtadStatusListenerHelper;
import com.brarelix.sdk.ad.click.FtadClickFullScreenWebView;
import com.brarelix.sdk.ad.data.FtadContent;
import com.brarelix.sdk.ad.data.FtadReceiveState;
import com.brarelix.sdk.ad.data.FtadRequest;
import com.brarelix.sdk.ad.manager.FtadOptimizerManager;
import com.brarelix.sdk.ad.task.FtadTaskProcesser;
import com.brarelix.sdk.ad.tool.FtadAnim;
import com.brarelix.sdk.ad.tool.FtadTool;
import com.brarelix.sdk.base.config.FtConfig;
import com.brarelix.sdk.base.log.FtLog;
import com.brarelix.sdk.base.task.FtTask;
import com.brarelix.sdk.base.view.FtJumpView;
import com.brarelix.sdk.tool.FtUtil;
import com.brarelix.sdk.tool.view.FtViewHelper;

import java.util.Random;

public final class FtadBannerView extends FtadView implements FtJumpView.FtJumpViewStatusListener {

    private static final String tag = FtadBannerView.class.getSimpleName();

    /**
     * Returned by getCanReceiveAdType; "8.2" and "8.3" never reach a banner as such, because
     * receiveAdContent rewrites them to "2" and "3".
     */
    private static final String[] canReceiveAdTypes = new String[] {
           "2",
           "3",
           "8",
           "8.2",
           "8.3",
           "14",
    };

    /**
     * When set, this view is the strip inside a door curtain: close() forwards to it, canReceiveAd
     * returns false and no view-stat task is sent from here.
     */
    protected FtadDoorCurtainView closeListener;

    void setCloseListener(FtadDoorCurtainView closeListener) {
        this.closeListener = closeListener;
    }

    // view
    private Bitmap closeBitmap;
    private ImageView closeButton;

    /**
     * After the second shown ad, ad2 always holds the newest ad and ad1 the hidden previous one;
     * initByAdContent swaps the references to keep this.
     */
    private FtadBanner ad1;
    private FtadBanner ad2;

    /**
     * Read from the showCloseButton XML attribute, default false; applied to the button each time
     * an ad is shown.
     */
    private boolean isShowCloseButton;

    /**
     * Taken from getAdViewUrl3 for types "8.2" and "8.3"; read later by html5Handler when it
     * handles message 1.
     */
    private String html5Url;

    /**
     * Set by onJumpViewShow and cleared by onJumpViewDismiss, only for FtadClickFullScreenWebView;
     * while true, no new ad is accepted.
     */
    private boolean showHtml5 = false;

    public FtadBannerView(Context context) {
        super(context);
    }

    public FtadBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FtadBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        FtLog.v(tag, "ADView init start");

        setClickable(true);

        ad1 = new FtadBanner(context);
        ad1.setFtJumpViewStatusListener(this);
        ad1.setFtadView(this);

        ad2 = new FtadBanner(context);
        ad2.setFtJumpViewStatusListener(this);
        ad2.setFtadView(this);

        if (attrs != null) {
            try {
                String schemaUrl = "http://schemas.android.com/apk/res/" + context.getPackageName();

                // Read as unsigned so that ARGB colours with a high alpha byte, e.g. 0xFF000000,
                // come through as given.
                int backColor = attrs.getAttributeUnsignedIntValue(schemaUrl, "backgroundColor", 0x00000000);
                this.setBackgroundColor(backColor);

                isShowCloseButton = attrs.getAttributeBooleanValue(schemaUrl, "showCloseButton", false);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        closeBitmap = FtadTool.createCloseButton(context);

        closeButton = new ImageView(context);
        closeButton.setImageBitmap(closeBitmap);
        if (closeButton != null) {

            RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // -1 is RelativeLayout.TRUE, so the button is right-aligned and vertically centred.
            closeButtonParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);

            closeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    FtadBannerView.this.close();
                }
            });
            closeButton.setBackgroundColor(0x00000000);
            // Hidden until showCloseButton() runs for the first shown ad.
            closeButton.setVisibility(View.GONE);
            addView(closeButton, closeButtonParams);
        }

        // Replaces any layout params with the configured bar size, the same values getAdBarWidth
        // and getAdBarHeight return.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(FtConfig.getBarWidth(getContext()), FtConfig.getBarHeight(getContext()));
        this.setLayoutParams(lp);

        FtLog.v(tag, "ADView init end");
    }

    protected void close() {

        // Children are removed before listeners hear of the close, then this view detaches itself,
        // and only then is the curtain told to close.
        this.removeAllViews();

        FtadStatusListenerHelper.onAdClosed(getAdIdentify());

        FtViewHelper.removeViewFromSuperView(this);

        if (closeListener != null) {
            closeListener.close();
        }
    }

    @Override
    protected void initByAdContent() {

        FtLog.d(tag, "receiveAdContent");

        if (ad1.getParent() == null) {

            ad1.releaseWeb();
            // releaseWeb runs before new content is set, so the banner's previous web content is
            // let go first.
            ad1.setAdcontent(ftadContent, this.isClickable());
            addView(ad1, 0);
            showCloseButton();

            Random rand = new Random();
            // nextInt(60) gives 0 to 59, so aniId is 1 to 60; in and out animations share it, so
            // they form a matching pair.
            int aniId = rand.nextInt(60) + 1;

            Animation animStart = FtadAnim.getInAnimation(aniId);
            if (animStart != null) {
                ad1.startAnimation(animStart);
            }

            FtadStatusListenerHelper.onShowAdSuccess(getAdIdentify());

            if (ftadContent != null && getAdManager() != null && closeListener == null) {
                // one view-stat task per shown ad, sent with the publisher id params; a door curtain reports
                // its strip's ad itself
                FtTask task = new FtTask("2", ftadContent.getAdViewStatUrl1(),
                        FtadRequest.getPublisherIdParams(getAdManager().getPublisherId()), 0);
                FtadTaskProcesser.tryToProcessTask(getContext(), task);
            }

        } else if (ad2.getParent() == null) {

            ad2.releaseWeb();
            ad2.setAdcontent(ftadContent, this.isClickable());
            addView(ad2, 1);
            showCloseButton();

            Random rand = new Random();
            int aniId = rand.nextInt(60) + 1;

            Animation animStart = FtadAnim.getInAnimation(aniId);
            if (animStart != null) {
                ad2.startAnimation(animStart);
            }

            ad1.setVisibility(View.GONE);
            Animation animStop = FtadAnim.getOutAnimation(aniId);
            if (animStop != null) {
                ad1.startAnimation(animStop);
            }

            FtadStatusListenerHelper.onShowAdSuccess(getAdIdentify());

            if (ftadContent != null && getAdManager() != null && closeListener == null) {
                FtTask task = new FtTask("2", ftadContent.getAdViewStatUrl1(),
                        FtadRequest.getPublisherIdParams(getAdManager().getPublisherId()), 0);
                FtadTaskProcesser.tryToProcessTask(getContext(), task);
            }

        } else {

            ad1.releaseWeb();
            ad2.releaseWeb();

            removeView(ad1);
            removeView(ad2);

            ad1.setAdcontent(ftadContent, this.isClickable());
            addView(ad1, 0);
            addView(ad2, 0);

            ad1.setVisibility(View.VISIBLE);
            ad2.setVisibility(View.VISIBLE);

            // After the swap, ad2 is the banner with C animating in and ad1 is the one with B
            // being hidden, matching the second case.
            FtadBanner tmp = ad1;
            ad1 = ad2;
            ad2 = tmp;

            showCloseButton();

            Random rand = new Random();
            int aniId = rand.nextInt(60) + 1;

            Animation animStart = FtadAnim.getInAnimation(aniId);
            if (animStart != null) {
                ad2.startAnimation(animStart);
            }

            ad1.setVisibility(View.GONE);
            Animation animStop = FtadAnim.getOutAnimation(aniId);
            if (animStop != null) {
                ad1.startAnimation(animStop);
            }

            FtadStatusListenerHelper.onShowAdSuccess(getAdIdentify());

            if (ftadContent != null && getAdManager() != null && closeListener == null) {
                FtTask task = new FtTask("2", ftadContent.getAdViewStatUrl1(),
                        FtadRequest.getPublisherIdParams(getAdManager().getPublisherId()), 0);
                FtadTaskProcesser.tryToProcessTask(getContext(), task);
            }
        }

        // Cleared so that receiveAdContentEx accepts the next ad; content arriving while this is
        // still set is dropped.
        ftadContent = null;
    }

    // an ad can be received only while shown, no html5 page is open and no banner is locked by a web view;
    // a door curtain's strip shows only the ads its curtain hands it
    @Override
    public boolean canReceiveAd() {
        boolean canShowAd1 = true;
        boolean canShowAd2 = true;

        if (ad1 != null) {
            canShowAd1 = !ad1.isLockedByFtWebView();
        }
        // canShowAd2 ends true only if neither banner is locked; a missing banner counts as
        // unlocked.
        canShowAd2 = canShowAd1;
        if (ad2 != null) {
            canShowAd2 = canShowAd1 && !ad2.isLockedByFtWebView();
        }
        return isViewShow() && !showHtml5 && canShowAd2 && closeListener == null;
    }

    @Override
    public void receiveAdContent(Object ad) {

        if (ad == null) {
            receiveAdContentEx(null);

        } else if (ad instanceof FtadContent) {

            FtadContent content = (FtadContent) ad;
            if (showHtml5) {
                receiveAdContentEx(null);

            } else {

                // For click type "2", the ad's aoid is saved by package name before the ad is
                // shown.
                if ("2".equals(content.getAdClickType())) {

                    FtadOptimizerManager.tryToSaveAoidByPkgName(getContext(), content.getAoid(),
                            content.getAdViewParam4(), content.getAdViewParam5());

                }

                if (content.getAdViewType().equals("8.2")) {
                    content.setAdViewType("2");
                    html5Url = content.getAdViewUrl3();
                    if (FtUtil.isStringBeHttpUrl(html5Url)) {
                        // The full-screen page opens only if the url is an http url; the banner
                        // content is shown either way, under its rewritten type.
                        html5Handler.sendEmptyMessage(1);
                    }

                    receiveAdContentEx(content);

                } else if (content.getAdViewType().equals("8.3")) {
                    content.setAdViewType("3");
                    html5Url = content.getAdViewUrl3();
                    if (FtUtil.isStringBeHttpUrl(html5Url)) {
                        html5Handler.sendEmptyMessage(1);
                    }

                    receiveAdContentEx(content);

                } else {

                    receiveAdContentEx(content);

                }
            }
        } else {
            receiveAdContentEx(null);
        }
    }

    /**
     * Does nothing at all while an earlier ad is still pending, not even a failure report. Valid
     * content is stored and signalled with message 10, and receipt is reported; invalid content is
     * reported as ad_content_error.
     */
    private void receiveAdContentEx(FtadContent content) {
        if (ftadContent == null) {
            if (FtadContent.isViewContentCorrect(content)) {

                ftadContent = content;

                receiveHandler.sendEmptyMessage(10);

                FtadStatusListenerHelper.onReceiveAdSuccess(getAdIdentify());
            } else {

                FtadStatusListenerHelper.onReceiveAdFailad(getAdIdentify(), FtadReceiveState.ad_content_error);
            }
        }
    }

    @Override
    public String[] getCanReceiveAdType() {
        return canReceiveAdTypes;
    }

    /**
     * Runs on every shown ad, so a change made through setShowCloseButton takes effect with the
     * next ad.
     */
    private void showCloseButton() {
        if (closeButton != null) {
            if (isShowCloseButton) {
                closeButton.setVisibility(View.VISIBLE);
            } else {
                closeButton.setVisibility(View.GONE);
            }
        }
    }

    public boolean getShowCloseButton() {
        return isShowCloseButton;
    }

    public void setShowCloseButton(boolean showCloseButton) {
        isShowCloseButton = showCloseButton;
    }

    public int getAdBarWidth() {
        return FtConfig.getBarWidth(getContext());
    }

    public int getAdBarHeight() {
        return FtConfig.getBarHeight(getContext());
    }

    // shows the full screen html5 page on the UI thread
    final Handler html5Handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg != null) {

                switch (msg.what) {

                case 1: {

                    // Message 1 is sent only by receiveAdContent for types "8.2" and "8.3". This
                    // view listens to the page, so showing it sets showHtml5 through
                    // onJumpViewShow.
                    FtadClickFullScreenWebView jump = new FtadClickFullScreenWebView(getContext());
                    jump.setHtml5Url(html5Url);
                    jump.setFtJumpViewStatusListener(FtadBannerView.this);
                    jump.setCaller(FtadBannerView.this);
                    jump.notifyToShow();

                }
                    break;
                default:
                    break;
                }
            }
        }
    };

    /**
     * Load progress of jump views is not used by the banner.
     */
    @Override
    public void onJumpViewLoadStarted(FtJumpView jump) {

    }

    @Override
    public void onJumpViewLoadFinished(FtJumpView jump) {

    }

    @Override
    public void onJumpViewLoadProgressChanged(FtJumpView jump, int progress100) {

    }

    @Override
    public void onJumpViewDismiss(FtJumpView jump) {
        // Only the full-screen html5 page clears the flag, but the full-screen-close event is
        // reported for every dismissed jump view, including those opened from banner clicks.
        if (jump instanceof FtadClickFullScreenWebView) {
            showHtml5 = false;
        }

        FtadStatusListenerHelper.onAdFullScreenClose(getAdIdentify());
    }

    @Override
    public void onJumpViewShow(FtJumpView jump) {
        // Setting the flag here makes canReceiveAd false and makes receiveAdContent drop ads until
        // the page is dismissed.
        if (jump instanceof FtadClickFullScreenWebView) {
            showHtml5 = true;
        }
        FtadStatusListenerHelper.onAdFullScreenShow(getAdIdentify());
    }

}
