/*
 * Shows a rotating banner of ad images fetched for a position code. init starts ShowADTask, which
 * fetches the list off the main thread and passes a non-null result to init_view. An empty list
 * collapses the view. Otherwise init_view shows the first image, tells the listener and wires
 * clicks. With two or more ads, a background thread posts to the handler about every seven visible
 * seconds, and load_next_animation steps through the list, wrapping to the start.
 */
package com.galdeza.shockwave.music.view;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galdeza.shockwave.music.model.Advertisement;
import com.galdeza.shockwave.music.util.HttpRequester;
import com.galdeza.shockwave.music.util.Processor;
import com.galdeza.shockwave.music.widget.AsyncImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ADView extends AsyncImageView {
    private static final String TAG = ADView.class.getSimpleName();

    public static final String left_ad = "1";
    public static final String search_ad = "2";
    public static final String indext_b2_ad = "3";
    public static final String banner_ad = "4";
    private String ad_position;
    /**
     * Static, so this one flag governs the rotation threads of every ADView. A thread sees it only
     * at its loop check, after the current sleep.
     */
    private static boolean is_destoryed = false;

    /**
     * Runs load_next_animation on the thread this Handler was bound to when it was created, not on
     * the rotation thread. The message content is ignored.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            load_next_animation();
            super.handleMessage(msg);
        }
    };

    private List<Advertisement> list;
    private ADLoadListener ad_Lisener;

    public void setAd_Lisener(ADLoadListener ad_Lisener) {
        this.ad_Lisener = ad_Lisener;
    }

    /**
     * end receives the fetched non-empty list. setOnItemSelectedListener receives the index of
     * each ad as it is shown, including the first.
     */
    public static interface ADLoadListener {
        public void end(List<Advertisement> result);
        public void setOnItemSelectedListener(int selectedItemPosition);
    }

    /**
     * Index of the next ad to show. load_next_animation wraps it to 0 once it reaches the list
     * size.
     */
    private int position;
    private Thread ad_thread;

    public ADView(Context context) {
        super(context);
    }

    public ADView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ADView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * uid is never read. position is not reset, so a repeated init resumes from the earlier index,
     * wrapped to the new list.
     */
    public void init(int uid, String ad_position) {
        this.ad_position = ad_position;
        isMedia = false;
        new ShowADTask().execute();
    }

    public void init(int uid, String ad_position, boolean isMedia) {
        this.ad_position = ad_position;
        this.isMedia = isMedia;
        new ShowADTask().execute();
    }

    private void init_view(List<Advertisement> result) {
        this.setScaleType(ImageView.ScaleType.FIT_XY);
        this.setTag(0);

        list = result;
        // With no ads the height becomes 0 pixels and the method returns, so no listener call,
        // click handler or rotation thread is set up.
        if (list.size() <= 0) {
            ViewGroup.LayoutParams ad_lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (0 * getResources().getDisplayMetrics().density));
            this.setLayoutParams(ad_lp);
            return;
        }
        if (list != null && list.size() > position) {
            this.setUrl(list.get(position).getImage());
        }
        if (ad_Lisener != null) {
            ad_Lisener.end(result);
        }
        if (ad_position.equals(ADView.search_ad) && result.size() > 0) {
            this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (104 * getContext().getResources().getDisplayMetrics().density)));
        }
        this.setOnClickListener(onClickListener);
        // On first load this shows item 0, sets select_id to 0 and moves position to 1.
        load_next_animation();
        start_AD();
    }

    public static void destoryed_ad() {
        is_destoryed = true;
    }


    private void start_AD() {
        // An earlier rotation of this view ends, and one ended by destoryed_ad may start again.
        if (ad_thread != null) ad_thread.interrupt();
        is_destoryed = false;
        if (list.size() > 1) {
            (ad_thread = new Thread() {
                @Override
                public void run() {
                    // Counts only seconds in which the view is not GONE. i++ > 5 first holds on
                    // the seventh counted tick, when i was 6, so the ad changes about every seven
                    // visible seconds.
                    int i = 0;
                    while (!is_destoryed) {
                        try {
                            sleep(1000);
                        } catch (InterruptedException e) {
                            // An interrupt from start_AD or onDetachedFromWindow ends the thread
                            // here. An interrupt that arrives outside sleep stays pending and
                            // makes the next sleep throw.
                            return;
                        }
                        if (ADView.this.getVisibility() != View.GONE) {
                            if (i++ > 5) {
                                handler.sendEmptyMessage(0);
                                i = 0;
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
        if (ad_thread != null) ad_thread.interrupt();
    }

    private class ShowADTask extends AsyncTask<Void, Void, List<Advertisement>> {
        protected List<Advertisement> doInBackground(Void... args) {
            List<Advertisement> ad = null;
            try {
                ad = HttpRequester.getAd(ad_position);
            } catch (Exception e) {
                Log.e("AD error", e.getMessage(), e);
            }
            return ad;
        }

        protected void onPostExecute(List<Advertisement> result) {
            if (result != null) init_view(result);
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // select_id is the ad on screen, whereas position already points at the next one.
            Advertisement ad_item = list.get(select_id);
            Processor.ADProcessor(getContext(), ad_item.getUrl(), ad_item.getId());

            MobclickAgent.onEvent(ADView.this.getContext(), "click_ad", ad_item.getId().intValue());
        }
    };

    boolean load_next = true;

    public void load_next_animation() {
        if (position >= list.size()) {
            position = 0;
        }
        if (ad_Lisener != null) {
            ad_Lisener.setOnItemSelectedListener(position);
        }
        select_id = position;
        setUrl(list.get(position).getImage());
        load_next = true;
        position++;
    }

    private int select_id = 0;
    boolean isMedia;
}
