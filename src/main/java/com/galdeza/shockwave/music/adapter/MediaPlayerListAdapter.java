/*
 * Shows program rows for the media player. getView inflates or reuses a row, stores a
 * ProgramItemCache in its tag and gives every row the same click listener. The holder remembers
 * the program it last bound and exposes it through its public getItem, so code holding only the
 * row view can cast the tag and recover the program.
 */
package com.galdeza.shockwave.music.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.model.Program;
import com.galdeza.shockwave.music.widget.AsyncImageView;

public class MediaPlayerListAdapter extends SimpleAdapter {

    /**
     * Supplied by the caller and shared by all rows; it receives the row view itself.
     */
    private View.OnClickListener onClickListener;

    public MediaPlayerListAdapter(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    @Override
    public View getView(int id, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mediaplayer_program, parent, false);
            convertView.setTag(new ProgramItemCache(convertView));
        }
        // Reset on each bind, so recycled rows also carry the listener.
        convertView.setOnClickListener(onClickListener);
        ((ProgramItemCache) convertView.getTag()).change_state((Program) getItem(id));
        return convertView;
    }

    /**
     * Public so a listener outside the adapter can cast a row's tag to this type.
     */
    public static final class ProgramItemCache {


        private AsyncImageView mediaplayer_program_image;
        private TextView mediaplayer_program_title;
        private TextView mediaplayer_program_time_date;
        private RatingBar mediaplayer_program_rating;
        private Program program;

        private ProgramItemCache(View view) {
            mediaplayer_program_image = (AsyncImageView) view.findViewById(R.id.mediaplayer_program_image);
            mediaplayer_program_title = (TextView) view.findViewById(R.id.mediaplayer_program_title);
            mediaplayer_program_time_date = (TextView) view.findViewById(R.id.mediaplayer_program_time_date);
            mediaplayer_program_rating = (RatingBar) view.findViewById(R.id.mediaplayer_program_rating);
        }

        private void change_state(Program item) {
            // Replaced on each bind, so on a recycled row getItem returns the program now shown
            // rather than the earlier one.
            this.program = item;
            mediaplayer_program_image.setUrl(item.getImage());
            // Shown as "pubdate/length", for example 12/300.
            mediaplayer_program_time_date.setText(new StringBuilder(String.valueOf(item.getPubdate())).append("/").append(item.getLength()).toString());
            mediaplayer_program_title.setText(item.getTitle());
            // There is no null check on the item here, and parseFloat throws if the rating is null
            // or not a number.
            mediaplayer_program_rating.setRating(Float.parseFloat(item.getRating()));
        }

        public Program getItem() {
            return this.program;
        }
    }

}
