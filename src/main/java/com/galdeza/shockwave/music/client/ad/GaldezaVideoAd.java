/*
 * Holds one video ad record, with its media address behind the videourl accessors, and reports a
 * click. userClick ignores its Context argument. It only sends a GET to the tracking address on a
 * new thread, logging the status code or any exception.
 */
package com.galdeza.shockwave.music.client.ad;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GaldezaVideoAd {

    /**
     * Primitive, so an unset type reads as 0 rather than null.
     */
    int adviwetype;
    String mediaurl;
    int returncode;
    /**
     * Click target string; the video services copy it into their preferences under "context".
     */
    String context;
    String clickurl;

    public int getAdviwetype() {
        return adviwetype;
    }

    public void setAdviwetype(int adviwetype) {
        this.adviwetype = adviwetype;
    }

    public String getVideourl() {
        return mediaurl;
    }

    public void setVideourl(String mediaurl) {
        this.mediaurl = mediaurl;
    }

    public int getReturncode() {
        return returncode;
    }

    public void setReturncode(int returncode) {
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
