/*
 * Shows a table of gift records fetched over HTTP for a given tranCode. Each onStart runs a
 * ReadGiftTask that calls HttpRequester.readGiftLog off the main thread, and init_view_data hands
 * the result to the adapter. A header row is inflated from the same layout as the list rows. Rows
 * alternate background colors and show the gift image, count and a price with a currency suffix.
 */
package com.galdeza.shockwave.music.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.adapter.SimpleAdapter;
import com.galdeza.shockwave.music.model.GiftRecord;
import com.galdeza.shockwave.music.task.MirageTask;
import com.galdeza.shockwave.music.util.HttpRequester;
import com.galdeza.shockwave.music.widget.AsyncImageView;

public class MyGiftHistoryFragment extends BaseFragment {
    private ListView tableListView;
    private LinearLayout titleLayout;

    /**
     * tranCode is set on the instance instead of in the arguments bundle, so a fragment recreated
     * by the system keeps the default of 2.
     */
    public static MyGiftHistoryFragment newInstance(int tranCode) {
        MyGiftHistoryFragment mMyGiftHistoryFragment = new MyGiftHistoryFragment();
        mMyGiftHistoryFragment.tranCode = tranCode;
        return mMyGiftHistoryFragment;
    }

    /**
     * Field initializers run during construction, before newInstance assigns its value, so the
     * assigned code wins.
     */
    private int tranCode = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_gift_history, container, false);
        initView(view);

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads every time the fragment starts, so returning to it refreshes the records.
        new ReadGiftTask()
                .execute();
    }

    private void initView(View v) {
        this.titleLayout = (LinearLayout)v.findViewById(R.id.title_layout);
        // The header reuses the row layout but is never bound to a record, so it keeps the
        // layout's own texts and visibilities.
        View top_view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_gift_received,titleLayout,false);
        titleLayout.addView(top_view);
        this.tableListView = (ListView) v.findViewById(R.id.table_listView);

        this.tableListView.setAdapter(
                new_adapter
        );

    }


    private SimpleAdapter new_adapter = new SimpleAdapter() {
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater mLayoutInflater = LayoutInflater.from(parent.getContext());
                convertView = mLayoutInflater.inflate(R.layout.list_item_gift_received, parent, false);
                convertView.setTag(new ListlItemCache(convertView));
            }
            ListlItemCache mListItemCache = (ListlItemCache) convertView.getTag();
            // Even positions (0, 2, 4…) get one background color and odd positions the other,
            // giving striped rows.
            if (position % 2 == 0)
                convertView.setBackgroundColor(0xffedebe9);
            else
                convertView.setBackgroundColor(0xffe3e2e0);
            mListItemCache.change_state(
                    (GiftRecord) getItem(position)
            );
            return convertView;
        }
    };

    /**
     * Caches one row's child views; list rows show the gift as an image and hide the text column.
     */
    private final static class ListlItemCache {

        private AsyncImageView gift_img;
        private TextView gift, count, price;

        private ListlItemCache(View view) {
            gift = (TextView) view.findViewById(R.id.gift);

            gift_img = (AsyncImageView) view.findViewById(R.id.gift_img);
            count = (TextView) view.findViewById(R.id.count);
            price = (TextView) view.findViewById(R.id.price);

            gift.setVisibility(View.GONE);
            gift_img.setVisibility(View.VISIBLE);

        }

        private void change_state(GiftRecord item) {

            gift_img.setUrl(
                    new StringBuilder("")
                            .append(item.getGift_url())
                            .toString()
            );


            // The count is built into a String so setText shows it as text.
            count.setText(
                    new StringBuilder("")
                            .append(item.getGift_num())
                            .toString()
            );


            count.setTextColor(Color.parseColor("#616161"));
            // The price is followed by the currency character.
            price.setText(
                    new StringBuilder("")

                            .append(item.getGift_price())
                            .append("币")
                            .toString()
            );
            price.setTextColor(Color.parseColor("#616161"));

        }


    }


    @Override
    protected void init_view_data(MirageTask mTask, Object object_data) {
        if (mTask instanceof ReadGiftTask) {

            // Passes the task result as is, null included, to refreshItems.
            new_adapter.refreshItems(
                    object_data
            );

        }
    }

    private class ReadGiftTask extends MirageTask {

        public ReadGiftTask() {
            super(
                    MyGiftHistoryFragment.this
            );
        }

        @Override
        protected Object doInBackground(Object... params) {
            // tranCode picks which gift log the server returns.
            return HttpRequester.readGiftLog(tranCode);
        }
    }
}
