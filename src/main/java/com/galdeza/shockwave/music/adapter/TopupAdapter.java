/*
 * Lists top-up options in fragment_topup_list_item rows, each showing a title with a currency
 * label, a price after a yuan sign, and a pay button. refreshData swaps in a new list and redraws.
 * Each pay button carries its row position as a tag and shares one click listener from the
 * constructor, which can read the tag to tell which option was chosen.
 */
package com.galdeza.shockwave.music.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.model.Topup;

import java.util.ArrayList;
import java.util.List;

/**
 * Topup Adapter
 */
public class TopupAdapter extends BaseAdapter {
    private List<Topup> topups = new ArrayList<Topup>();
    private View.OnClickListener onClickListener;
    public TopupAdapter(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * The given list replaces the current one by reference, so later changes the caller makes to
     * it are shown on the next redraw.
     */
    public void refreshData(List<Topup> newData) {
        this.topups = newData;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return topups.size();
    }

    @Override
    public Topup getItem(int position) {
        return topups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_topup_list_item, parent, false);
        }
        Topup item = topups.get(position);
        ((TextView) convertView.findViewById(R.id.topup_title)).setText("  " + item.getTitle() + "中国币");
        ((TextView) convertView.findViewById(R.id.topup_price)).setText("  ￥" + item.getPrice());
        ((TextView) convertView.findViewById(R.id.topup_pay)).setTag(position);
        ((TextView) convertView.findViewById(R.id.topup_pay)).setOnClickListener(onClickListener);

        return convertView;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }



    @Override
    public boolean isEnabled(int position) {
        return false;
    }

}
