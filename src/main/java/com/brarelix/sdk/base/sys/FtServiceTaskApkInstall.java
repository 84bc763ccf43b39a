/*
 * Downloads an APK whose URL and metadata arrive in a Bundle, shows a download notification with a
 * progress bar, then starts installation and waits for the matching package before the task ends,
 * sending stat reports along the way. init must run first to fill the fields. start moves the
 * download to a new thread and passes this object to FtHttp as its progress listener, so
 * onTotalLengthGet, onDownProgressChanged, onDownFinished and onDownFailed drive the rest.
 * installApk registers an FtApkInstalledBroadcast with this object as its listener and arms a
 * deadline timer. openSuccess or openFailed, a timer, or a failed download calls finish, and
 * destroy releases the receiver and timer.
 */
package com.brarelix.sdk.base.sys;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.brarelix.sdk.base.cache.FtFileSdCache;
import com.brarelix.sdk.base.config.FtConfig;
import com.brarelix.sdk.base.data.FtRequest;
import com.brarelix.sdk.base.log.FtLog;
import com.brarelix.sdk.base.task.FtTask;
import com.brarelix.sdk.base.tool.FtTool;
import com.brarelix.sdk.tool.FtUtil;
import com.brarelix.sdk.tool.net.FtHttp;
import com.brarelix.sdk.tool.net.FtHttpDownProgressListener;
import com.brarelix.sdk.tool.sys.FtPkg;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Subclasses supply sendTask, which receives every stat and report task built here.
 */
public abstract class FtServiceTaskApkInstall extends FtServiceTask implements FtHttpDownProgressListener, FtApkInstalledBroadcast.FtApkInstallStartListener
{
    private static final String tag = FtServiceTaskApkInstall.class.getSimpleName();
    
    // 活动中有关下载任务的key
    public static final String downloadClickStatKey = "downloadclickstat";
    public static final String downloadClickReportKey = "downloadclickreport";
    public static final String downloadClickPublisherIdKey = "downloadclickpublisherid";
    public static final String downloadTitleKey = "downloadtitle";
    public static final String downloadUrlKey = "downloadurl";
    public static final String downloadPkgNameKey = "downloadpkgname";
    public static final String downloadNotiIdKey = "downloadnotiid";
    public static final String downloadCheckPkgInstallKey = "checkpkginstall";
    
    protected Context context;
    
    private String clickStatUrl;
    private String clickReportUrl;
    private String publisherId;
    private String title;
    private String downloadUrl;
    protected String pkgName;
    private boolean checkPkgInstall;
    
    /**
     * Id of an outside notification that openSuccess, openFailed and the timers cancel; a missing
     * key reads as 0, and cancelNotification(int) ignores ids that are not positive.
     */
    private int notificationId;
    
    /**
     * Download notification built by sendNotification and changed in place by updateNotification;
     * it stays null if the layout resources are missing.
     */
    private Notification noti;
    private int notiId;
    
    /**
     * Set true just before the download begins and false in both download callbacks; restart only
     * reinstalls while it is false.
     */
    private boolean downloading = false;
    
    /**
     * File name picked in start; installApk joins it to the "apk" cache directory to find the
     * file.
     */
    private String apkName;
    
    /**
     * Receiver registered at most once by installApk; destroy unregisters it.
     */
    private FtApkInstalledBroadcast install;
    
    /**
     * Only set when checkPkgInstall is true, and read by openSuccess to skip the activation
     * reports for a package that was already installed.
     */
    private boolean isPkgInstalled;
    
    /**
     * Byte counts from the download callbacks, cast to int.
     */
    private int total;
    private int cur;
    // 当前下载进度点数 0-50
    int curPercent = 0;
    
    /**
     * Lets progress refresh the notification at most once per second.
     */
    private long lastUpdateTime = 0;
    
    /**
     * Deadline timer that cancels the outside notification and finishes the task if no install
     * result arrives.
     */
    private Timer timer;
    
    @Override
    public void init(Context context,Bundle data)
    {
        this.context = context;
        
        // With null data every field keeps its default: null strings, 0 for notificationId and
        // false for checkPkgInstall.
        if(data != null)
        {
            clickStatUrl = data.getString(downloadClickStatKey);
            clickReportUrl = data.getString(downloadClickReportKey);
            publisherId = data.getString(downloadClickPublisherIdKey);
            title = data.getString(downloadTitleKey);
            downloadUrl = data.getString(downloadUrlKey);
            pkgName = data.getString(downloadPkgNameKey);
            notificationId = data.getInt(downloadNotiIdKey);
            checkPkgInstall = data.getBoolean(downloadCheckPkgInstallKey, false);
        }
    }
    
    @Override
    public boolean equalsTask(FtServiceTask task)
    {
        // pkgName and notificationId are not compared, so two tasks with the same URLs, publisher,
        // title and check flag count as equal even for different packages.
        if(task != null && task instanceof FtServiceTaskApkInstall)
        {
            FtServiceTaskApkInstall temp = (FtServiceTaskApkInstall)task;
            
            String tempClickStatUrl = temp.getClickStatUrl();
            String tempClickReportUrl = temp.getClickReportUrl();
            String tempPublisherId = temp.getPublisherId();
            String tempTitle = temp.getTitle();
            String tempDownloadUrl = temp.getDownloadUrl();
            
            boolean tempCheckPkgInstall = temp.isCheckPkgInstall();
            
            if(stringEquals(clickStatUrl, tempClickStatUrl)
                    && stringEquals(clickReportUrl, tempClickReportUrl)
                    && stringEquals(publisherId, tempPublisherId)
                    && stringEquals(title, tempTitle)
                    && stringEquals(downloadUrl, tempDownloadUrl)
                    && checkPkgInstall == tempCheckPkgInstall)
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Two nulls count as equal; a null and a non-null string never do.
     */
    public final static boolean stringEquals(final String s1, final String s2)
    {
        if (s1 != null)
        {
            return s2 != null && s1.equals(s2);
        } else
        {
            return s2 == null;
        }
    }
    
    @Override
    public boolean restart()
    {
        // Goes straight to installation of the file already downloaded, with no new download; it
        // returns false while a download is running.
        if(!downloading)
        {
            installApk();
            return true;
        }
        return false;
    }
    
    @Override
    public void start()
    {
        FtLog.v(tag,"start");
        
        if(taskListener != null)
        {
            // The listener hears of the start on the caller's thread, before the download thread
            // is created.
            taskListener.taskStarted(this);
        }
        // The download blocks, so it runs on its own thread and start returns at once.
        new Thread()
        {
            @Override
            public void run()
            {
                if(FtUtil.isStringBeHttpUrl(downloadUrl))
                {
                    apkName = getApkNameFromUrl(downloadUrl);
                    if(TextUtils.isEmpty(apkName))
                    {
                        // Fallback name when the URL gives no usable APK name: "temp", then the
                        // current date string, then ".apk".
                        apkName = FtUtil.string("temp", FtUtil.getNowDateStringSecond(), ".apk");
                    }
                    
                    sendNotification();
                    downloading = true;
                    // On true the task stays alive and the listener callbacks drive the rest; on
                    // false the notification is removed and the task ends.
                    if(FtHttp.downloadDataToFile(context, downloadUrl, FtFileSdCache.getRealPath("apk"), apkName, FtServiceTaskApkInstall.this))
                    {
                        return;
                    }
                    cancelNotification();
                }
                // Also reached when downloadUrl is not an http URL, which ends the task without
                // any notification.
                finish();
            }
        }.start();
    }
    
    @Override
    public void destroy()
    {
        // The receiver exists only if installApk ran, so it is unregistered only in that case.
        if(context != null && install != null)
        {
            context.unregisterReceiver(install);
        }
        
        // Cancelling the timer stops a pending deadline from calling finish after teardown.
        if(timer != null)
        {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        
        FtLog.v(tag, "destroy");
    }
    
    private void sendNotification()
    {
        Object service = context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Resources are looked up by name at runtime; a 0 id means the resource is missing, and
        // then nothing is posted and noti stays null.
        int ftnotificationId = FtUtil.getResourcesId(context, "layout", "ftnotification");
        int ft_panel_iconId = FtUtil.getResourcesId(context, "id", "ft_panel_icon");
        int ft_panel_picId = FtUtil.getResourcesId(context, "id", "ft_panel_pic");
        int ft_panel_down_titleId = FtUtil.getResourcesId(context, "id", "ft_panel_down_title");
        
        if(ftnotificationId != 0 && ft_panel_iconId != 0 && ft_panel_picId != 0 && ft_panel_down_titleId != 0 && service != null && service instanceof NotificationManager)
        {
            NotificationManager nm = (NotificationManager)service;
            
            // 创建通知栏对象以及设置
            notiId = FtNotification.getNotificationNum(context);
            noti = new Notification(android.R.drawable.stat_sys_download, title,
                    System.currentTimeMillis());
            // Sound is only set on the first post, because updateNotification clears defaults so
            // that progress refreshes stay silent.
            if(FtConfig.isNotificationSoundOn())
            {
                noti.defaults = Notification.DEFAULT_SOUND;
            }
            noti.flags |= Notification.FLAG_AUTO_CANCEL;
            // 设置PendingIntent
            noti.contentIntent = PendingIntent.getService(context, notiId,
                    new Intent(context, FtService.class), PendingIntent.FLAG_CANCEL_CURRENT);
            
            // 创建RemoteViews对象并设置各view所显示的内容
            RemoteViews rv = new RemoteViews(FtConfig.getPkgName(context), ftnotificationId);
            // The icon and picture views are hidden, so only the title and the progress bar show.
            rv.setViewVisibility(ft_panel_iconId, View.GONE);
            rv.setViewVisibility(ft_panel_picId, View.GONE);
            rv.setTextViewText(ft_panel_down_titleId, FtUtil.string("正在下载：", title));
            
            // 将RemoteViews设置为通知栏要显示的视图
            noti.contentView = rv;
            nm.notify(notiId, noti);
        }
    }
    
    private void cancelNotification()
    {
        Object service = context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(service != null && service instanceof NotificationManager)
        {
            NotificationManager nm = (NotificationManager)service;
            // Removes the download notification by notiId, the id sendNotification got from
            // FtNotification.
            nm.cancel(notiId);
        }
    }
    
    private void updateNotification()
    {
        Object service = context.getSystemService(Context.NOTIFICATION_SERVICE);
        int ft_panel_down_progressId = FtUtil.getResourcesId(context, "id", "ft_panel_down_progress");
        if(ft_panel_down_progressId != 0 && service != null && service instanceof NotificationManager)
        {
            NotificationManager nm = (NotificationManager)service;
            if(noti != null && noti.contentView != null)
            {
                noti.defaults = 0;
                // A known total gives a determinate bar; if cur passes total, for example total 0
                // with cur 1000, the bar turns indeterminate.
                if(cur <= total)
                {
                    noti.contentView.setProgressBar(ft_panel_down_progressId, total, cur, false);
                }
                else
                {
                    noti.contentView.setProgressBar(ft_panel_down_progressId, total, cur, true);
                }
                nm.notify(notiId, noti);
            }
        }
    }
    
    /**
     * 通知栏取消方法
     */
    private void cancelNotification(final int id)
    {
        if(id > 0)
        {
            Object service = context.getSystemService(Context.NOTIFICATION_SERVICE);
            if(service != null && service instanceof NotificationManager)
            {
                NotificationManager nm = (NotificationManager)service;
                nm.cancel(id);
            }
        }
    }
    
    @Override
    public void openFailed(String pkgName)
    {
        FtLog.v(tag,"openFailed");
        
        // An empty name is ignored; a matching name cancels the outside notification and finishes
        // the task; the outside notification is then cancelled again in every case.
        if(TextUtils.isEmpty(pkgName))
        {}
        else if(pkgName.equals(this.pkgName))
        {
            if(notificationId != -1)
            {
                cancelNotification(notificationId);
            }
            finish();
        }
        
        if(notificationId != -1)
        {
            cancelNotification(notificationId);
        }
    }
    
    @Override
    public void openSuccess(String pkgName)
    {
        FtLog.v(tag,"openSuccess");
        
        if(TextUtils.isEmpty(pkgName))
        {}
        else if(pkgName.equals(this.pkgName))
        {
            // When checkPkgInstall is false, isPkgInstalled stays false, so the activation reports
            // are always sent.
            if(!isPkgInstalled)
            {
                // 上报点击激活
                reportClickStat(7);
                if(!TextUtils.isEmpty(publisherId))
                {
                    // The extra publisher report needs a non-empty publisherId and an http
                    // clickReportUrl.
                    if(FtUtil.isStringBeHttpUrl(clickReportUrl))
                    {
                        FtTask task = new FtTask("2", clickReportUrl, FtRequest.getPublisherIdParams(publisherId), 0);
                        sendTask(task);
                    }
                }
            }
            
            // 取消通知栏
            if(notificationId != -1)
            {
                cancelNotification(notificationId);
            }
            finish();
        }
        
        if(notificationId != -1)
        {
            cancelNotification(notificationId);
        }
    }
    
    @Override
    public void onDownFailed()
    {
        downloading = false;
        FtLog.v(tag,"onDownFailed");
        // A failed download removes the notification and ends the task without any stat report.
        cancelNotification();
        finish();
    }
    
    @Override
    public void onDownFinished()
    {
        downloading = false;
        FtLog.v(tag,"onDownFinished");
        cancelNotification();
        // The code 8 stat is sent before installation is requested.
        reportClickStat(8);
        installApk();
    }
    
    private void installApk()
    {
        // Example: a cache path P and the name ftadgame.apk give P + "/" + "ftadgame.apk".
        String apkFileName = FtUtil.string(FtFileSdCache.getRealPath("apk"),
                File.separator, apkName);
        // With no package name from the Bundle, the name is read from the archive itself; an
        // unreadable file gives null and leaves pkgName empty.
        if(TextUtils.isEmpty(pkgName))
        {
            PackageInfo pi = context.getPackageManager().getPackageArchiveInfo(apkFileName, 0);
            if (pi != null) {
                pkgName = pi.packageName;
            }
        }
        
        // 安装
        if(TextUtils.isEmpty(pkgName))
        {
            // With no package name no receiver can match, so the task just ends after 10 seconds;
            // any earlier timer is cancelled first so that only one stays pending.
            if(timer != null)
            {
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    if(notificationId != -1)
                    {
                        cancelNotification(notificationId);
                    }
                    finish();
                }
            }, 10000);
        }
        else
        {
            if(checkPkgInstall)
            {
                // Checked before the installer runs, so the flag records whether the package was
                // present beforehand.
                try
                {
                    context.getPackageManager().getPackageInfo(pkgName, 0);
                    isPkgInstalled = true;
                }
                catch (PackageManager.NameNotFoundException e)
                {
                    isPkgInstalled = false;
                }
            }
            
            // The receiver and the 180-second timer are only created on the first call; when
            // restart reinstalls, both are reused, so the deadline still counts from the first
            // attempt.
            if(install == null)
            {
                install = new FtApkInstalledBroadcast();
                install.addPkgName(pkgName);
                install.setFtApkInstallStartListener(this);
                context.registerReceiver(install, FtApkInstalledBroadcast.getIntentFilter());
                
                // 超时后结束任务的计时器
                timer = new Timer();
                timer.schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        if(notificationId != -1)
                        {
                            cancelNotification(notificationId);
                        }
                        finish();
                    }
                }, 180 * 1000);
            }
            // Hands the file to the package installer; the result arrives later through the
            // receiver.
            FtPkg.installPkg(context, apkFileName);
        }
    }
    
    @Override
    public void onDownProgressChanged(int curSize)
    {
        FtLog.v(tag, "onDownProgressChanged:", curSize);
        cur = curSize;
        // Updates within one second of the last refresh only record cur.
        if(System.currentTimeMillis() - lastUpdateTime > 1000)
        {
            lastUpdateTime = System.currentTimeMillis();
            
            if(cur <= total)
            {
                // Progress on a 0-50 scale: cur 500000 of total 2000000 gives 500000*50/2000000 =
                // 12, and the notification is only refreshed when this number changes.
                int percent = curSize * 50 / total;
                if(percent != curPercent)
                {
                    curPercent = percent;
                    updateNotification();
                }
            }
            else
            {
                int percent = curSize * 50 / total;
                if(percent != curPercent)
                {
                    curPercent = percent;
                    updateNotification();
                }
            }
        }
    }
    
    @Override
    public void onTotalLengthGet(long totalSize)
    {
        FtLog.v(tag,"onTotalLengthGet:",totalSize);
        // The total arrives before the progress callbacks, and the refresh here shows the bar at
        // its starting value.
        total = (int)totalSize;
        updateNotification();
    }
    
    /**
     * 转译并上报统计报
     */
    private void reportClickStat(int t)
    {
        String pid = "";
        if(!TextUtils.isEmpty(publisherId))
        {
            // Example: with a publisher id, the parameters become the publisher params, then "&",
            // then the cpatype string; without one, only the cpatype string.
            pid = FtRequest.getPublisherIdParams(publisherId) + "&";
        }
        FtTask task = new FtTask("2", clickStatUrl, pid + FtTool.cpatype(t), 0);
        sendTask(task);
    }
    
    public int getNotificationId()
    {
        return notificationId;
    }
    
    public String getTitle()
    {
        return title;
    }
    
    public String getDownloadUrl()
    {
        return downloadUrl;
    }
    
    public String getClickStatUrl()
    {
        return clickStatUrl;
    }
    
    public String getClickReportUrl()
    {
        return clickReportUrl;
    }
    
    public String getPublisherId()
    {
        return publisherId;
    }
    
    public boolean isCheckPkgInstall()
    {
        return checkPkgInstall;
    }
    
    /**
     * Prefix added to every file name that getApkNameFromUrl derives.
     */
    private final static String apkNamePrefix = "ftad";
    
    /**
     * 通过apk下载地址解析出apk名，无法解析时返回null
     */
    private static final String getApkNameFromUrl(String url)
    {
        FtLog.v(tag,"getApkName");
        
        if(FtUtil.isStringBeHttpUrl(url))
        {
            // Takes the last path segment: a URL ending in "/Game.APK" gives "ftadgame.apk", while
            // one ending in "/x.apk?v=1" fails the suffix check and gives null.
            String[] spStr = url.split("/");
            if(spStr == null || spStr.length == 0)
            {
                return null;
            }
            String apkName = apkNamePrefix + spStr[spStr.length - 1];
            String lowerName = apkName.toLowerCase();
            if (lowerName.indexOf('.') != -1
                    && lowerName.endsWith("apk"))
            {
                return lowerName;
            }
        }
        return null;
    }
    
    /**
     * Delivers the stat and report tasks built by reportClickStat and openSuccess.
     */
    abstract protected void sendTask(FtTask task);
}
