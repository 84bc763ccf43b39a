/*
 * Shows one channel's live page: a two-column grid of Focus items above a list of Program rows,
 * each backed by its own SimpleAdapter. onCreateView builds the views and, when load() returns
 * true, runs LoadLiveProgramData, which fetches the page over HTTP on a background thread.
 * init_view_data receives that result. If the fetch returned no programs and no focus items, it
 * shows the page saved in DBToolsLive; otherwise it shows the fresh data and saves it through
 * InsertLive2DBTask. The handler switches the empty-view text between loading and failure, and
 * taps on the grid or the list open DetailLiveProgramActivity for the tapped item's video id.
 */
package com.galdeza.shockwave.music.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdeza.shockwave.music.DetailLiveProgramActivity;
import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.adapter.SimpleAdapter;
import com.galdeza.shockwave.music.model.live.Focus;
import com.galdeza.shockwave.music.model.live.LiveProgramHomepage;
import com.galdeza.shockwave.music.model.live.Program;
import com.galdeza.shockwave.music.task.MirageTask;
import com.galdeza.shockwave.music.util.DBToolsLive;
import com.galdeza.shockwave.music.util.DBToolsLiveAlert;
import com.galdeza.shockwave.music.util.HttpRequester;
import com.galdeza.shockwave.music.util.SharedPreferencesHelper;
import com.galdeza.shockwave.music.view.ADImgView;
import com.galdeza.shockwave.music.widget.AsyncImageView;
import com.galdeza.shockwave.music.widget.BadgeView;

public class LiveFragmentPage extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView listview;
    private TextView empty;
    private GridView header;

    private int mChannelId;

    /**
     * Each bind replaces the Program's count with the integer SharedPreferencesHelper stores under
     * the video id's decimal string, so the badge shows the preference value at draw time;
     * onResume calls notifyDataSetChanged to redraw with current values.
     */
    private SimpleAdapter list_adapter = new SimpleAdapter() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_livepage, parent, false);
                ListlItemCache cache = new ListlItemCache(convertView);
                convertView.setTag(cache);
            }
            Program item = (Program) getItem(position);
            item.setCount(new SharedPreferencesHelper(convertView.getContext()).getIntValue(item.getVideoId() + ""));

            ListlItemCache cache = (ListlItemCache) convertView.getTag();
            cache.change_state(item, item.getCount());
            return convertView;
        }

        // The list has a header, so ListView asks its wrapping header adapter whether it is empty,
        // and that adapter defers to this method; the empty text therefore stays hidden while
        // either focus items or programs exist.
        @Override
        public boolean isEmpty() {
            return getCount() == 0 && header_adapter.getCount() == 0;
        }

    };

    /**
     * Each grid cell's size is fixed when it is inflated: half the screen width wide and 0.57 of
     * that tall. A 1080-pixel-wide screen gives 540 by 307 (540 × 0.57 = 307.8, truncated).
     */
    private SimpleAdapter header_adapter = new SimpleAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_live, parent, false);
                DisplayMetrics dm = getResources().getDisplayMetrics();
                int item_width = dm.widthPixels / 2;
                convertView.getLayoutParams().width = item_width;
                convertView.getLayoutParams().height = (int) ((float) item_width * 0.57f);
                HeaderItemCache cache = new HeaderItemCache(convertView);
                convertView.setTag(cache);
            }
            ((HeaderItemCache) convertView.getTag()).change_state((Focus) getItem(position));
            return convertView;
        }

    };


    /**
     * The channel id is kept in the arguments under "cid", so it survives fragment re-creation;
     * onCreateView reads it back before any load starts.
     */
    public static LiveFragmentPage newInstance(int channelId) {
        LiveFragmentPage fragment = new LiveFragmentPage();
        Bundle args = new Bundle();
        args.putInt("cid", channelId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, container, false);
        // mChannelId must be set before initView and the load task run, because both the HTTP call
        // and the database fallback use it.
        mChannelId = Integer.valueOf(getArguments().getInt("cid"));
        initView(v);
        if (load())
            new LoadLiveProgramData().execute();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        list_adapter.notifyDataSetChanged();
    }

    @Override
    protected void init_view_data(MirageTask task, Object result) {
        if (task instanceof LoadLiveProgramData) {
            LiveProgramHomepage progamHomepage = (LiveProgramHomepage) result;
            // An empty fetch result is treated as a failed fetch. The page last saved for this
            // channel is shown instead and nothing is written back, so an empty result never
            // replaces the saved page.
            if (progamHomepage.getPrograms().size() == 0 && progamHomepage.getFocus().size() == 0) {
                progamHomepage = new DBToolsLive(listview.getContext()).getPage(mChannelId);
                header_adapter.refreshItems(progamHomepage.getFocus());
                list_adapter.refreshItems(progamHomepage.getPrograms());
            } else {
                header_adapter.refreshItems(progamHomepage.getFocus(), false);
                list_adapter.refreshItems(progamHomepage.getPrograms(), false);
                // Only a non-empty fetch reaches this branch; the same LiveProgramHomepage object
                // is saved on a background task while the adapters already show it.
                new InsertLive2DBTask().execute(progamHomepage);
            }
            // Message 0 sets the failure text in both branches; that text is only visible when
            // isEmpty reports no focus items and no programs.
            handler.sendEmptyMessage(0);
        } else if(task instanceof LoadLiveAlertTask){
            list_adapter.notifyDataSetChanged();
        }
    }

    private void initView(View v) {
        listview = ((ListView) v.findViewById(android.R.id.list));
        empty = (TextView) v.findViewById(android.R.id.empty);
        header = (GridView) new GridView(v.getContext());
        // The grid that is actually shown is headerGrid. It is wrapped in a vertical LinearLayout
        // that becomes the list's header view, so the grid scrolls together with the program rows.
        GridView headerGrid = new GridView(v.getContext());
        LinearLayout container = new LinearLayout(v.getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        listview.setEmptyView(empty);
        listview.addHeaderView(container);
        listview.setAdapter(list_adapter);
        listview.setOnItemClickListener(this);
        headerGrid.setAdapter(header_adapter);
        headerGrid.setOnItemClickListener(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        final int item_width = dm.widthPixels / 2;
        headerGrid.setGravity(Gravity.CENTER);
        headerGrid.setNumColumns(2);
        // This fixed height holds two rows of cells sized as in header_adapter. With item_width
        // 540: 540 × 0.57 × 2 = 615.6, truncated to 615 pixels.
        int items_height = (int) ((float) item_width * 0.57f * 2f);
        headerGrid.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, items_height));
        container.addView(headerGrid);
        new ADImgView(v.getContext()).setParent(container, 758);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition accounts for the list's header offset. Tapping the header container
        // itself yields null data, which matches neither type, leaves pid at -1 and opens nothing.
        Object item = parent.getItemAtPosition(position);
        int pid = -1;
        boolean isInteractive = false;
        if (item instanceof Focus) {
            pid = ((Focus) item).getVideoId();
            isInteractive = ((Focus) item).isInteractive();
        } else if (item instanceof Program) {
            pid = ((Program) item).getVideoId();
            isInteractive = ((Program) item).isInteractive();
        }
        // -1 means no item can be opened; otherwise the id and the interactive flag go to the
        // detail activity as the extras "id" and "isInteractive".
        if (pid != -1) {
            Intent intent = new Intent(parent.getContext(), DetailLiveProgramActivity.class);
            intent.putExtra("id", pid);
            intent.putExtra("isInteractive", isInteractive);
            parent.getContext().startActivity(intent);
            ((FragmentActivity) parent.getContext()).overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_top_out);
        }
    }

    /**
     * Messages come from two places: what 1 from the loader's background thread before the HTTP
     * call, and what 0 from init_view_data after a result. The Handler delivers both on the looper
     * of the thread that created the fragment, so the TextView is only touched there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    empty.setText("加载信息失败");
                    break;
                case 1:
                    empty.setText(R.string.string_loading);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Posts the loading text, then blocks on HttpRequester for the current channel; init_view_data
     * casts the returned value to LiveProgramHomepage.
     */
    public class LoadLiveProgramData extends MirageTask {
        public LoadLiveProgramData() {
            super(LiveFragmentPage.this);
        }

        @Override
        protected Object doInBackground(Object... params) {
            handler.sendEmptyMessage(1);
            return HttpRequester.getLiveProgramHomepage(mChannelId);
        }
    }

    /**
     * Keeps a grid cell's image and title views so recycled cells skip the lookups; FIT_XY
     * stretches the image to fill the fixed 0.57-ratio cell.
     */
    private static final class HeaderItemCache {
        private AsyncImageView header_item_img;
        private TextView header_item_title;

        private HeaderItemCache(View view) {
            this.header_item_img = ((AsyncImageView) view.findViewById(R.id.imgbtn_item));
            this.header_item_img.setScaleType(ImageView.ScaleType.FIT_XY);
            this.header_item_title = ((TextView) view.findViewById(R.id.imgbtn_title));
        }

        private void change_state(Focus item) {
            this.header_item_img.setUrl(item.getImage());
            this.header_item_title.setText(item.getName());
        }
    }

    /**
     * Saves the fetched page for mChannelId through DBToolsLive.replacePage; any exception goes to
     * onError and the task returns false.
     */
    private class InsertLive2DBTask extends MirageTask {
        private InsertLive2DBTask() {
            super(LiveFragmentPage.this);
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            try {
                return new DBToolsLive(listview.getContext()).replacePage((LiveProgramHomepage) params[0], mChannelId);
            } catch (Exception e) {
                onError(e);
                return false;
            }
        }
    }

    /**
     * Keeps a list row's image, its text and a BadgeView attached to live_btn_layout. The badge is
     * styled once here, so binding only sets its text and visibility.
     */
    private static final class ListlItemCache {
        private RelativeLayout live_btn_layout;
        private AsyncImageView live_btn_1;
        private BadgeView live_badge;
        private TextView live_msg;

        private ListlItemCache(View view) {
            this.live_btn_layout = (RelativeLayout) view.findViewById(R.id.live_btn_layout);
            this.live_btn_1 = (AsyncImageView) view.findViewById(R.id.live_btn_1);
            this.live_badge = new BadgeView(view.getContext(), live_btn_layout);
            this.live_msg = (TextView) view.findViewById(R.id.live_msg);
            live_badge.setWidth(20);
            live_badge.setHeight(20);
            live_badge.setBadgePosition(2);
            live_badge.setBackgroundResource(R.drawable.bubble_bg);
            live_badge.setTextSize(10);
            live_badge.setGravity(Gravity.CENTER);
        }

        private void change_state(Program item, long count) {
            this.live_btn_1.setUrl(item.getImage());
            this.live_msg.setText(item.getDetail().toString());
            // A zero count hides the badge and clears its text; any other count, negative
            // included, is shown as a decimal number.
            if (count == 0) {
                live_badge.setText("");
                live_badge.hide();
            } else {
                live_badge.setText("" + count);
                live_badge.show();
            }
        }
    }

    /**
     * Walks the adapter's current list on a background thread and sets each Program's count from
     * DBToolsLiveAlert for its video id; for this task, init_view_data only redraws the list.
     */
    private class LoadLiveAlertTask extends MirageTask {
        private LoadLiveAlertTask() {
            super(LiveFragmentPage.this);
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            try {
                for(Object item : list_adapter.getList()){
                    ((Program)item).setCount(new DBToolsLiveAlert(listview.getContext()).getListCount(((Program)item).getVideoId() +""));
                }
                return true;
            } catch (Exception e) {
                onError(e);
                return false;
            }
        }
    }
}
