/*
 * Lists products related to an ad id. onCreateView finds the list and its empty text, sets up the
 * top bar and starts LoadProductsTask with the ad id. The task fetches a ShowAdPage through
 * HttpRequester, then on the main thread installs a MediaPlayerADListAdapter whose row clicks call
 * userClick on that row's ad. The back button returns through BaseFragmentActivity.goBack.
 */
package com.galdeza.shockwave.music.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galdeza.shockwave.music.BaseFragmentActivity;
import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.adapter.MediaPlayerADListAdapter;
import com.galdeza.shockwave.music.client.ad.GaldezaShopAd;
import com.galdeza.shockwave.music.client.ad.ShowAdPage;
import com.galdeza.shockwave.music.util.HttpRequester;

import java.util.List;

public class ProductListFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = ProductListFragment.class.getSimpleName();
    private ListView lv;
    private TextView tv;

    /**
     * Set through newInstance and not kept in the arguments bundle, so a system-recreated fragment
     * holds 0.
     */
    private int mAd_id;

    public void setmAd_id(int mAd_id) {
        this.mAd_id = mAd_id;
    }

    public static ProductListFragment newInstance(int ad_id) {
        ProductListFragment mProductListFragment = new ProductListFragment();
        mProductListFragment.setmAd_id(ad_id);

        return mProductListFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product, container, false);
        // Each view is assigned only when the layout contains it.
        if (view.findViewById(R.id.list_product_empty) != null) {
            this.tv = (TextView) view.findViewById(R.id.list_product_empty);
        }
        if (view.findViewById(R.id.list_product_content) != null) {
            this.lv = (ListView) view.findViewById(R.id.list_product_content);
            this.lv.setEmptyView(this.tv);
        }
        this.initTopView();

        // A fresh load starts each time the view is created.
        new LoadProductsTask()
                .execute(
                        mAd_id
                );
        return view;
    }

    @Override
    public void changeTop() {
        // Each top-bar view is touched only if the base class has set it.
        if (top_btn_back != null) {
            top_btn_back.setOnClickListener(this);
        }
        if (fragment_subtopbar_topic != null) {
            fragment_subtopbar_topic.setText("商品列表");
        }
        if (top_btn_more != null) {
            // INVISIBLE hides the button but keeps its space in the bar.
            top_btn_more.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Only the back button is registered here, so any click leads back.
     */
    @Override
    public void onClick(View v) {
        ((BaseFragmentActivity) v.getContext()).goBack();
    }


    private class LoadProductsTask extends AsyncTask<Integer, Void, ShowAdPage> {

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the fetch, showing loading text in the empty view.
            ProductListFragment.this.tv.setText(R.string.string_loading);
        }

        @Override
        protected ShowAdPage doInBackground(Integer... params) {
            ShowAdPage retval;

            try {
                retval =
                        HttpRequester.getRelatedAdById(
                                params[0]
                        );


            } catch (Exception e) {
                // Any failure is logged and replaced by an empty page, so onPostExecute receives
                // an object rather than null.
                Log.e(TAG, e.getMessage(), e);
                retval = new ShowAdPage();
            }
            return retval;
        }

        @Override
        protected void onPostExecute(ShowAdPage sap) {

            // Switches to the no-data text first; it stays visible only if no adapter with rows
            // gets installed.
            tv.setText(R.string.no_data);

            // An adapter is created only when the page has at least one related ad.
            if (sap.getRelated().size() > 0) {

                List<GaldezaShopAd> data = sap.getRelated();

                MediaPlayerADListAdapter madla =
                        new MediaPlayerADListAdapter(
                                lv.getContext(),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The clicked view's tag is expected to be that row's
                                        // GaldezaShopAd.
                                        GaldezaShopAd tag = (GaldezaShopAd) v.getTag();
                                        // Opens the ad using the list's context.
                                        tag.userClick(lv.getContext());
                                    }
                                }
                        );
                lv.setAdapter(
                        madla
                );
                // Items are loaded after the adapter is attached to the list.
                madla.refresh(data);

            }


        }
    }


}
