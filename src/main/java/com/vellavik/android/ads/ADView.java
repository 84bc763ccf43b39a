/*
 * Shows rotating banner ads in a RelativeLayout that holds a ViewAnimator of ADControl children
 * and an optional close button, and leaves fetching and timing to an ADManager created in init.
 * The manager drives the banner through addAdView, flushView and setCloseButton, and window
 * visibility changes restart or stop it. startShowFullScreen downloads the image named in
 * ADConfig's full-screen info and lays it over the root FrameLayout. That overlay is removed
 * through fullScreenHander message 1, which is sent by its close button or by a Timer after 5 to 8
 * seconds. AdStatusListener and FullScreenAdCloseListener report ad state back to the host app.
 */
package com.vellavik.android.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewAnimator;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/*************************************************************
 * 广告控制类，负责加载广告数据和显示广告
 */
public class ADView extends RelativeLayout {
    private final static String tag = ADView.class.getSimpleName();
    private ViewAnimator views;//显示广告的容器
    private ImageView closeButton;//广告条上的关闭按钮
    private AdStatusListener listener;
    /**
     * Assigned once in init; every other method only reads it.
     */
    private ADManager manager;
    /**
     * Decides how many transition animations flushView picks from: three when true, two when
     * false.
     */
    private boolean m_fade = true;
    /**
     * Gate for showCloseButton; close() clears it so the button stays hidden after a full close.
     */
    private boolean m_showCloseButton = true;
    /**
     * Told fullScreenAdClose(false) when a full-screen ad starts, and true when it is dismissed or
     * when there is no full-screen info.
     */
    private FullScreenAdCloseListener flistener;
    /**
     * Static, so the most recently initialised ADView replaces it for every instance.
     */
    public static Context activity;//用户activity
    /**
     * Dismisses the full-screen ad; it is cancelled and nulled before a new one is scheduled and
     * when message 1 is handled.
     */
    private Timer timer;

    public ADView(Context context) {
        super(context);
        init(context, null);
    }

    public ADView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ADView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Order matters: the animator is added and the manager created before the XML attributes are
     * read, because freshInterval is passed straight to the manager.
     */
    private void init(Context context, AttributeSet attrs) {
        LogUtil.o(tag, "ADView init start");
        activity = context;
        ADConfig.setContext(context);
        views = new ViewAnimator(context);
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ADTool.wwlayout);
        fl.gravity = Gravity.CENTER;
        addView(views, fl);
        manager = new ADManager(this);
        if (attrs != null) {
            try {
                String namespace = "http://schemas.android.com/apk/res/" + context.getPackageName();
                // Attributes come from the app's own package namespace. When an attribute is
                // absent its default applies: background 0, fade true, interval 15, close button
                // true.
                int backColor = attrs.getAttributeUnsignedIntValue(namespace, "backgroundColor", 0);
                setBackgroundColor(backColor);
                m_fade = attrs.getAttributeBooleanValue(namespace, "fadeImage", true);
                int m_freshInterval = attrs.getAttributeIntValue(namespace, "freshInterval", 15);
                manager.setDownloadInterval(m_freshInterval);
                m_showCloseButton = attrs.getAttributeBooleanValue(namespace, "showCloseButton", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtil.o(tag, "ADView init end");
        setLayoutParams(ADTool.wwlayout);
        ADTool.clearCacheDir(getContext());
        // The flag is set in ADConfig before the manager is asked to show the full-screen ad.
        ADConfig.isShowFullScreen = true;
        if (manager != null) manager.showFullScreenAd();//显示全屏广告
    }

    static final Context getActivity() {
        return activity;
    }

    public boolean getFadeImage() {
        return m_fade;
    }

    public void setFadeImage(boolean fade) {
        m_fade = fade;
    }

    /***********
     * 获取广告拉取时间间隔
     * @return 时间间隔
     */
    public int getFreshInterval() {
        // Returns -1 when there is no manager.
        return (manager == null) ? -1 : manager.getFreshInterval();
    }

    /************************
     * 设置广告拉取时间间隔
     * @param interval 拉取时间
     */
    public void setFreshInterval(int interval) {
        if (manager != null) {
            manager.setDownloadInterval(interval);
        }
    }

    public boolean getShowCloseButton() {
        return m_showCloseButton;
    }

    /**************
     * 不显示广告的关闭按键
     */
    public void dismissCloseButton() {
        // Hides the button but keeps it, so showCloseButton can bring it back.
        if (closeButton != null)
            closeButton.setVisibility(View.GONE);
    }

    /***********
     * 显示广告的关闭按键
     */
    public void showCloseButton() {
        // Needs both the flag and an installed button, so after close() this does nothing.
        if (m_showCloseButton && closeButton != null)
            closeButton.setVisibility(View.VISIBLE);
    }

    public void setShowCloseButton(boolean showClose) {
        m_showCloseButton = showClose;
    }

    /**************
     * 获取广告拉取时产生的错误信息
     * @return 错误信息
     */
    public String getError() {
        return (manager == null) ? null : manager.getM_errorMsg();
    }

    /************************
     * 设置广告状态变化监听者
     * @param stateHandler 监听者
     */
    public void setStateHander(Handler stateHandler) {
        if (manager != null) {
            manager.setStateHander(stateHandler);
        }
    }

    /***************
     * 获取广告区域宽度
     * @return 广告区域宽度(px)
     */
    public int getAdBarWidth() {
        // Reads the shared ADConfig value, so every ADView reports the same size.
        return ADConfig.barWidth;
    }

    /***************
     * 获取广告区域高度
     * @return 广告区域高度(px)
     */
    public int getAdBarHeight() {
        return ADConfig.barHeight;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        LogUtil.o(tag, "onWindowVisibilityChanged");
        // VISIBLE restarts fetching and INVISIBLE or GONE stop it; any other value is ignored.
        if (visibility == VISIBLE)
            start();
        else if (visibility == INVISIBLE || visibility == GONE)
            stop();
    }

    /************
     * 重新开始广告拉取
     */
    void start() {
        if (manager != null) manager.restart();
    }

    /***************
     * 停止广告下载
     */
    void stop() {
        if (manager != null) manager.stop();
    }

    /**************
     * 关闭广告(彻底关闭，不再显示广告)
     */
    void close() {
        // Only when a manager exists: it closes the manager, hides and drops the close button, and
        // clears m_showCloseButton so no later call shows a button again.
        if (manager != null) {
            manager.close();
            if (closeButton != null) {
                closeButton.setVisibility(View.GONE);
                closeButton = null;
            }
            m_showCloseButton = false;
        }
    }

    /**
     * FrameLayout holding the full-screen image and its close button while the overlay is on
     * screen; null otherwise.
     */
    private View fullScreenView;// 全屏广告的view

    /**
     * Bound to the looper of the thread that constructs the view, so the Timer callback, which
     * runs on the Timer's own thread, reaches the views through this handler.
     */
    private Handler fullScreenHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                // Dismiss: the timer is cancelled first so it cannot fire again, then the overlay
                // is removed from the root found the same way startShowFullScreen finds it.
                case 1: {// 消失
                    if (timer != null) {
                        timer.cancel();
                        timer.purge();
                        timer = null;
                    }
                    View rootView = null;
                    if (null == null) {
                        Object temp = views;
                        // Climbs the parent chain until the parent is getRootView(), so rootView
                        // ends up as getRootView() itself.
                        while (((View) temp).getParent() != getRootView()) {
                            temp = ((View) temp).getParent();
                        }
                        rootView = (View) ((View) temp).getParent();
                    }
                    // Only a FrameLayout root can hold the overlay; with any other root nothing is
                    // removed.
                    if (rootView != null && rootView instanceof FrameLayout) {
                        if (ADTool.isFullScreen(oldFlags)) {
                        } else {
                            if (activity != null) {
                                if (activity instanceof Activity) {
                                }
                            }
                        }
                        ((FrameLayout) rootView).removeView(fullScreenView);
                        fullScreenView = null;
                    }
                }
                break;
                default:
                    break;
            }
        }
    };
    /**
     * Window flags captured at the start of startShowFullScreen when the context is an Activity,
     * then passed to ADTool.isFullScreen.
     */
    private int oldFlags;

    /**
     * Calls ADConnection.downloadBitmap directly and builds the overlay only from the bytes that
     * call returns.
     */
    private void startShowFullScreen() {
        if (activity != null && activity instanceof Activity) {
            Window window = ((Activity) activity).getWindow();
            WindowManager.LayoutParams attrs = window.getAttributes();
            oldFlags = attrs.flags;
        }
        JSONObject info = ADConfig.getFullScreenAdInfo();
        if (info != null) {
            // The listener hears false before the download; the matching true comes from the close
            // button or the timer.
            if (flistener != null) flistener.fullScreenAdClose(false);
            String url = null;
            String reportUrl = null;
            String showtime = null;
            int iShowTime = 0;
            // If a key is missing or showtime is not numeric, the values after it stay at their
            // defaults, and iShowTime stays 0 and is raised to 5 below.
            try {
                url = (String) info.get("url");
                reportUrl = info.getString("reporturl");
                showtime = info.getString("showtime");
                iShowTime = Integer.parseInt(showtime);// 显示时间
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Clamps the display time to 5 through 8 seconds: showtime "3" becomes 5, "12" becomes
            // 8, "6" stays 6.
            if (iShowTime < 5) {
                iShowTime = 5;
            }
            if (iShowTime > 8) {
                iShowTime = 8;
            }
            if (url != null) {
                byte[] data = null;
                try {
                    data = ADConnection.downloadBitmap(activity, url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (data != null) {
                    // 获取根view
                    View rootView = null;
                    if (null == null) {
                        Object temp = views;
                        while (((View) temp).getParent() != getRootView()) {
                            temp = ((View) temp).getParent();
                        }
                        rootView = (View) ((View) temp).getParent();
                    }

                    // Before a new overlay is added, any running timer and previous overlay are
                    // removed, so at most one of each exists.
                    if (rootView instanceof FrameLayout) {
                        if (timer != null) {
                            timer.cancel();
                            timer.purge();
                            timer = null;
                        }
                        if (fullScreenView != null) {
                            ((FrameLayout) rootView).removeView(fullScreenView);
                            fullScreenView = null;
                        }
                        // The info is written back to ADConfig only once the image has downloaded
                        // and a FrameLayout root has been found.
                        ADConfig.updateFullScreenAdInfo(info);

                        // The image is sized to ADConfig.iWidth by iHeight and centre-cropped.
                        ImageView fsc = ADTool.createImageViewFromBitmapData(getContext(), data, ADConfig.iWidth,
                                ADConfig.iHeight);
                        fsc.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
                        if (fsc != null) {
                            FrameLayout fl = new FrameLayout(getContext());
                            // Consumes every touch on the image so it never reaches the app views
                            // beneath the overlay.
                            fsc.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    // 吃掉事件，不做处理
                                    return true;
                                }
                            });
                            if (ADTool.isFullScreen(oldFlags)) {
                            } else {
                                if (activity != null) {
                                    if (activity instanceof Activity) {
                                    }
                                }
                            }
                            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ADTool.wwlayout);
                            // mar is 40dp in pixels, and the close button gets one and a half
                            // times that on the long axis. With mar at 80px, landscape gives 120px
                            // left and right and 80px top and bottom; portrait gives the reverse.
                            int mar = ADTool.dipToPx(40);
                            // The display comes from the window service of this view's context.
                            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                            Display display = wm.getDefaultDisplay();
                            flp.gravity = Gravity.CENTER;
                            fl.addView(fsc, flp);

                            ImageView close = ADTool.createCloseButton3(getContext());
                            if (close != null) {
                                // Closing by tap and closing by timer both post message 1 and both
                                // report fullScreenAdClose(true).
                                close.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (fullScreenHander != null) {
                                            fullScreenHander.sendEmptyMessage(1);
                                        }
                                        if (flistener != null) flistener.fullScreenAdClose(true);
                                    }
                                });
                                FrameLayout.LayoutParams fll = new FrameLayout.LayoutParams(ADTool.wwlayout);
                                fll.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                                if(display.getWidth()>display.getHeight()){
                                    fll.setMargins(mar * 3 / 2, mar, mar * 3 / 2, mar);
                                }else{
                                    fll.setMargins(mar, mar * 3 / 2, mar, mar * 3 / 2);
                                }
                                fl.addView(close, fll);
                            }
                            ((FrameLayout) rootView).addView(fl, ADTool.fflayout);
                            // The container fills the root through ADTool.fflayout and is kept in
                            // fullScreenView so it can be removed later.
                            fullScreenView = fl;

                            // Fires after iShowTime seconds, so showtime 6 gives 6000 ms. It runs
                            // off the UI thread, so it only posts message 1 and touches no views.
                            timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    if (fullScreenHander != null) {
                                        fullScreenHander.sendEmptyMessage(1);
                                        if (flistener != null) flistener.fullScreenAdClose(true);
                                    }
                                }
                            }, iShowTime * 1000);// 到达显示时间后关闭全屏广告

                            // Queues a report of type "2" only when reportUrl is non-empty.
                            if (reportUrl != null && reportUrl.length() > 0) {
                                ADTaskManager.addTask("2", reportUrl);// 全屏广告上报
                            }
                        }
                    }
                }
            }
        } else {
            // With no full-screen info, the listener is told at once that the ad is closed.
            if (flistener != null) flistener.fullScreenAdClose(true);
        }
    }

    /**
     * 设置全屏广告关闭事件监听
     *
     * @param listener 回调监听器
     */
    public void setFullScreenAdCloseListener(FullScreenAdCloseListener listener) {
        flistener = listener;
    }

    /**
     * Shows the full-screen ad right away, then sets the flag and asks the manager as init does.
     */
    public void showFullScreenAd(){
        startShowFullScreen();
        ADConfig.isShowFullScreen = true;
        if (manager != null) manager.showFullScreenAd();
    }

    /*********************************************
     * 对ADManager显示广告提供接口
     *********************************************/

    /*********
     * 设置广告区的关闭按钮
     * @param view View
     */
    void setCloseButton(ImageView view) {
        // Replaces any current close button. The old one is removed and any failure is ignored;
        // the new one is shown, given a transparent background and pinned right-centre.
        LogUtil.o(tag, "setCloseButton");
        try {
            removeView(closeButton);
        } catch (Exception e) {
        }
        closeButton = view;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        if (closeButton != null && views != null) {
            RelativeLayout.LayoutParams l1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Gives the animator id 100, which the alignment rule below names.
            views.setId(100);
            l1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 100);
            l1.addRule(RelativeLayout.CENTER_VERTICAL);
            closeButton.setBackgroundColor(Color.TRANSPARENT);
            addView(closeButton, l1);
        } else
            addView(closeButton);
    }

    /**
     * Static threshold on animator children above which flushView trims; addAdView resets it to
     * the batch size, with a minimum of 2.
     */
    static int maxAdCount = 10;

    /*********
     * 将广告ADControl添加到广告池
     */
    void addAdView(ADControl[] ads) {
        LogUtil.o(tag, "addAdView");
        if (views != null && ads != null) {
            // Keeps only the ad on screen and discards the rest, so the new batch follows it and
            // the next showNext lands on the first new ad.
            View now = views.getCurrentView();
            if (now != null) {
                views.removeAllViews();
                views.addView(now);
            }
            // A batch of 1 gives 2, and a batch of 5 gives 5.
            maxAdCount = Math.max(ads.length, 2);
            for (int i = 0; i < ads.length; i++) {
                ADControl temp = ads[i];
                if (temp != null) {
                    // Clicks on each ad are reported back to this view.
                    temp.setClickListener(this);
                    views.addView(temp);
                }
            }
        } else {
            LogUtil.e(tag, (views == null) ? "广告池view 为空！！" : "要添加的view不是广告");
        }
    }


    /*************
     * 以随机动画切换显示下一个广告
     */
    void flushView() {
        LogUtil.o(tag, "flushView");
        if (views != null) {
            int num = views.getChildCount();
            int i = 0;
            // Once the animator has more children than maxAdCount, every child before the
            // displayed one is removed, making the displayed child index 0. For example, 6
            // children with child 4 shown and a limit of 5 leaves 2.
            if (num > maxAdCount) {
                views.removeViews(i, views.getDisplayedChild());
                views.setDisplayedChild(0);
            }
            LogUtil.d(tag, "ad num is " + getAdViewNums());
            Random ram = new Random();
            dismissCloseButton();
            // Animation index 0 to 2 when m_fade is true and 0 to 1 otherwise; the same index
            // selects both the in and out animation.
            int j = Math.abs(ram.nextInt() + 1) % (m_fade ? 3 : 2);
            views.setInAnimation(ADTool.getInAnimation(j));
            views.setOutAnimation(ADTool.getOutAnimation(j));
            views.showNext();
            // The listener is told of the refresh before the newly shown ad receives message 8.
            onRefreshAd();
            ADControl childAt = (ADControl) views.getChildAt(views
                    .getDisplayedChild());
            // The cast relies on addAdView adding only ADControl children.
            childAt.eventHandler.sendEmptyMessage(8);
        } else {
            LogUtil.e(tag, "广告池view 为空!");
        }
    }

    /***********
     * 获取广告池中view的个数
     * @return view个数
     */
    String getAdViewNums() {
        // Returns the child count as text, or null when there is no animator.
        String result = null;
        if (views != null) {
            result = ((Integer) views.getChildCount()).toString();
        } else {
            LogUtil.e(tag, "广告池view 为空！！");
        }
        return result;
    }

    /***********
     * 清除广告池里所有的view
     */
    void removeAllADs() {
        LogUtil.o(tag, "removeAllADs");
        if (views != null) {
            views.removeAllViews();
        } else {
            LogUtil.e(tag, "广告池view 为空！！");
        }
    }

    /************************************************
     * 用户获取广告数据时调用的方法 在接口AdStatusListener中实现
     ************************************************/
    public void setAdStatusListener(AdStatusListener listener) {
        this.listener = listener;
    }

    /**
     * These four forward to the app's AdStatusListener and do nothing when none is set.
     */
    void onFail() {
        if (listener != null) listener.onFail();
    }

    void onClick() {
        if (listener != null) listener.onClick();
    }

    void onReceiveAd() {
        if (listener != null) listener.onReceiveAd();
    }

    void onRefreshAd() {
        if (listener != null) listener.onRefreshAd();
    }
}
