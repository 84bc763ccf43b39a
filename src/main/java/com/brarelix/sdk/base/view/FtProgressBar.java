/*
 * A horizontal progress bar with a centered text line made of an optional info string followed by
 * the current percentage. show, hidden and every setter except setShowPercent only queue a
 * message. contentHandler applies each change, in the order sent, on the thread whose Looper was
 * current when the view was built, so callers on other threads do not touch the views themselves.
 * New progress or new info text rebuilds the label, while percent toggling and max changes show up
 * only at the next rebuild.
 */
package com.brarelix.sdk.base.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brarelix.sdk.base.tool.FtClassTools;

/**
 * 进度条：可以在中间显示info，并显示百分比，info和百分比都可以后期指定，该部件支持前后台变化显示
 */
public final class FtProgressBar extends FrameLayout {

    private static final int SHOW = 100;
    private static final int HIDDEN = 101;
    private static final int SET_PROGRESS = 102;
    private static final int SET_MAX = 103;
    private static final int SET_INFO = 104;

    private ProgressBar bar;
    private TextView info;
    private String infoContent;
    private boolean showPercent = true;

    public FtProgressBar(Context context) {
        super(context);
        init(context, null);
    }

    public FtProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FtProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        bar = new ProgressBar(context);
        // The default ProgressBar style is indeterminate only, and in that mode
        // setIndeterminate(false) has no effect; clearing this field by reflection first lets the
        // next line switch the bar to determinate mode.
        FtClassTools.setFieldValue(bar, "mOnlyIndeterminate", false);
        bar.setIndeterminate(false);
        bar.setProgressDrawable(getResources().getDrawable(
                android.R.drawable.progress_horizontal));
        bar.setIndeterminateDrawable(getResources().getDrawable(
                android.R.drawable.progress_indeterminate_horizontal));
        bar.setMinimumHeight(20);
        // Max starts at 100, so without a setMax call the progress value is the percentage itself.
        bar.setMax(100);
        addView(bar, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        info = new TextView(context);
        FrameLayout.LayoutParams flinfo = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        flinfo.gravity = Gravity.CENTER;
        addView(info, flinfo);
    }

    /**
     * The label is the info text followed by the percent, with no separator: info "Loading " with
     * progress 45 of max 200 gives "Loading 22%", because 4500 / 200 truncates 22.5 to 22.
     */
    private void resetInfoContent() {
        if (info != null) {
            StringBuffer sb = new StringBuffer();
            if (infoContent != null) {
                sb.append(infoContent);
            }
            if (showPercent) {
                if (bar != null) {
                    // The 100L makes the product a long, so progress above about 21 million does
                    // not overflow before the division; max is never zero, since it starts at 100
                    // and SET_MAX accepts only positive values.
                    int percent = (int) (bar.getProgress() * 100L / bar.getMax());
                    sb.append(percent);
                    sb.append("%");
                }
            }
            String temp = sb.toString();
            info.setText(temp);
        }
    }

    public void show() {
        contentHandler.sendEmptyMessage(SHOW);
    }

    public void hidden() {
        contentHandler.sendEmptyMessage(HIDDEN);
    }

    /**
     * Progress travels in arg1; the negative check and the clamping happen in the handler, not
     * here.
     */
    public void setProgress(int progress) {
        Message msg = contentHandler.obtainMessage();
        msg.what = SET_PROGRESS;
        msg.arg1 = progress;
        contentHandler.sendMessage(msg);
    }

    public void setMax(int max) {
        Message msg = contentHandler.obtainMessage();
        msg.what = SET_MAX;
        msg.arg1 = max;
        contentHandler.sendMessage(msg);
    }

    public void setInfo(String content) {
        Message msg = contentHandler.obtainMessage();
        msg.what = SET_INFO;
        msg.obj = content;
        contentHandler.sendMessage(msg);
    }

    /**
     * Applied directly rather than through the handler, and seen only at the next label rebuild.
     */
    public void setShowPercent(boolean isShow) {
        showPercent = isShow;
    }

    /**
     * Reads the bar directly, so a value queued by setProgress but not yet handled is not
     * reflected.
     */
    public int getProgress() {
        return bar.getProgress();
    }

    public int getMax() {
        return bar.getMax();
    }

    private final Handler contentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW: {
                    setVisibility(VISIBLE);
                }
                break;
                case HIDDEN: {
                    // GONE also frees the space the bar took in its parent's layout.
                    setVisibility(GONE);
                }
                break;
                case SET_MAX: {
                    int max = msg.arg1;
                    // A zero or negative max is ignored; the label is not rebuilt here, so the
                    // shown percent stays stale until the next progress or info message.
                    if (max > 0) {
                        bar.setMax(max);
                    }
                }
                break;
                case SET_PROGRESS: {
                    int progress = msg.arg1;
                    if (bar != null && progress >= 0) {
                        // Negative values are dropped and values above max are clamped: with max
                        // 100, a progress of 150 becomes 100 and shows "100%".
                        if (progress > bar.getMax()) {
                            progress = bar.getMax();
                        }
                        bar.setProgress(progress);
                        resetInfoContent();
                    }
                }
                break;
                case SET_INFO: {
                    Object value = msg.obj;
                    if (value != null && value instanceof String) {
                        String content = (String) value;
                        // Null or empty text is ignored, so setInfo can never clear an info string
                        // that was set earlier.
                        if (!TextUtils.isEmpty(content)) {
                            infoContent = content;
                            resetInfoContent();
                        }
                    }
                }
                break;
            }
        }
    };
}
