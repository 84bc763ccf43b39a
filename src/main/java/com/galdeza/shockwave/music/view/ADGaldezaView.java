/*
 * Image view that fetches the ad list for a slot id in a background task and shows the ads in
 * rotation. When the list arrives, the view shows the first image, fixes its size, wires clicks
 * and, for more than one ad, starts a thread that asks the handler to move to the next image every
 * seven visible seconds. A click opens the shown ad through Processor and records an analytics
 * event. An empty list collapses the view to zero height. is_destoryed is static, so destoryed_ad
 * stops the loop of every instance, and start_AD on any instance clears it for all.
 */
package com.galdeza.shockwave.music.view;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.galdeza.shockwave.music.ShockwaveApp;
import com.galdeza.shockwave.music.client.ad.GaldezaShopAd;
import com.galdeza.shockwave.music.client.ad.ShowFloatAdPage;
import com.galdeza.shockwave.music.util.HttpRequester;
import com.galdeza.shockwave.music.util.Processor;
import com.galdeza.shockwave.music.widget.AsyncImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ADGaldezaView extends AsyncImageView {

    /**
     * Slot ids sent to the ad request. The search slot also gets a fixed 104 dp height.
     */
    public static final int id_search_ad = 760; //搜索页面顶部 推荐
    public static final int id_list_top_banner_ad = 757;  //首页顶部(banner)
    public static final int id_live_channel_banner_ad = 758;  //首页直播频道(banner) 
    public static final int id_video_pause_ad = 759; //暂停FloatAd
    public static final int id_video_end_ad = 756; //视频结束时的浮动banner
    private final static String TAG = ADGaldezaView.class.getSimpleName();
    private int position;
    private static boolean is_destoryed = false;
    private List<GaldezaShopAd> list;
    private ADLoadListener ad_Lisener;
    private int ad_position;
    /**
     * Index of the ad now shown, which the click listener opens. position is always one past it
     * after each switch.
     */
    private int select_id = 0;
    private Thread ad_thread;

    public void setAd_Lisener(ADLoadListener ad_Lisener) {
        this.ad_Lisener = ad_Lisener;
    }

    boolean isMedia;

    public ADGaldezaView(Context context) {
        super(context);
    }

    public ADGaldezaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ADGaldezaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * The fetch result arrives in init_view on the UI thread through onPostExecute.
     */
    public void init(int uid, int ad_position) {
        this.ad_position = ad_position;
        isMedia = false;
        new ShowADTask().execute();
    }

    public void init(int uid, int ad_position, boolean isMedia) {
        this.ad_position = ad_position;
        this.isMedia = isMedia;
        new ShowADTask().execute();
    }

    private void init_view(List<GaldezaShopAd> result) {
        setScaleType(ScaleType.FIT_XY);


        setTag(0);
        list = result;

        if (list != null && list.size() > 0) {
            // position starts at 0, so the first image is set here. load_next_animation then sets
            // it again and advances the position.
            if (list != null && list.size() > position) setUrl(list.get(position).getImageurl());

            if (ad_Lisener != null) ad_Lisener.end(result);
            if (ad_position == id_search_ad && result.size() > 0) {
                // 104 dp converted to pixels, for example density 2.0 gives 208 px.
                float height = getContext().getResources().getDisplayMetrics().density * 104;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) height);
                setLayoutParams(layoutParams);
            }

            setOnClickListener(onClickListener);


            // Shows the current ad and advances the position, so the first rotation tick shows the
            // second ad.
            load_next_animation();
            start_AD();
        } else {
            // no ads: collapse the view
            float height = 0;
            RelativeLayout.LayoutParams ad_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (height * getResources().getDisplayMetrics().density));
            setLayoutParams(ad_lp);

        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GaldezaShopAd ad_item = list.get(select_id);
            // The ad's context string is the target URL, and the slot id doubles as the feedback
            // id.
            Processor.ADProcessor(v.getContext(), ad_item.getContext(), ad_position);
            MobclickAgent.onEvent(getContext(), "click_ad", ad_position);

        }
    };

    public static void destoryed_ad() {
        is_destoryed = true;
    }

    private void start_AD() {
        // An earlier rotation of this view ends, and one ended by destoryed_ad may start again.
        if (ad_thread != null) ad_thread.interrupt();
        is_destoryed = false;
        // A single ad gets no rotation thread, so it stays fixed.
        if (list.size() > 1) {
            (ad_thread = new Thread() {
                @Override
                public void run() {
                    int i = 0;
                    while (is_destoryed == false) {
                        try {
                            // An interrupt during the sleep ends the thread, which is how start_AD
                            // and onDetachedFromWindow stop it.
                            this.sleep(1000);
                        } catch (InterruptedException e) {
                            return;
                        }
                        if (getVisibility() != View.GONE) {
                            // Only seconds while the view is not GONE count. i climbs to 6 over
                            // six seconds, and the seventh second sends the message and resets i,
                            // giving one switch about every 7 s.
                            if (i > 5) {
                                i = 0;
                                handler.sendEmptyMessage(0);
                            } else {
                                i++;
                            }
                        }

                    }
                }
            }).start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops rotation once the view leaves the window, so the thread no longer outlives it.
        if (ad_thread != null) ad_thread.interrupt();
    }

    boolean load_next = true;

    /**
     * A Handler created without a Looper binds to the thread that builds the view, so
     * load_next_animation runs there and not on the rotation thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            load_next_animation();
            super.handleMessage(msg);
        }
    };

    public void load_next_animation() {
        // Wraps around, so with 3 ads the positions run 0, 1, 2, 0 and so on.
        if (position >= list.size()) position = 0;
        if (ad_Lisener != null) ad_Lisener.setOnItemSelectedListener(position);

        select_id = position;
        setUrl(list.get(position).getImageurl());
        load_next = true;
        position++;
    }

    private class ShowADTask extends AsyncTask<Void, Void, ShowFloatAdPage> {

        @Override
        protected ShowFloatAdPage doInBackground(Void... voids) {
            try {
                // With ads switched off, the result is null, onPostExecute does nothing, and the
                // view keeps its layout.
                return ShockwaveApp.adsOn() ? HttpRequester.getFloatAdById(ad_position) : null;

            } catch (Exception e) {
                Log.e("AD error", e.getMessage(), e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(final ShowFloatAdPage result) {
            // A null result changes nothing, while a result whose related list is empty collapses
            // the view in init_view.
            if (result != null) init_view(result.getRelated());
        }
    }

    public interface ADLoadListener {
        void end(List<GaldezaShopAd> result);

        void setOnItemSelectedListener(int id);
    }
}
