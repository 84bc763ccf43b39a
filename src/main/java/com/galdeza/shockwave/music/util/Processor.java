/*
 * Turns URLs into screen launches. Ad URLs are sorted by their extension and opened in the media
 * player or in the web view, and a click feedback record is sent on a background thread. Command
 * URLs are split into key/value pairs by CRequest.URLRequest, and the "method" value picks which
 * activity to open and which extras to pass. A user id of 0 counts as not logged in, so the
 * anchor-page command goes to the login screen instead of the application page. Errors in command
 * handling are logged, not thrown.
 */
package com.galdeza.shockwave.music.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.galdeza.shockwave.music.ChannelActivity;
import com.galdeza.shockwave.music.DetailLiveProgramActivity;
import com.galdeza.shockwave.music.DetailProgramsActivity;
import com.galdeza.shockwave.music.HotTopicActivity;
import com.galdeza.shockwave.music.MediaPlayerActivity;
import com.galdeza.shockwave.music.MicroLiveActivity;
import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.ShockwaveApp;
import com.galdeza.shockwave.music.UserActivity;
import com.galdeza.shockwave.music.WebViewActivity;
import com.galdeza.shockwave.music.model.Program;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;
import java.util.Map;

public class Processor {
    private final static String TAG = Processor.class.getSimpleName();

    public static String getStringType(String url) {
        String type = "";
        if (url == null || url.length() < 1) {
            return type;
        }

        type = "web";
        String extName = url.substring(url.lastIndexOf(".") + 1, url.length()).toLowerCase(Locale.ENGLISH);
        if (extName.equals("3gp") || extName.equals("mp4") || extName.equals("m3u8") || extName.equals("flv")) {
            type = "video";
        } else if (extName.equals("apk")) {
            type = "application/vnd.android.package-archive";
        }
        return type;
    }

    /**
     * An empty type returns at once, so nothing is launched and no feedback is sent. Only "video"
     * goes to the player, so the APK type opens in the web view like "web".
     */
    public static void ADProcessor(Context context, final String url, final Integer id) {
        String type = getStringType(url);
        if (type.length() < 1) {
            return;
        }

        if (type.equals("video")) {
            // The player reads the stream from the Program extra, so the raw URL is wrapped with
            // an empty title and id 0.
            Program program = new Program();
            program.setTitle("");
            program.setM3u8(url);
            program.setId(0);
            Intent intent = new Intent(context, MediaPlayerActivity.class);
            // SINGLE_TOP reuses a player that is already on top instead of stacking a second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("program", program);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        }
        // The feedback record is sent after either branch, on its own thread, so the caller's
        // thread does not wait on the call.
        new Thread() {
            @Override
            public void run() {
                HttpRequester.insertFeedbackRecord(1, id);
            }
        }.start();

    }

    /**
     * Any URL containing "tel:" anywhere becomes a call intent, and all other URLs open in the web
     * view. Any exception, such as a null url failing on contains or no activity being able to
     * start, is only logged.
     */
    public static void ADProcessor(Context context, String url) {

        try {
            Uri uri = Uri.parse(url);
            if (url.contains("tel:")) {
                Intent intent = new Intent(Intent.ACTION_CALL, uri);
                context.startActivity(intent);

            } else {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.setData(uri);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            Log.e(TAG, "can't convert url to uri," + url);
        }
    }


    /**
     * When "method" is absent or unknown, nothing happens. Integer.parseInt on a missing or
     * non-numeric id throws, and the outer catch logs it, so no screen opens. Each intent sets
     * NEW_TASK, so a non-activity context can start it.
     */
    public static void processUrl(Context context, String url) {
        Map<String, String> mapRequest = CRequest.URLRequest(url);

        String command = mapRequest.get("method");
        try {
            if (command != null) {
                if (command.equals("tohot")) {
                    Intent intent = new Intent(context, HotTopicActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("id", Integer.parseInt(mapRequest.get("id")));
                    context.startActivity(intent);
                } else if (command.equals("tohotdetail")) {
                    Intent intent = new Intent(context, HotTopicActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("id", Integer.parseInt(mapRequest.get("id")));
                    intent.putExtra("hotdetail", true);
                    context.startActivity(intent);
                } else if (command.equals("tomicrolive")) {
                    Intent intent = new Intent(context, MicroLiveActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("id", Integer.parseInt(mapRequest.get("id")));
                    context.startActivity(intent);
                } else if (command.equals("tolivedetail")) {
                    Intent intent = new Intent(context, DetailLiveProgramActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("id", Integer.parseInt(mapRequest.get("id")));
                    // A missing hdtype is sent as 0, so the detail screen always receives the
                    // extra.
                    if (mapRequest.containsKey("hdtype"))
                        intent.putExtra("hdtype", Integer.parseInt(mapRequest.get("hdtype")));
                    else
                        intent.putExtra("hdtype", 0);
                    context.startActivity(intent);
                } else if (command.equals("tovoddetail")) {
                    Intent intent = new Intent(context, DetailProgramsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("id", Integer.parseInt(mapRequest.get("id")));
                    context.startActivity(intent);
                } else if (command.equals("topromotiondetail")) {
                    try {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The url parameter arrives URL-encoded and is decoded before parsing. A
                        // null value makes decode throw, and the outer catch handles it.
                        intent.setData(Uri.parse(URLDecoder.decode(mapRequest.get("url"), "utf-8")));
                        intent.putExtra("topic", "活动详情");
                        context.startActivity(intent);
                    } catch (java.io.UnsupportedEncodingException e1) {
                        Log.e(TAG, "URL解析错误");
                        Toast.makeText(context, "URL解析错误!", Toast.LENGTH_SHORT).show();
                    }
                } else if (command.equals("tonews")) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    String newsid = mapRequest.get("id");
                    // issingle "1" selects the show page and any other value selects the view
                    // page. The id is appended as text, so a missing id becomes "id=null".
                    if ("1".equals(mapRequest.get("issingle"))) {
                        intent.setData(Uri.parse("http://www.portal.example/push/show.action?id=" + newsid));
                    } else {
                        intent.setData(Uri.parse("http://www.portal.example/push/view.action?id=" + newsid));
                    }
                    intent.putExtra("topic", "新闻推荐");
                    context.startActivity(intent);
                } else if (command.equals("topart")) {
                    Intent intent = new Intent(context, ChannelActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("id", Integer.parseInt(mapRequest.get("id")));
                    try {
                        // The activity starts only after the title decodes, so a decode failure
                        // shows a toast and no screen opens.
                        intent.putExtra("title", URLDecoder.decode(mapRequest.get("title"), "utf-8"));
                        context.startActivity(intent);
                    } catch (UnsupportedEncodingException e) {
                        Log.e(TAG, "栏目标题解析错误");
                        Toast.makeText(context, "栏目标题解析错误!", Toast.LENGTH_SHORT).show();
                    }

                } else if (command.equals("toanchorpage")) {
                    // Logged-in users go to the application page. Otherwise the context must be a
                    // FragmentActivity, and any other context throws ClassCastException, which is
                    // caught and logged. Request code 202 tags the login result.
                    if (ShockwaveApp.appUser.getUid() != 0) {
                        Processor.toWwebView(context);
                    } else {
                        Intent intent = new Intent((FragmentActivity) context, UserActivity.class);
                        intent.putExtra("is_home_request", true);
                        ((FragmentActivity) context).startActivityForResult(intent, 202);
                        ((FragmentActivity) context).overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_top_out);
                    }
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, String.valueOf(ex.getMessage()), ex);
        }

    }


    public static void toWwebView(Context context) {
        // The uid check is repeated so direct callers also do nothing while the uid is 0. The uid
        // is put into the query string.
        if (ShockwaveApp.appUser.getUid() != 0) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("http://www.portal.example/tvplive/readApply.action?uid=" + ShockwaveApp.appUser.getUid()));
            intent.putExtra("topic", "申请");
            context.startActivity(intent);
        }

    }
}
