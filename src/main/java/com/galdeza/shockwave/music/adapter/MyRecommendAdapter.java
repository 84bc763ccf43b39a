/*
 * Feeds a list view with recommended programs, showing each one's image, title, description, view
 * count and length in a list_item_program_new row. getView inflates a row only when no recycled
 * view is offered, and stores a ProgramListItemCache in the row's tag. Later binds reuse those
 * looked-up views and only call init with the current item. The adapter reads the list it was
 * given directly, so changes the caller makes to that list show up after the next refresh.
 */
package com.galdeza.shockwave.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.model.Program;
import com.galdeza.shockwave.music.widget.AsyncImageView;

import java.util.List;

/**
 * My Recommend List Adapter
 */
public class MyRecommendAdapter extends BaseAdapter{
    private Context context;
    private List<Program> list;

    /**
     * Keeps the caller's list reference rather than copying it; the context is stored but getView
     * takes its inflater from the parent instead.
     */
    public MyRecommendAdapter(Context context, List<Program> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view never calls getItem or getView when no
        // list was supplied.
        return (list!=null && list.size()>0)?list.size():0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing the parent with attachToRoot false lets the row's layout parameters resolve
            // against the list without adding the row to it; the list view adds it itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_program_new, parent, false);
            // The cache rides in the tag, so the five findViewById lookups run once per inflated
            // row, not on every scroll bind.
            convertView.setTag(new ProgramListItemCache(convertView));
        }
        ProgramListItemCache holder = (ProgramListItemCache) convertView.getTag();
        holder.init((Program) getItem(position));
        return convertView;
    }


    private static final class ProgramListItemCache {
        private AsyncImageView program_item_img;
        private TextView program_item_title;
        private TextView program_content;
        private TextView program_viewed;
        private TextView program_legth;

        private ProgramListItemCache(View view) {
            this.program_item_img = (AsyncImageView) view.findViewById(R.id.program_item_img);
            this.program_item_title = (TextView) view.findViewById(R.id.program_item_title);
            this.program_content = (TextView) view.findViewById(R.id.program_content);
            this.program_viewed = (TextView) view.findViewById(R.id.program_viewed);
            this.program_legth = (TextView) view.findViewById(R.id.program_length);
        }

        /**
         * A null item leaves the row's views showing whatever the recycled row last displayed.
         */
        private void init(Program item) {
            if (item != null) {
                program_item_img.setUrl(item.getImage());
                program_item_title.setText(item.getTitle());
                program_content.setText(item.getDescription());
                // The view count is shown after a play-triangle glyph, e.g. 1200 becomes "▶1200".
                program_viewed.setText("▶" + item.getViewed());
                program_legth.setText(item.getLength());
            }
        }
    }
}
