/*
 * An abstract overlay that attaches itself to a host Activity's decor or content view, or to one
 * reached through a caller View, and later removes itself again. Subclasses build their content in
 * initContent and decide through isFullScreenShow which path is taken; the decor path also
 * switches the activity to fullscreen. notifyToShow and notifyToClose only queue messages.
 * jumpHandler then does the attaching, detaching and listener calls on the thread whose Looper was
 * current when the view was built. A back key press and release while this view has focus closes
 * it.
 */
package com.brarelix.sdk.base.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.brarelix.sdk.tool.view.FtActivityViewTools;
import com.brarelix.sdk.tool.view.FtContentViewTools;
import com.brarelix.sdk.tool.view.FtDecorViewTools;
import com.brarelix.sdk.tool.view.FtViewHelper;

/**
 * 可以传入Activity或View来动态建立展示，也可删除
 */
public abstract class FtJumpView extends RelativeLayout {

    /**
     * Show and dismiss come from jumpHandler; this class never calls the three load callbacks, so
     * any such events come from subclasses.
     */
    public interface FtJumpViewStatusListener {
        void onJumpViewShow(FtJumpView view);     // 一旦FtJumpView展示，则在主线程被调用
        void onJumpViewDismiss(FtJumpView view);  // 一旦FtJumpView消失，则在主线程被调用
        void onJumpViewLoadStarted(FtJumpView view);
        void onJumpViewLoadProgressChanged(FtJumpView view, int newProgress);
        void onJumpViewLoadFinished(FtJumpView view);
    }

    /**
     * Message codes for jumpHandler; being protected, subclasses can see them too.
     */
    protected static final int jump_show = 10;
    protected static final int jump_close = 11;
    protected FtJumpViewStatusListener jumpListener;
    private Activity activity;
    private View caller;
    /**
     * Window flags saved when a fullscreen show goes through an activity; close reads them to
     * decide whether to leave fullscreen.
     */
    private int oldflags;
    /**
     * Set on back key-down and cleared on key-up, so only a complete press whose down reached this
     * view can trigger a close.
     */
    private boolean backPressed = false;
    protected boolean canClose = true;

    public FtJumpView(Context context) {
        super(context);
        init();
        // initContent is called from this constructor, so it runs before the subclass's own field
        // initializers and constructor body.
        initContent(context, null);
    }

    public FtJumpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        initContent(context, attrs);
    }

    public FtJumpView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        initContent(context, attrs);
    }

    private void init() {
        // Focusable even in touch mode, so that after the show handler requests focus this view
        // receives the back key events handled below.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * 初始化内容
     */
    protected abstract void initContent(Context context, AttributeSet attrs);

    /**
     * A no-argument hook that notifyToShow runs just before queuing the show message; it is empty
     * by default, so subclasses can refresh their content on each show.
     */
    protected void initContent() {
    }

    /**
     * 是否需要全屏展示
     */
    protected abstract boolean isFullScreenShow();

    public void setCanClose(boolean input) {
        canClose = input;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handle = true;
        // Back key-down is consumed and only recorded here; the close happens on key-up.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backPressed = true;
        } else {
            handle = super.onKeyDown(keyCode, event);
        }
        return handle;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handle = false;
        // Without the key-down flag, a back key-up whose down went elsewhere falls through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && backPressed) {
            backPressed = false;
            notifyToClose();
            handle = true;
        } else {
            handle = super.onKeyUp(keyCode, event);
        }
        return handle;
    }

    /**
     * 设置调用者
     *
     * @param caller 如果调用的activity传入activity，如果是dialog，则传入dialog的contentView，如果dialog的onCreate()就调用它，则不行
     */
    public void setCaller(View caller) {
        this.caller = caller;
        // A view whose context is an Activity also sets the activity, and the show handler prefers
        // the activity path whenever one is set.
        if (caller != null && caller.getContext() instanceof Activity) {
            setCaller((Activity) caller.getContext());
        }
    }

    public void setCaller(Activity activity) {
        this.activity = activity;
    }

    public void setFtJumpViewStatusListener(
            FtJumpViewStatusListener l) {
        jumpListener = l;
    }

    protected void hadShow() {
        if (jumpListener != null)
            jumpListener.onJumpViewShow(this);
    }

    protected void hadDismiss() {
        if (jumpListener != null)
            jumpListener.onJumpViewDismiss(this);
    }

    public void notifyToShow() {
        // initContent() runs at once on the calling thread, while the attaching happens later,
        // when the handler processes jump_show.
        initContent();
        jumpHandler.sendEmptyMessage(jump_show);
    }

    public void notifyToClose() {
        jumpHandler.sendEmptyMessage(jump_close);
    }

    private final Handler jumpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case jump_show: {
                    FrameLayout.LayoutParams fl = null;
                    // Existing FrameLayout params are reused; params of any other type, or none at
                    // all, are replaced by a match-parent pair, and that is what the add helpers
                    // receive.
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    if (layoutParams instanceof FrameLayout.LayoutParams) {
                        fl = (FrameLayout.LayoutParams) layoutParams;
                    }
                    if (fl == null) {
                        fl = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    }
                    // The activity path takes precedence; with neither an activity nor a caller
                    // set, nothing is attached and no show callback fires, though focus is still
                    // requested.
                    if (activity != null) {
                        if (isFullScreenShow()) {
                            // Flags are recorded before fullscreen is switched on, so close can
                            // tell whether the activity was already fullscreen.
                            oldflags = activity.getWindow().getAttributes().flags;
                            if (!FtActivityViewTools.isActivityFullScreen(activity)) {
                                FtActivityViewTools.setActivityFullScreen(activity, true);
                            }
                            if (FtDecorViewTools.addViewToDecorView(FtJumpView.this, activity, fl, isFullScreenShow())) {
                                hadShow();
                            }
                        } else {
                            if (FtContentViewTools.addViewToContentView(FtJumpView.this, activity, fl)) {
                                hadShow();
                            }
                        }
                    } else if (caller != null) {
                        if (isFullScreenShow()) {
                            if (FtDecorViewTools.addViewToDecorView(FtJumpView.this, caller, fl, isFullScreenShow())) {
                                hadShow();
                            }
                        } else {
                            if (FtContentViewTools.addViewToContentView(FtJumpView.this, caller, fl)) {
                                hadShow();
                            }
                        }
                    }
                    requestFocus();
                    requestFocusFromTouch();
                }
                break;
                case jump_close: {
                    // Fullscreen is turned off only when the saved flags show it was off before
                    // the show; the view is then removed, and dismissal is reported every time.
                    if (isFullScreenShow() && !FtViewHelper.isFullScreen(oldflags)) {
                        FtActivityViewTools.setActivityFullScreen(activity, false);
                    }
                    FtViewHelper.removeViewFromSuperView(FtJumpView.this);
                    hadDismiss();
                }
                break;
            }
        }
    };
}
