/*
 * Holds one shop ad's display type, image address, return code, click target and tracking address,
 * and acts on a user click. userClick picks an intent from the type and starts it with the
 * caller's Context. It then sends a GET to the tracking address on a new background thread, so the
 * caller's thread is not held up by the network call.
 */
package com.galdeza.shockwave.music.client.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.galdeza.shockwave.music.WebViewActivity;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GaldezaShopAd {

    /**
     * Selects the click action: 1 opens the web page activity and 2 places a phone call. Any other
     * value makes a click do nothing.
     */
    Integer adviwetype;
    String imageurl;
    Integer returncode;
    /**
     * Holds the click target URI (the constructor's clickUri), not an Android Context; userClick
     * parses it for the intent data.
     */
    String context;
    /**
     * Tracking address that is requested after the click intent has been started.
     */
    String clickurl;

    public GaldezaShopAd() {
    }

    public GaldezaShopAd(int adType, String imgUrl, Integer returncode, String clickUri, String clickTrackUrl) {
        this.adviwetype = adType;
        this.imageurl = imgUrl;
        this.returncode = returncode;
        this.context = clickUri;
        this.clickurl = clickTrackUrl;
    }

    public Integer getAdviwetype() {
        return adviwetype;
    }

    public void setAdviwetype(Integer adviwetype) {
        this.adviwetype = adviwetype;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public Integer getReturncode() {
        return returncode;
    }

    public void setReturncode(Integer returncode) {
        this.returncode = returncode;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getClickurl() {
        return clickurl;
    }

    public void setClickurl(String clickurl) {
        this.clickurl = clickurl;
    }

    public void userClick(Context context) {
        // A null type ends here, before any intent is built or any tracking request is sent.
        if (this.adviwetype == null) {
            return;
        }
        Intent intent = null;
        switch (this.adviwetype) {
            case 1:
                intent = new Intent(context,WebViewActivity.class);
                intent.setData(Uri.parse(this.context));
                break;
            case 2:
                intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse(this.context.replace("//","")));
                break;
        }
        // Tracking runs only when an intent was built; unknown types leave it null and send
        // nothing.
        if (intent != null) {
            context.startActivity(intent);
            // 提交数据给统计
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpClient httpclient = new DefaultHttpClient();
                    // Prepare a request object
                    HttpGet httpget = new HttpGet(clickurl);
                    // Execute the request
                    try {
                        HttpResponse response = httpclient.execute(httpget);
                        // Only the status code is logged; the response body is not read.
                        Log.i("shop_ad", "" + response.getStatusLine()
                                .getStatusCode());
                    } catch (ClientProtocolException e) {
                        Log.e("shop_ad", e.getMessage(), e);
                    } catch (IOException e) {
                        Log.e("shop_ad", e.getMessage(), e);
                    }
                }
            }).start();
        }
    }
}
