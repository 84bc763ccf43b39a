/*
 * Shows one LiveAlert's schedule of Detail rows and lets the user check upcoming rows to register
 * alerts. check_list uses the current date and time to decide which rows can be checked and which
 * row is playing; init and refresh both run it on the LiveAlert stored in the arguments before
 * loading the adapter. A checked row is stored twice: as a LiveAlertDetail in DBToolsLiveAlert and
 * as a flag in SaveState. The SaveState flag alone decides how the checkbox is drawn, and every
 * check change ends with AlertTools.start().
 */
package com.galdeza.shockwave.music.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.adapter.SimpleAdapter;
import com.galdeza.shockwave.music.model.live.Detail;
import com.galdeza.shockwave.music.model.live.LiveAlert;
import com.galdeza.shockwave.music.model.live.LiveAlertDetail;
import com.galdeza.shockwave.music.util.AlertTools;
import com.galdeza.shockwave.music.util.DBToolsLiveAlert;
import com.galdeza.shockwave.music.util.SaveState;
import com.galdeza.shockwave.music.util.SystemTools;
import com.galdeza.shockwave.music.view.AlwaysMarqueeTextView;

public class LiveProgramFragment extends BaseFragment implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
    private ListView listview;
    private TextView empty;
    private LiveAlert live_alert;
    /**
     * Counts the rows of today's schedule that have already started; init uses it to choose which
     * row to scroll to.
     */
    private int play_item_position = 0;

    SimpleAdapter adapter = new SimpleAdapter() {
        @Override
        public View getView(int id, View view, ViewGroup vp) {
            if (view == null) {
                view = LayoutInflater.from(vp.getContext()).inflate(R.layout.list_item_live_customize, vp, false);
                view.setTag(new ItemCache(view));
            }
            ItemCache icache = ((ItemCache) view.getTag());
            Detail item = (Detail) getItem(id);
            // The listener is detached before setChecked and reattached afterwards, so drawing a
            // recycled row with a different saved state does not fire onCheckedChanged and insert
            // or delete an alert. The position stored in the checkbox tag is how onCheckedChanged
            // finds the row's Detail.
            icache.item_check_view.setOnCheckedChangeListener(null);
            // The SaveState key is the alert id, the alert's date string joined directly to the
            // row's time string, and the row name.
            icache.change_state(item, new SaveState(view.getContext()).isOpen(live_alert.getId(), live_alert.getDate() + item.getTime(), item.getName()));
            icache.item_check_view.setOnCheckedChangeListener(LiveProgramFragment.this);
            icache.item_check_view.setTag(id);
            return view;
        }
    };

    /**
     * The LiveAlert is stored as a Serializable argument; init and refresh both read it back and
     * mark its rows in place.
     */
    public static LiveProgramFragment newInstance(LiveAlert live) {
        LiveProgramFragment fragment = new LiveProgramFragment();
        Bundle args = new Bundle();
        args.putSerializable("live_alert", live);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Dates are compared as integers, and times as integers with the colon removed ("19:30"
     * becomes 1930). On a past date nothing is checkable. On the current date, items that have not
     * yet started become checkable and the last one that has started is marked as playing; if none
     * has started, the first item is marked, and an empty list marks none. On a future date every
     * item is checkable.
     */
    private LiveAlert check_list(LiveAlert live){
        int currentDate = SystemTools.getCurrentDate();
        int currentTime = SystemTools.getCurrentTime();
        // Reset so that a past date, or a repeated call through refresh, leaves the scroll target
        // at row 0.
        play_item_position = 0;
        // getDate() and each row's time with the colon removed must parse as integers, or
        // Integer.valueOf throws NumberFormatException.
        if(currentDate > Integer.valueOf(live.getDate())){
            return live;
        } else if(currentDate == Integer.valueOf(live.getDate()) && !live.getList().isEmpty()){
            Detail current_item = live.getList().get(0);
            for (Detail item : live.getList()) {
                // Flags from an earlier check of the same alert are reset first.
                item.setPlaying(false);
                if(currentTime < Integer.valueOf(item.getTime().replace(":",""))){
                    item.setCanCheck(true);
                } else {
                    item.setCanCheck(false);
                    // The count matches the playing row's position only when rows are in time
                    // order. With rows at 18:00, 19:00 and 20:00 and a current time of 1930, two
                    // rows have started, play_item_position becomes 2 and the 19:00 row is marked
                    // playing.
                    play_item_position++;
                    current_item = item;
                }
            }
            current_item.setPlaying(true);
        } else{
            for (Detail item : live.getList()) {
                item.setCanCheck(true);
            }
        }
        return live;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        init(view);
        return view;
    }

    /**
     * Re-checks the same argument object against the current clock, so rows that have started
     * since init lose their checkbox and the playing marker moves.
     */
    public void refresh() {
        live_alert = check_list((LiveAlert) getArguments().getSerializable("live_alert"));
        adapter.refreshItems(live_alert.getList(),false);
    }

    private void init(View v) {
        live_alert = check_list((LiveAlert) getArguments().getSerializable("live_alert"));
        listview = (ListView) v.findViewById(android.R.id.list);
        empty = (TextView) v.findViewById(android.R.id.empty);
        empty.setText("暂无节目单");
        listview.setEmptyView(empty);
        adapter.refreshItems(live_alert.getList(),false);
        listview.setAdapter(adapter);
        (listview).setSelection(play_item_position == 0 ? 0 : play_item_position - 1);
        listview.setVerticalScrollBarEnabled(false);
        listview.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapter_view, View view, int id, long rowId) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = ((Integer) buttonView.getTag()).intValue();
        Detail item = (Detail) adapter.getItem(id);
        // The database lookup keys the row by AlertTools.getTime, while SaveState uses the date
        // and time strings. The insert and the delete below run only when the database disagrees
        // with the new check state, so repeated events neither duplicate nor double-delete an
        // alert.
        LiveAlertDetail save_detail = new DBToolsLiveAlert(buttonView.getContext()).getItem(live_alert.getId(), AlertTools.getTime(live_alert,item), item.getName());
        if (isChecked) {
            if(save_detail == null) {
                new DBToolsLiveAlert(buttonView.getContext()).insertOrUpdateItem(new LiveAlertDetail(live_alert, item));
                new SaveState(buttonView.getContext()).changeState(live_alert.getId(), live_alert.getDate() + item.getTime(), item.getName(), true);
            }
        } else {
            if(save_detail != null){
                new DBToolsLiveAlert(buttonView.getContext()).delete(save_detail);
                new SaveState(buttonView.getContext()).changeState(live_alert.getId(), live_alert.getDate() + item.getTime(), item.getName(), false);
            }
        }
        // Runs after every change, even when neither branch wrote anything.
        new AlertTools(buttonView.getContext()).start();
    }

    private static final class ItemCache {
        private ImageView item_icon;
        private CheckBox item_check_view;
        private AlwaysMarqueeTextView item_text_tag;

        private ItemCache(View view) {
            this.item_icon = ((ImageView) view.findViewById(R.id.item_icon));
            this.item_check_view = ((CheckBox) view.findViewById(R.id.item_check_box));
            this.item_text_tag = ((AlwaysMarqueeTextView) view.findViewById(R.id.item_text_tag));
        }

        /**
         * INVISIBLE rather than GONE keeps the space of the icon and the checkbox, so the text
         * stays in the same place whether or not a row is playing or checkable.
         */
        private void change_state(Detail item, boolean isChecked) {
            this.item_text_tag.setText(item.toString());
            this.item_check_view.setChecked(isChecked);
            if (item.isPlaying())
                item_icon.setVisibility(View.VISIBLE);
            else
                item_icon.setVisibility(View.INVISIBLE);
            if(item.getCanCheck())
                item_check_view.setVisibility(View.VISIBLE);
            else
                item_check_view.setVisibility(View.INVISIBLE);
        }
    }
}
