/*
 * Shows a detail screen for the track held in the app-wide ShockwaveApp.music and lets the user
 * download it as a vibrate ring or as the full song. onCreate reads that shared track, titles a
 * top bar fragment with its song name, and wires two buttons. Each button asks an SDK helper,
 * asynchronously, for a download URL for musicId. When a URL arrives, down or down2 enqueues it
 * with the system DownloadManager and records the outcome in downFailed, which the callback reads
 * right away to decide whether to show the start messages. ShockwaveApp.music must be set before
 * this activity is created, as YidongActivity does.
 */
package com.galdeza.shockwave.music;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.FullSongManagerInterface;
import com.cmsc.cmmusic.common.VibrateRingManagerInterface;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.galdeza.shockwave.music.fragment.SubTopBarFragment;

import java.io.File;

public class Yi2Activity extends FragmentActivity {
    /**
     * Track shown on this screen, taken from ShockwaveApp.music in onCreate; its song name titles
     * the bar and forms the download file names.
     */
    MusicInfo music;
    TextView extraImgBtn = null;
    private SubTopBarFragment subTopBarFragment;
    /**
     * Id passed to both SDK URL queries; set once in onCreate from the shared track.
     */
    String musicId;
    /**
     * Outcome of the most recent down or down2 call; each call overwrites it, so the check right
     * after the call reflects that call only.
     */
    private boolean downFailed;

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("my_log", "Yi2Activity:");
        setContentView(R.layout.activity_yi2);
        // Precondition: the caller must have stored a track here, since the next line reads its id
        // with no null check.
        music = ShockwaveApp.music;
        musicId=music.getMusicId();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment takes its title from the "topic" key.
        Bundle bundle = new Bundle();
        bundle.putString("topic",music.getSongName());
        subTopBarFragment = new SubTopBarFragment();
        subTopBarFragment.setArguments(bundle);
        transaction.add(R.id.content_fragment_top, subTopBarFragment);
        transaction.commit();
        Button btn1 = (Button) findViewById(R.id.yidong_btn1);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //sdk方法调用
                VibrateRingManagerInterface.queryVibrateRingDownloadUrl(Yi2Activity.this, musicId, new CMMusicCallback<OrderResult>() {
                    @Override
                    public void operationResult(OrderResult downloadResult) {
                        if (downloadResult != null) {
                            if (downloadResult.getDownUrl() != null) {
                                // The suffix keeps ring and full-song files apart; for a song
                                // named "Rain" the file becomes "Rain振铃下载.mp3" under the public
                                // download folder.
                                down2(downloadResult.getDownUrl(),music.getSongName()+"振铃下载");
                                if (!downFailed) {
                                    showToast("在/download目录下查看振铃下载");
                                    Toast.makeText(Yi2Activity.this, "开始下载", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                showToast("下载失败");
                            }
                        }
                    }
                });
            }
        });
        Button btn3 = (Button) findViewById(R.id.yidong_btn3);
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //sdk方法调用
                FullSongManagerInterface.getFullSongDownloadUrl(Yi2Activity.this, musicId, new CMMusicCallback<OrderResult>() {
                    @Override
                    public void operationResult(OrderResult downloadResult) {
                        if (downloadResult != null) {
                            if (downloadResult.getDownUrl() != null) {
                                down(downloadResult.getDownUrl(),music.getSongName()+"全曲下载");
                                if (!downFailed) {
                                    showToast("在/download目录下查看全曲下载");
                                    Toast.makeText(Yi2Activity.this, "开始下载", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                showToast("下载失败");
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Opens the URL in whichever app handles its MIME type, which is looked up from the URL's
     * extension (a URL ending in .mp3 gives "mp3", then "audio/mpeg"); any exception, such as no
     * matching app, ends in the alert dialog.
     */
    void play(String url) {
        boolean exs = false;
        try {
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(url), mime);
            startActivity(intent);
        } catch (Exception e) {
            exs = true;
        }
        //捕捉未找到播放工具的异常
        if (exs) {
            showToast("未找到播放工具");
        }
    }

    /**
     * Enqueues a download that may use mobile or Wi-Fi, shows a notification while running and
     * after completion, is listed in the Downloads app, and is saved in the public external
     * "/download/" directory as tit + ".mp3"; any exception while building or enqueueing counts as
     * failure.
     */
    void down(String url,String tit) {
        pf(url);
        boolean exs = false;
        try {
            DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(url);
            DownloadManager.Request req = new DownloadManager.Request(uri);
            req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);

            req.setTitle("下载");
            req.setDescription(tit);
            req.setShowRunningNotification(true);
            req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            req.setVisibleInDownloadsUi(true);
            req.setDestinationInExternalPublicDir("/download/", tit + ".mp3");

            dm.enqueue(req);
        } catch (Exception e) {
            e.printStackTrace();
            exs = true;
        }
        // Stored before returning so the caller's check sees this call's result.
        downFailed = exs;
        if (exs) {
            showToast("未找到下载工具");
        }
    }

    /**
     * Builds the same request as down; the only difference is that a failure's stack trace is not
     * printed.
     */
    void down2(String url,String tit) {
        pf(url);
        boolean exs = false;
        try {
            DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(url);
            DownloadManager.Request req = new DownloadManager.Request(uri);
            req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            req.setTitle("下载");
            req.setDescription(tit);
            req.setShowRunningNotification(true);
            req.setVisibleInDownloadsUi(true);
            req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            req.setDestinationInExternalPublicDir("/download/", tit + ".mp3");
            dm.enqueue(req);
        } catch (Exception e) {
            exs = true;
        }
        downFailed = exs;
        if (exs) {
            showToast("未找到下载工具");
        }
    }

    /**
     * Shows a modal alert dialog, not a toast, with a fixed title and one confirm button that only
     * closes it.
     */
    public void showToast(String str) {
        new android.app.AlertDialog.Builder(Yi2Activity.this)
                .setTitle("温馨提示")//标题
                .setMessage(str)//内容
                .setPositiveButton("确定", null).show();//确定按钮
    }

    /**
     * Logs at error level under the "my_log" tag; a null message logs just the prefix.
     */
    void pf(String msg) {
        if (msg != null) {
            Log.e("my_log", "pf:" + msg);
        } else {
            Log.e("my_log", "pf:");
        }

    }

    /**
     * Returns the external storage root path when the storage state equals MEDIA_MOUNTED.
     */
    public String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();//获取根目录
        }
        return sdDir.toString();
    }

}
