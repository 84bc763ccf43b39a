/*
 * Drives an expandable search panel in which each group is a Key: its type is the header text and
 * its key strings are laid out two per row. Group index 1 is treated as the search history. addKey
 * appends to it, and its header alone shows a clean button. When the clean button is clicked, the
 * adapter empties both the stored history and that group's in-memory keys. Each key is a TextView
 * built in code whose clicks go to the listener passed in at construction, while the adapter
 * itself listens only for the clean button.
 */
package com.galdeza.shockwave.music.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.data.SearchHistoryService;
import com.galdeza.shockwave.music.model.Key;
import com.galdeza.shockwave.music.util.SystemTools;

import java.util.ArrayList;
import java.util.List;

/**
 *  Search Expand List Adapter
 */
public class SearchExpandAdapter extends BaseExpandableListAdapter implements View.OnClickListener{
    private View.OnClickListener mOnClickListener;
    /**
     * Starts as an empty list so that a null constructor argument still yields a usable adapter
     * with zero groups.
     */
    private List<Key> key_list=new ArrayList<Key>();
    public SearchExpandAdapter(List<Key> key_list, View.OnClickListener listener) {
        this.mOnClickListener=listener;
        if (key_list!=null){
            this.key_list=key_list;
        }
    }
    public void addKey(String key){
        // Needs at least two groups, because the new key always goes into the history group at
        // index 1.
        key_list.get(1).getKeys().add(key);
        notifyDataSetChanged();
    }
    /**
     * The old list object, unless it is the one passed in, is emptied in place before being replaced,
     * so a list the caller passed in earlier ends up empty. A null argument changes nothing.
     */
    public void change(List<Key> key_list){
        if (key_list!=null){
            if (this.key_list!=key_list){
                // The old list object, unless it is the one passed in, is emptied in place before
                // being replaced, so a list the caller passed in earlier ends up empty.
                this.key_list.clear();
            }
            this.key_list=key_list;
            notifyDataSetChanged();
        }

    }
    @Override
    public int getGroupCount() {
        return this.key_list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Rows are ceil(keys/2): for example, 5 keys give 5/2 + 5%2 = 2 + 1 = 3 rows, and 4 keys
        // give 2 + 0 = 2.
        return this.key_list.get(groupPosition).getKeys().size()/2+this.key_list.get(groupPosition).getKeys().size()%2;
    }

    @Override
    public String getGroup(int groupPosition) {
        return this.key_list.get(groupPosition).getType();
    }

    @Override
    public List<String> getChild(int groupPosition, int childPosition) {
        List<String> key_list_temp=this.key_list.get(groupPosition).getKeys();
        // Row r starts at key 2r. With 5 keys, row 2 starts at index 4, and since size 5 equals
        // 4+1 the row holds only that one key.
        int number=childPosition*2;
        List<String> keys=new ArrayList<String>();
        keys.add(key_list_temp.get(number));
        if (key_list_temp.size()!=number+1){
            keys.add(key_list_temp.get(number+1));
        }
        return keys;
    }


    @Override
    public long getGroupId(int groupPosition) {

        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView==null){
            convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_search_tab,parent,false);
        }
        // Visibility is set in both branches because a recycled header may come from the other
        // kind of group.
        if (groupPosition==1){
            convertView.findViewById(R.id.search_clean).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.search_clean).setOnClickListener(this);
        }else{
            convertView.findViewById(R.id.search_clean).setVisibility(View.GONE);
        }
        //textview里面添加内容
        ((TextView)convertView.findViewById(R.id.search_list_tab_tg)).setText(getGroup(groupPosition));

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,final ViewGroup parent) {
        LinearLayout linearlayout;
        if (convertView==null){
            // Child rows are built in code as horizontal LinearLayouts 38dp tall, since there is
            // no row layout file for them.
            linearlayout=new LinearLayout(parent.getContext());
            //指定linearlayout的属性，宽度和高度
            AbsListView.LayoutParams layout_params=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, SystemTools.dip2px(parent.getContext(),38));
            linearlayout.setOrientation(LinearLayout.HORIZONTAL);
            linearlayout.setLayoutParams(layout_params);

        }else {
            linearlayout=(LinearLayout)convertView;

        }
        // A recycled row still holds the TextViews of the row it last showed, so they are dropped
        // before the keys are added again.
        linearlayout.removeAllViews();
        // Each key takes half the screen width, so the two keys of a row fill the width side by
        // side.
        int item_width=parent.getContext().getResources().getDisplayMetrics().widthPixels/2;
        for (String i : getChild(groupPosition, childPosition)) {
            TextView item=new TextView(parent.getContext());
            item.setText(i);
            item.setTextSize(16);
            item.setGravity(Gravity.CENTER);
            // Key clicks go to the outer listener. The row itself is not selectable, so the
            // TextViews are where a tap on a key lands.
            item.setOnClickListener(this.mOnClickListener);
            LinearLayout.LayoutParams item_params=new LinearLayout.LayoutParams(item_width,ViewGroup.LayoutParams.MATCH_PARENT);
            item.setLayoutParams(item_params);
            linearlayout.addView(item);
        }
        return linearlayout;
    }
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.search_clean:
                // Clears both the persisted history and the in-memory group 1 keys, so the panel
                // and the stored data stay consistent after notifyDataSetChanged.
                SearchHistoryService searchHistoryService=new SearchHistoryService(v.getContext());
                searchHistoryService.clearSearching();
                this.key_list.get(1).getKeys().clear();
                notifyDataSetChanged();
                break;
        }
    }
}
