/*
 * Shows a gift-sending sheet with a pager of gift categories loaded from the network, a count
 * picker from 1 to 10 and a send button. onCreateView reads height back from the arguments, wires
 * the views in init and starts LoadGiftTask, which replaces list with the pages from
 * HttpRequester. init_view_data then builds the pager with one GiftItemsFragment per page and
 * attaches the indicator. Grid taps from those child pages arrive in onItemClick, which records
 * select_gift and select_view; change clears them when the page turns. Sending passes the gift's
 * name, the chosen count and the gift's id to the DetailedInteractProgramsItemFragment in
 * fragment_layout_main.
 */
package com.galdeza.shockwave.music.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.ShockwaveApp;
import com.galdeza.shockwave.music.TopupActivity;
import com.galdeza.shockwave.music.adapter.SimpleAdapter;
import com.galdeza.shockwave.music.model.GiftItem;
import com.galdeza.shockwave.music.model.GiftPage;
import com.galdeza.shockwave.music.task.MirageTask;
import com.galdeza.shockwave.music.util.HttpRequester;
import com.galdeza.shockwave.music.util.SystemTools;
import com.galdeza.shockwave.music.widget.ViewIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class GiftFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ViewIndicatorView.ChangeListener {
    private ViewPager mViewPager;
    private ViewIndicatorView indicator;
    private ImageView gifview;
    private View my_send, my_gold;
    private TextView my_send_count, my_send_name;
    private ListView my_send_count_list, my_send_name_list;
    /**
     * The load task replaces this list, and RealDataAdapter reads it by page position.
     */
    private List<GiftPage> list = new ArrayList<GiftPage>();
    /**
     * Set by newInstance, kept in the arguments, and applied to gifview in init.
     */
    private int height;//设置礼物展示区域的大小
    /**
     * select_gift and select_view hold the chosen gift and its highlighted grid cell; both are
     * null when nothing is chosen.
     */
    private GiftItem select_gift = null;
    private View select_view = null;
    /**
     * This is the count shown before the user picks one from adapter_count.
     */
    private int def_send_count = 1;

    public static GiftFragment newInstance(int height) {
        GiftFragment fragment = new GiftFragment();
        // The value is set on the field and also stored in the arguments, so a re-created instance
        // still gets it in onCreateView.
        fragment.height = height;
        Bundle args = new Bundle();
        args.putInt("height", height);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gift, container, false);
        if (getArguments() != null) {
            // The field value is the fallback when the key is missing.
            height = getArguments().getInt("height", height);
        }
        init(view);
        new LoadGiftTask().execute();
        return view;
    }

    private void init(View v) {
        v.findViewById(R.id.gift_mainview).setOnClickListener(this);
        mViewPager = (ViewPager) v.findViewById(R.id.pager);
        indicator = (ViewIndicatorView) v.findViewById(R.id.indicator);
        gifview = (ImageView) v.findViewById(R.id.gift_showview);
        my_send = v.findViewById(R.id.my_send);
        my_gold = v.findViewById(R.id.my_gold);
        my_send.setOnClickListener(this);
        my_gold.setOnClickListener(this);

        //The send and the gold
        v.findViewById(R.id.my_send_btn).setOnClickListener(this);
        v.findViewById(R.id.my_gold).setOnClickListener(this);

        gifview.getLayoutParams().height = height;
        gifview.setOnClickListener(this);

        my_send_count = (TextView) v.findViewById(R.id.my_send_count);
        my_send_count.setOnClickListener(this);
        my_send_count.setText("" + def_send_count);


        my_send_name = (TextView) v.findViewById(R.id.my_send_name);
        my_send_name.setText("主播");
        my_send_name.setOnClickListener(this);


        my_send_count_list = (ListView) v.findViewById(R.id.my_send_count_list);
        my_send_name_list = (ListView) v.findViewById(R.id.my_send_name_list);

        my_send_count_list.setAdapter(adapter_count);
        my_send_count_list.setOnItemClickListener(this);

        TextView my_coin = (TextView) v.findViewById(R.id.my_gold_size);
        // The balance is read once, when the view is built.
        my_coin.setText("" + ShockwaveApp.appUser.getChina_coin());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gift_showview:
                // Tapping the display area above the grid closes the sheet by popping the back
                // stack.
                getFragmentManager().popBackStack();//退出Fragment
                hideList();
                break;
            case R.id.my_gold:
                startActivity(new Intent(v.getContext(), TopupActivity.class));
                hideList();
                break;
            case R.id.my_send_count:
                // Toggles the count picker between shown and gone.
                my_send_count_list.setVisibility(my_send_count_list.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
                break;
            case R.id.my_send_name:
                my_send_count_list.setVisibility(View.GONE);
                break;
            case R.id.my_send_btn:
                try {
                    if (select_gift == null) {
                        SystemTools.show_msg(v.getContext(), "赠送前请先选择礼物.");
                    } else {
                        // If the fragment in that container is of another type, the cast throws,
                        // and the catch below logs the error.
                        DetailedInteractProgramsItemFragment fragment = (DetailedInteractProgramsItemFragment) getFragmentManager().findFragmentById(R.id.fragment_layout_main);
                        // The count label always holds a whole number, either def_send_count or an
                        // item of adapter_count, so the parse succeeds.
                        fragment.sendGift(select_gift.getName(), Integer.valueOf(my_send_count.getText().toString()), select_gift.getId());
                    }
                    // The chosen gift is cleared after every send attempt, whether or not one was
                    // chosen.
                    select_gift = null;
                    hideList();
                } catch (Exception ex) {
                    Log.e("gift fragment", "无法调用主Fragment方法," + ex.getMessage(), ex);
                }
                break;
        }
    }

    private void hideList() {
        if (my_send_count_list != null) {
            my_send_count_list.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long rowId) {
        hideList();
        Object item = adapterview.getItemAtPosition(position);
        // One listener serves the count list, the name list and the child pages' gift grids, so
        // the source view's id picks the branch.
        switch (adapterview.getId()) {
            case R.id.my_send_count_list:
                adapter_count.setSelectItem(position);
                my_send_count.setText("" + item);
                break;
            case R.id.my_send_name_list:
                my_send_name.setText("" + item);
                break;
            case R.id.gift_gridview:
                if (select_view != null) {
                    // The previous cell's highlight is removed by setting a transparent colour,
                    // which keeps one highlighted cell at most.
                    select_view.findViewById(R.id.bg_view).setBackgroundColor(0);
                }
                view.findViewById(R.id.bg_view).setBackgroundResource(R.drawable.btn_liwuxuanzhong);
                select_view = view;
                select_gift = (GiftItem) item;
                break;
        }
    }

    /**
     * Offers ten rows where position p stands for count p + 1, giving counts 1 to 10; only the
     * selected row shows its check image.
     */
    SimpleAdapter adapter_count = new SimpleAdapter() {
        @Override
        public View getView(int position, View view, ViewGroup vg) {
            if (view == null) {
                view = LayoutInflater.from(vg.getContext()).inflate(R.layout.list_gift_count, vg, false);
            }
            view.findViewById(R.id.list_gift_count_img).setVisibility(getSelectItem() == position ? View.VISIBLE : View.GONE);
            ((TextView) view.findViewById(R.id.list_gift_count_text)).setText("" + getItem(position));
            return view;
        }

        @Override
        public Object getItem(int location) {
            // For example, position 4 yields the count 5.
            return (location + 1);
        }

        @Override
        public int getCount() {
            return 10;
        }
    };


    SimpleAdapter adapter_name = new SimpleAdapter() {

        @Override
        public View getView(int position, View view, ViewGroup vg) {
            if (view == null) {
                // Rows are plain TextViews created in code, styled once when created and reused
                // after that.
                view = new TextView(vg.getContext());
                ((TextView) view).setGravity(Gravity.CENTER_VERTICAL);
                ((TextView) view).setSingleLine(true);
                ((TextView) view).setTextSize(12);
                view.setBackgroundResource(R.drawable.list_item_selector);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemTools.dip2px(vg.getContext(), 28));
                lp.leftMargin = SystemTools.dip2px(vg.getContext(), 10);
            }
            ((TextView) view).setText("" + getItem(position));
            return view;
        }

    };

    /**
     * Builds one GiftItemsFragment page per GiftPage in list, and each page is titled with its
     * category.
     */
    private class RealDataAdapter extends FragmentPagerAdapter {

        public RealDataAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Passing this fragment as the listener routes taps in each page's grid to
            // onItemClick.
            return GiftItemsFragment.newInstance(list.get(position), GiftFragment.this);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return list.get(position).getCategory();
        }


        @Override
        public int getCount() {
            return list.size();
        }
    }

    public class LoadGiftTask extends MirageTask {
        private LoadGiftTask() {
            super(GiftFragment.this);
        }

        @Override
        protected Object doInBackground(Object... strings) {
            try {
                // The result is true on success and false after onError; init_view_data does not
                // look at it.
                list = HttpRequester.readGiftPages();
                return true;
            } catch (Exception ex) {
                onError(ex);
            }
            return false;
        }
    }

    @Override
    protected void init_view_data(MirageTask task, Object data) {
        if (task instanceof LoadGiftTask) {
            // The pager is built even after a failed load; list then keeps its earlier contents,
            // which is empty at first, so there are zero pages.
            mViewPager.setAdapter(new GiftFragment.RealDataAdapter(getChildFragmentManager()));
            // Each indicator tab is the screen width divided by 4.5; for example, 1080 px gives
            // 240 px.
            indicator.setViewPager(mViewPager, (int) (getResources().getDisplayMetrics().widthPixels / 4.5f));
            indicator.setChangeListener(this);
        }
    }

    @Override
    public void change(int position, int oldPosition) {
        //page change clears the selection
        if (select_view != null) {
            select_view.findViewById(R.id.bg_view).setBackgroundColor(0);
        }
        select_gift = null;
        select_view = null;
    }

}
