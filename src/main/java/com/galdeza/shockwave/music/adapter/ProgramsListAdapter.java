/*
 * Shows programs in list_item_program_new rows on top of SimpleAdapter, which owns the item list
 * and the add, refresh and update methods. getView inflates a row only when it gets no recycled
 * view, and caches the row's child views in its tag. It also records the parent through setParent,
 * so SimpleAdapter.updateView can later redraw one visible row in place. Items are cast to Program
 * when bound.
 */
package com.galdeza.shockwave.music.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.model.Program;
import com.galdeza.shockwave.music.widget.AsyncImageView;

/**
 * Programs List Adapter
 */
public class ProgramsListAdapter extends SimpleAdapter {
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // setParent stores the list for SimpleAdapter.updateView and returns it, so it can be
            // passed straight into inflate as the layout parent.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_program_new, setParent(parent), false);
            convertView.setTag(new ProgramListItemCache(convertView));
        }
        ProgramListItemCache holder = (ProgramListItemCache) convertView.getTag();
        // getItem returns a plain Object from SimpleAdapter's list; every item added to this
        // adapter must be a Program or this cast throws ClassCastException.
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

        private void init(Program item) {
            // Null items are skipped, leaving the recycled row's previous content on screen.
            if (item != null) {
                program_item_img.setUrl(item.getImage());
                program_item_title.setText(item.getTitle());
                program_content.setText(item.getDescription());
                program_viewed.setText("▶" + item.getViewed());
                program_legth.setText(item.getLength());
            }
        }
    }
}
