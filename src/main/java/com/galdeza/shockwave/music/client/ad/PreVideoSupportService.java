/*
 * Fetches the pre-roll video ad for an id read from this service's manifest meta-data, saves its
 * mp4 under external storage and records it in the "pre_video_ad_config" preferences.
 * onHandleIntent runs on the IntentService worker thread and first checks storage and a 30 s
 * throttle. It then gets the ad page through getResponse and passes the first ad's address to
 * downloadVideo when it differs from the stored "uri". A null page, a failed download or an
 * unchanged address leads to restartTaskAtRandomTime, which starts this service again after 30 to
 * 270 s.
 */
package com.galdeza.shockwave.music.client.ad;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Environment;
import android.util.Log;

import com.galdeza.shockwave.music.util.HttpRequester;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class PreVideoSupportService extends IntentService {

    /**
     * Opened in onCreate. onHandleIntent stores uri, video, track, context, task_time and played
     * here after each successful download.
     */
    private SharedPreferences sp;

    /**
     * Time of the last successful download, read from "task_time" in onCreate and updated in
     * memory after each download.
     */
    private long lastTaskTime;

    /**
     * 前贴片广告ID
     */
    private int videoAdId;

    private static final String NAME = PreVideoSupportService.class.getName();

    private String AD_VIDEOPATH = "/com.galdeza/ad_video";

    public PreVideoSupportService() {
        super(NAME);
    }

    public PreVideoSupportService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        sp = getSharedPreferences("pre_video_ad_config", Context.MODE_MULTI_PROCESS);
        // Loading the stored time lets the 30 s throttle hold across service restarts; it is 0
        // when nothing is stored.
        lastTaskTime = sp.getLong("task_time", 0);
        // Runs before any intent is handled, since the fetch sends videoAdId.
        initPid();
        super.onCreate();
    }

    private void initPid() {
        try {
            ComponentName cn = new ComponentName(this, getClass());
            ServiceInfo serviceInfo = getPackageManager().getServiceInfo(cn, PackageManager.GET_META_DATA);
            // Reads the "PRE_AD_ID" int from this service's manifest entry; if the lookup fails,
            // videoAdId stays 0.
            videoAdId = serviceInfo.metaData.getInt("PRE_AD_ID");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("chongge", e.getMessage(), e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // 30s时间才开始获取广告视频
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Uses the in-memory time. For example, 20 000 ms after a download with "played" still
            // false, the service returns without fetching. A missing "played" reads as true.
            if (new Date().getTime() - lastTaskTime < 30 * 1000) {
                boolean isPlayed = sp.getBoolean("played", true);
                if (!isPlayed) {
                    return;
                }
            }


            ShowVideoAdPage response = getResponse();

            if (response == null) {
                //异常发生，重开一个定时任务去拿广告
                restartTaskAtRandomTime();
            } else {
                List<GaldezaVideoAd> ads = response.getRelated();

                if (ads != null && ads.size() > 0) {
                    GaldezaVideoAd currentVideo = ads.get(0);
                    // Addresses without "mp4" are ignored and no retry is scheduled.
                    if (currentVideo.getVideourl() == null || (!currentVideo.getVideourl().contains("mp4"))) {
                        return;
                    }
                    String oldVideoStr = sp.getString("uri", null);
                    // The stored remote address decides whether a download is needed, so an
                    // unchanged ad is not fetched again.
                    if (oldVideoStr == null || !oldVideoStr.equals(currentVideo.getVideourl())) {
                        String path = downloadVideo(currentVideo.getVideourl());
                        if (path == null) {
                            //异常发生，重开一个定时任务去拿广告
                            restartTaskAtRandomTime();
                        } else {
                            // One commit writes the local path, tracking address, click target and
                            // time, and resets played to false.
                            SharedPreferences.Editor edit = sp.edit();
                            edit.putString("uri", currentVideo.getVideourl());
                            edit.putString("video", path);
                            edit.putString("track", currentVideo.getClickurl());
                            edit.putString("context", currentVideo.getContext());
                            edit.putLong("task_time", System.currentTimeMillis());
                            edit.putBoolean("played", false);//广告并没有播放过
                            edit.commit();
                            lastTaskTime = System.currentTimeMillis();
                        }
                    } else {
                        // No new video, so the service polls again after a random delay.
                        restartTaskAtRandomTime();
                    }
                }
            }
        }
    }

    private ShowVideoAdPage getResponse() {
        ShowVideoAdPage page = null;
        try {
            Log.e("400", "doinbackground");
            page = HttpRequester.getVideoAdById(videoAdId);
            // Any error code other than "0" becomes null, and so does any exception, including a
            // null page.
            if (!page.getErrorCode().equals("0")) {
                Log.e("400", "return null");
                return null;
            }
        } catch (Exception e) {
            Log.e(NAME, e.getMessage(), e);
            page = null;
        }
        return page;
    }

    /**
     * Returns the absolute path of the saved file, or null on a non-200 reply, on an empty
     * body, or on any exception.
     */
    private String downloadVideo(String src) {
        String localPath = null;
        HttpURLConnection connection = null;
        // Declared outside the try so the finally can close whichever streams were opened.
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL url = new URL(src);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(10000);
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            connection.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
            connection.setRequestProperty("Charset", "UTF-8");
            int code = connection.getResponseCode();
            if (HttpURLConnection.HTTP_OK == code) {
                // The file name is the text after the last '/', e.g. "clip.mp4"; an existing file
                // with that name is replaced.
                String fileName = src.substring(src.lastIndexOf('/') + 1);
                is = connection.getInputStream();
                // -1 (unknown length) still downloads; only a reported length of 0 skips the file.
                if (connection.getContentLength() != 0) {
                    File file = new File(Environment.getExternalStorageDirectory()
                            .getAbsolutePath()
                            + AD_VIDEOPATH);
                    if (!file.exists()) {
                        //如果文件不存在的话则创建该文件夹
                        file.mkdirs();
                    }
                    file = new File(Environment.getExternalStorageDirectory()
                            .getAbsolutePath()
                            + AD_VIDEOPATH, fileName);
                    fos = new FileOutputStream(file);
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    // These closes cover the success path. The closeQuietly calls in the finally
                    // also cover paths where an exception skipped them.
                    is.close();
                    fos.close();
                    Log.d(NAME, "download success:" + file.getAbsolutePath());
                    return file.getAbsolutePath();
                }
                is.close();
            }

        } catch (Exception e) {
            Log.e(NAME, e.getMessage(), e);
        } finally {
            closeQuietly(is);
            closeQuietly(fos);
            if (connection != null) {
                connection.disconnect();
            }
        }

        return localPath;
    }

    /**
     * Closes without throwing; an IOException is only logged, so cleanup cannot replace the
     * method's result.
     */
    private void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                Log.e(NAME, e.getMessage(), e);
            }
        }
    }

    private void restartTaskAtRandomTime() {
        // The delay is (0..8 + 1) × 30 000 ms, from 30 s up to 270 s; e.g. 8 gives 270 000 ms.
        int randomTime = new Random().nextInt(9);
        // A daemon timer, cancelled by its own task once it has started the service.
        final Timer timer = new Timer(true);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Intent intent = new Intent(PreVideoSupportService.this, PreVideoSupportService.class);
                startService(intent);
                timer.cancel();
            }
        };
        timer.schedule(task, (randomTime + 1) * 30 * 1000);
    }
}
