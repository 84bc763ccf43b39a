/*
 * Base view for ad slots: it links a RelativeLayout's visibility to an FtadManager that supplies
 * ad content, and passes arriving content to subclasses through receiveHandler. Subclasses build
 * their children in init, which every constructor calls once. They render the stored ftadContent
 * in initByAdContent when a receive_adview_initbyad message arrives. Attach, detach,
 * window-visibility and setVisibility changes all update the isViewShow flag and, where a manager
 * is present, start, stop or release it. Callers can supply their own manager with setAdManager
 * and a refresh interval with setManagerDownloadInterval.
 */
package com.brarelix.sdk.ad.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.brarelix.sdk.ad.FtadConfig;
import com.brarelix.sdk.ad.FtadStatusListenerHelper;
import com.brarelix.sdk.ad.data.FtadContent;
import com.brarelix.sdk.ad.data.FtadReceiveState;
import com.brarelix.sdk.ad.manager.FtadManager;
import com.brarelix.sdk.base.log.FtLog;

public abstract class FtadView extends RelativeLayout implements FtadNeeder {
    private static final String tag = FtadView.class.getSimpleName();
    private FtadManager manager;
    protected FtadContent ftadContent;
    /**
     * Message code that makes receiveHandler call initByAdContent; subclasses send it after
     * storing ftadContent.
     */
    protected final static int receive_adview_initbyad = 10;
    protected final static int receive_adview_start = 11;
    protected final static int receive_adview_stop = 12;

    /**
     * Built with the no-argument Handler constructor, so handleMessage runs on the Looper of the
     * thread that constructs the view, whatever thread delivered the content.
     */
    public final Handler receiveHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.what == receive_adview_initbyad) {
                initByAdContent();
            }
        }

    };
    /**
     * -1 means no interval was set; onAttachedToWindow passes the interval to an auto-created
     * manager only when it differs from -1.
     */
    private int managerDownloadInterval = -1;
    private boolean isViewShow = true;
    private String adIdentify;// 用于区分不同的 adview，在listener响应中有所体现

    /**
     * Each constructor calls init once after super. Subclass field initializers run only after
     * this constructor returns, so a subclass field assigned in init must have no initializer of
     * its own, or that initializer would overwrite it.
     */
    public FtadView(Context context) {
        super(context);
        init(context, null);
    }

    public FtadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FtadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * 初始化，在构造函数中调用一次，用于添加web等view
     */
    protected abstract void init(Context context, AttributeSet attrs);

    /**
     * 收到广告内容后在主线程被调用，用于根据ftadContent展示广告
     */
    protected abstract void initByAdContent();

    public int getManagerDownloadInterval() {
        return managerDownloadInterval;
    }

    /**
     * 收到广告失败
     *
     * @param error 错误码
     */
    @Override
    public void receiveAdContentFailed(FtadReceiveState error) {
        FtadStatusListenerHelper.onReceiveAdFailad(adIdentify, error);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any value other than VISIBLE, whether INVISIBLE or GONE, counts as hidden.
        if (visibility == VISIBLE) {
            setViewShow(true);
        } else
            setViewShow(false);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        FtLog.d(tag, "onWindowVisibilityChanged:", visibility);
        super.onWindowVisibilityChanged(visibility);
        // The manager is restarted only when it reports stopped and stopped only while running, so
        // repeated callbacks do not issue duplicate start or stop calls.
        if (visibility == VISIBLE) {
            setViewShow(true);
            if (manager != null && manager.isStop())
                manager.start();
        } else {
            setViewShow(false);
            if (manager != null && !manager.isStop())
                manager.stop();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        FtLog.d(tag, "onAttachedToWindow");
        super.onAttachedToWindow();
        setViewShow(true);
        // With auto start enabled and no manager set, a new FtadManager is built with this view
        // registered, given the stored refresh interval if one was set, and started.
        if (manager == null && FtadConfig.isAutoStartManager == true) {// 没有设置manager时自动启动一个
            FtadManager manager = new FtadManager(getContext());
            manager.addFtadNeeder(this);
            if (managerDownloadInterval != -1)
                manager.setDownloadInterval(managerDownloadInterval);
            manager.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        FtLog.d(tag, "onDetachedFromWindow");
        super.onDetachedFromWindow();
        setViewShow(false);
        // 停止下载承载广告的内容
        if (manager != null && FtadConfig.isAutoStartManager == true) {
            manager.removeFtadNeeder(this);
            if (manager.getFtadNeederNum() == 0)
                manager.stop();
        }
    }

    /**
     * 设置广告数据管理器<br>
     *
     * @param manager 广告数据管理器
     */
    @Override
    public void setAdManager(FtadManager manager) {
        // The old manager is released the same way as on detach: unregister, then stop it only if
        // no other needer remains. The new manager is stored without being registered or started
        // here.
        if (this.manager != null) {
            this.manager.removeFtadNeeder(this);
            if (this.manager.getFtadNeederNum() == 0)
                this.manager.stop();
        }
        this.manager = manager;
    }

    /**
     * 获取广告数据管理器<br>
     *
     * @return 广告数据管理器<br>
     */
    @Override
    public FtadManager getAdManager() {
        return manager;
    }

    /**
     * 用于设置定期刷新广告的间隔<br>
     *
     * @param downloadInterval 刷新时间间隔<br>
     */
    public void setManagerDownloadInterval(int downloadInterval) {
        // Stored so that a manager created later in onAttachedToWindow picks it up; a current
        // manager gets it at once.
        this.managerDownloadInterval = downloadInterval;
        if (manager != null)
            manager.setDownloadInterval(managerDownloadInterval);
    }

    /**
     * 获取这个Ftad的标识<br>
     *
     * @return 用于区分广告的标识
     */
    @Override
    public String getAdIdentify() {
        return adIdentify;
    }

    /**
     * 设置这个Ftad的标识<br>
     *
     * @param adIdentify 用于区分广告的标识
     */
    @Override
    public void setAdIdentify(String adIdentify) {
        this.adIdentify = adIdentify;
    }

    public boolean isViewShow() {
        return isViewShow;
    }

    public void setViewShow(boolean isShow) {
        this.isViewShow = isShow;
    }

}
