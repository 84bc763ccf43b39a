/*
 * Lists the tracks in ShockwaveApp.musicLs through YidongAdapter and, on a tap, stores the chosen
 * track in ShockwaveApp.music and opens Yi2Activity, which reads it on creation. onCreate also
 * adds a top bar fragment with a fixed title. Progress dialogs are shown and hidden by posting to
 * UIHandler, which also turns result messages into dialogs. ShockwaveApp.musicLs must be filled
 * before this activity starts, because onCreate reads its list at once.
 */
package com.galdeza.shockwave.music;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsc.cmmusic.common.data.MusicInfo;
import com.galdeza.shockwave.music.adapter.YidongAdapter;
import com.galdeza.shockwave.music.fragment.SubTopBarFragment;

import java.util.ArrayList;
import java.util.List;

public class YidongActivity extends FragmentActivity {
    MusicInfo music;
    TextView extraImgBtn = null;
    private ProgressDialog dialog;
    private long requestTime;
    private SubTopBarFragment subTopBarFragment;

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("my_log", "YidongActivity:");
        setContentView(R.layout.activity_yidong);
        // The adapter and the click handler read the same list, so a row's position is also its
        // index in that list.
        Log.e("my_log", "getMusics()size:" + ShockwaveApp.musicLs.getMusics().size());
        YidongAdapter YidongAdapter = new YidongAdapter(YidongActivity.this, ShockwaveApp.musicLs.getMusics());
        downList = (ListView) findViewById(R.id.yidong_listview);
        downList.setAdapter(YidongAdapter);
        downList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Log.e("my_log", "onItemClick:" + position);
                boolean exs = false;
                try {
                    // Any exception while picking the track or starting the screen, such as an
                    // index outside the list, leads to the error dialog.
                    music = ShockwaveApp.musicLs.getMusics().get(position);
                    musicId = music.getMusicId();
                    // This static is the only hand-off to Yi2Activity, so it must be set before
                    // startActivity.
                    ShockwaveApp.music = music;
                    Log.e("my_log", musicId);
                    Intent intent = new Intent(YidongActivity.this, Yi2Activity.class);
                    startActivity(intent);
                } catch (Exception e) {
                    exs = true;
                }
                if (exs) {
                    showToast("网络连接错误");
                }
            }
        });
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("topic", "移动音乐平台");
        subTopBarFragment = new SubTopBarFragment();
        subTopBarFragment.setArguments(bundle);
        transaction.add(R.id.content_fragment_top, subTopBarFragment);
        transaction.commit();
    }

    /**
     * Opens the URL in an app chosen by the MIME type of its extension; unlike Yi2Activity.play
     * there is no catch, so a missing handler app surfaces as ActivityNotFoundException.
     */
    void play(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), mime);
        startActivity(intent);
    }

    /**
     * The network mask 3 is NETWORK_MOBILE | NETWORK_WIFI (1 | 2); no title, notification setting
     * or destination is set, so DownloadManager defaults apply.
     */
    void down(String url) {
        pf(url);
        DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request req = new DownloadManager.Request(uri);
        req.setAllowedNetworkTypes(3);
        dm.enqueue(req);
    }

    /**
     * Same request as down but hidden from the Downloads app and without logging the URL.
     */
    void down2(String url) {
        DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request req = new DownloadManager.Request(uri);
        req.setAllowedNetworkTypes(3);
        req.setVisibleInDownloadsUi(false);
        dm.enqueue(req);
    }

    private ListView downList;
    private String[] names = {"彩铃试听", "振铃试听", "全曲试听", "彩铃订购", "振铃下载 ", "全曲下载"};
    private UIHandler mUIHandler = new UIHandler();

    /**
     * Returns a new list of four fixed strings on each call.
     */
    private List<String> getData() {
        List<String> data = new ArrayList<String>();
        data.add("测试数据001");
        data.add("测试数据002");
        data.add("测试数据003");
        data.add("测试数据004");

        return data;
    }

    /**
     * Overwritten with the tapped track's id on each item click.
     */
    String musicId = "600907000002936418";

    void pf(String msg) {
        if (msg != null) {
            Log.e("my_log", "pf:" + msg);
        } else {
            Log.e("my_log", "pf:");
        }

    }

    private ProgressDialog mProgress = null;

    /**
     * Posts to UIHandler so the dialog is built on that handler's thread; while a dialog exists,
     * later calls change nothing, not even its message.
     */
    void showProgressBar(final String msg) {
        mUIHandler.post(new Runnable() {
            public void run() {
                if (mProgress == null) {
                    mProgress = new ProgressDialog(YidongActivity.this);
                    mProgress.setMessage(msg);
                    mProgress.setIndeterminate(false);
                    mProgress.setCancelable(false);
                    mProgress.show();
                }
            }

        });
    }

    /**
     * Clearing the field lets the next showProgressBar create a new dialog.
     */
    void hideProgressBar() {
        mUIHandler.post(new Runnable() {
            public void run() {
                if (mProgress != null) {
                    mProgress.dismiss();
                    mProgress = null;
                }
            }
        });
    }

    /**
     * Joins with commas and no trailing comma: {"a","b","c"} gives "a,b,c", a one-item array gives
     * that item, and an empty array gives "".
     */
    String getStrForArray(String[] t) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < t.length; i++) {
            b.append(t[i]);
            if (i < t.length - 1) {
                b.append(",");
            }
        }
        return b.toString();
    }

    interface ParameterCallback {
        void callback(String param);
    }

    interface ParameterCallbacks {
        void callback(String[] params);
    }

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that builds the
     * activity; showProgressBar and hideProgressBar run their work here.
     */
    private class UIHandler extends Handler {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            long deltaTime = System.currentTimeMillis() - requestTime;
            switch (msg.what) {
                case 0:
                    {
                        // A null result hides the progress dialog, shows a retry toast and stops
                        // here.
                        if (msg.obj == null) {
                            hideProgressBar();
                            Toast.makeText(YidongActivity.this, "结果 = null，请稍后重试", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // After this dialog, control continues into the shared branch below, so
                        // the progress dialog is hidden as well.
                        new android.app.AlertDialog.Builder(YidongActivity.this)
                                .setTitle("结果")//标题
                                .setMessage(msg.obj.toString())//内容
                                .setPositiveButton("确认", null).show();//确定按钮
                    }
                case 1:
                case 2:
                case 3:
                default:
                    // Every other message code hides progress and dismisses dialog when it is set.
                    hideProgressBar();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
            }
        }
    }

    /**
     * Shows a modal alert dialog with a fixed title and one confirm button that only closes it.
     */
    public void showToast(String str) {
        new android.app.AlertDialog.Builder(YidongActivity.this)
                .setTitle("温馨提示")//标题
                .setMessage(str)//内容
                .setPositiveButton("确定", null).show();//确定按钮
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
