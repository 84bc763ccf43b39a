/*
 * Serves a list of GaldezaShopAd images from its own data list, without the shared adapter base
 * class. refresh swaps in a new list, and getView shows each ad's image and tags the row with the
 * ad. The caller's click listener can then read the ad back from the tapped view.
 */
package com.galdeza.shockwave.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.client.ad.GaldezaShopAd;
import com.galdeza.shockwave.music.widget.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

public class MediaPlayerADListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<GaldezaShopAd> data = new ArrayList<GaldezaShopAd>();
    private View.OnClickListener onClickListener;

    public MediaPlayerADListAdapter(Context context, View.OnClickListener onClickListener) {
        mInflater = LayoutInflater.from(context);
        this.onClickListener = onClickListener;
    }

    /**
     * A null result keeps the current data but still triggers a redraw. A non-null list is held by
     * reference, so later changes to it show up on the next redraw.
     */
    public void refresh(List<GaldezaShopAd> result) {
        if (result != null) {
            data = result;
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public GaldezaShopAd getItem(int id) {
        return this.data.get(id);
    }

    @Override
    public long getItemId(int id) {
        // The position doubles as the item id.
        return id;
    }

    @Override
    public View getView(int id, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // There is no holder, so findViewById runs on every bind.
            view = mInflater.inflate(R.layout.mediaplayer_ad_program, parent, false);
        }
        GaldezaShopAd mediaplayer_ad = this.getItem(id);
        AsyncImageView image = (AsyncImageView) view.findViewById(R.id.mediaplayer_ad_image);
        // The image is tagged with its position and the row with the ad object, so a click on the
        // row gives the listener the GaldezaShopAd through getTag.
        image.setTag(id);
        image.setUrl(mediaplayer_ad.getImageurl());
        view.setOnClickListener(this.onClickListener);
        view.setTag(mediaplayer_ad);
        return view;
    }

}
