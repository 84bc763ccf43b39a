/*
 * Single-image ad view. The 2-argument init registers this view as its image-load listener,
 * fetches the ad list for the slot in the background and, on the UI thread, passes the list to the
 * ADLoadListener. The listener that setParent installs shows the first ad's image. When the image
 * is set, onSetImage sizes the view by slot: home banners span the shorter screen side and keep
 * the image's aspect ratio, while the pause ad wraps its content. select_id stays 0, so a click
 * always opens the first ad.
 */
package com.galdeza.shockwave.music.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.galdeza.shockwave.music.ShockwaveApp;
import com.galdeza.shockwave.music.client.ad.GaldezaShopAd;
import com.galdeza.shockwave.music.client.ad.ShowFloatAdPage;
import com.galdeza.shockwave.music.util.HttpRequester;
import com.galdeza.shockwave.music.util.Processor;
import com.galdeza.shockwave.music.widget.AsyncImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ADImgView extends AsyncImageView implements AsyncImageView.OnImageViewLoadListener {

    public static final int id_list_top_banner_ad = 757;  //首页顶部(banner)
    public static final int id_live_channel_banner_ad = 758;  //首页直播频道(banner)
    public static final int id_search_ad = 760;
    public static final int id_video_pause_ad = 759; //暂停FloatAd
    public static final int id_video_end_ad = 756; //视频结束时的浮动banner
    private final static String TAG = ADImgView.class.getSimpleName();
    private List<GaldezaShopAd> list;
    private ADLoadListener ad_Lisener;
    private int ad_position;
    private int select_id = 0;

    public void setAd_Lisener(ADLoadListener ad_Lisener) {
        this.ad_Lisener = ad_Lisener;
    }

    boolean isMedia;

    public ADImgView(Context context) {
        super(context);
    }

    public ADImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ADImgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Only this overload registers onSetImage. The 3-argument init does not, so views started
     * through it keep their layout size.
     */
    public void init(int uid, int ad_position) {
        this.ad_position = ad_position;
        isMedia = false;
        setOnImageViewLoadListener(this);
        new ShowADTask().execute();
    }


    @Override
    public void onLoadingStarted(AsyncImageView view) {

    }

    @Override
    public void onLoadingFailed(AsyncImageView view, Throwable failure) {

    }

    @Override
    public void onLoadingEnded(AsyncImageView view, final Bitmap image) {

    }

    /**
     * min_length is the shorter screen side, which is the width in portrait. Example: a 1080x1920
     * screen and a 640x200 image give width 1080 and height (200 / 640) * 1080 = 337.5, cast to
     * 337. Slots without a case here, search and video end, keep their layout params.
     */
    @Override
    public void onSetImage(AsyncImageView view, final Bitmap image) {
        DisplayMetrics dm = view.getResources().getDisplayMetrics();

        float min_length = Math.min(dm.widthPixels, dm.heightPixels);
        float max_length = Math.max(dm.widthPixels, dm.heightPixels);

        float w = image.getWidth();
        float h = image.getHeight();

        switch (ad_position) {
            case id_list_top_banner_ad: {
                setScaleType(ScaleType.FIT_XY);
                // The existing layout params are changed in place, so the view must already have
                // params, as the ones added by setParent.
                view.getLayoutParams().width = (int) min_length;
                view.getLayoutParams().height = (int) ((h / w) * min_length);
                break;
            }
            case id_live_channel_banner_ad: {
                setScaleType(ScaleType.FIT_XY);
                view.getLayoutParams().width = (int) min_length;
                view.getLayoutParams().height = (int) ((h / w) * min_length);
                break;
            }
            case id_video_pause_ad: {
                setScaleType(ScaleType.CENTER);
                view.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
                view.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                break;
            }
        }
    }

    public void init(int uid, int ad_position, boolean isMedia) {
        this.ad_position = ad_position;
        this.isMedia = isMedia;
        new ShowADTask().execute();
    }

    private void init_view(List<GaldezaShopAd> result) {
        setTag(0);
        list = result;

        // The view is passed along so the listener can set its image URL.
        if (ad_Lisener != null) ad_Lisener.end(this, result);
        setOnClickListener(onClickListener);

        setBackgroundColor(0xff8899ff);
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


    private class ShowADTask extends AsyncTask<Void, Void, ShowFloatAdPage> {

        @Override
        protected ShowFloatAdPage doInBackground(Void... voids) {
            try {
                return ShockwaveApp.adsOn() ? HttpRequester.getFloatAdById(ad_position) : null;

            } catch (Exception e) {
                Log.e("AD error", e.getMessage(), e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(final ShowFloatAdPage result) {
            if (result != null) init_view(result.getRelated());
        }
    }

    public interface ADLoadListener {
        void end(ADImgView view, List<GaldezaShopAd> result);

        void setOnItemSelectedListener(int id);
    }

    /**
     * Default listener installed by setParent. It shows the first ad's image, and a null or empty
     * list leaves the view without one.
     */
    ADLoadListener adLoadListener = new ADLoadListener() {

        @Override
        public void end(ADImgView view, List<GaldezaShopAd> result_list) {
            if (result_list != null && result_list.size() > 0) view.setUrl(result_list.get(0).getImageurl());
        }

        @Override
        public void setOnItemSelectedListener(int id) {

        }
    };


    /**
     * Adds the view full-width with wrapping height, then fetches ads for the given slot with the
     * current user's id. It returns the same layout, so calls can be chained.
     */
    public LinearLayout setParent(LinearLayout layout, int id) {
        setAd_Lisener(adLoadListener);
        layout.addView(this, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        init(ShockwaveApp.appUser.getUid(), id);
        return layout;
    }
}
