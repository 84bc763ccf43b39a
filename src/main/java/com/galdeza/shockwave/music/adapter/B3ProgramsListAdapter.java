/*
 * Shows programs as list rows and opens the media player for a program when its click image in the
 * row is tapped. getView inflates a row or reuses one, binds it through a holder of its child
 * views kept in the row tag, and stores the row position as the tag of the click image. The single
 * shared listener reads that position back, looks the program up with getItem and passes it to
 * MediaPlayerActivity as the "program" extra.
 */
package com.galdeza.shockwave.music.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galdeza.shockwave.music.MediaPlayerActivity;
import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.model.Program;
import com.galdeza.shockwave.music.widget.AsyncImageView;

public class B3ProgramsListAdapter extends SimpleAdapter {

	/**
	 * One listener serves every row and relies on the click image's tag holding an Integer
	 * position, which getView sets on each bind. The cast to Program picks a putExtra overload, so
	 * Program must be Serializable or Parcelable for this to compile.
	 */
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(v.getContext(), MediaPlayerActivity.class);
			intent.putExtra("program", (Program) getItem((Integer) v.getTag()));
			v.getContext().startActivity(intent);
		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// attachToRoot is false, so the row is only measured against the root returned by
			// setParent and is not added to it here.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_program, super.setParent(parent), false);
			// The holder lives in the row tag, so recycled rows skip the findViewById lookups.
			convertView.setTag(new ProgramListItemCache(convertView));
		}
		((ProgramListItemCache) convertView.getTag()).init((Program) getItem(position));
		((ProgramListItemCache) convertView.getTag()).program_item_click.setOnClickListener(click);
		((ProgramListItemCache) convertView.getTag()).program_item_click.setTag(position);
		return convertView;
	}

	private static final class ProgramListItemCache {

		private AsyncImageView program_item_img;
		private ImageView program_item_click;
		private TextView program_item_title;
		private TextView program_time;
		private RatingBar program_ratingbar;

		private ProgramListItemCache(View view) {
			program_item_img = (AsyncImageView) view.findViewById(R.id.program_item_img);
			program_item_click = (ImageView) view.findViewById(R.id.program_item_click);
			program_item_title = (TextView) view.findViewById(R.id.program_item_title);
			program_time = (TextView) view.findViewById(R.id.program_time);
			program_ratingbar = (RatingBar) view.findViewById(R.id.program_ratingbar);
		}

		/**
		 * A null item leaves every widget untouched, so a recycled row keeps showing the previous
		 * program. Five stars with a max of 10 gives a step of 5 / 10 = 0.5 star, so a rating such
		 * as 3.5 is drawn as three and a half stars.
		 */
		private void init(Program item) {
			if (item != null) {
				program_item_img.setUrl(item.getImage());
				program_item_title.setText(item.getTitle());
				program_time.setText(new StringBuilder(String.valueOf(item.getPubdate())).append("/").append(item.getLength()).toString());
				program_ratingbar.setNumStars(5);
				program_ratingbar.setMax(10);
				program_ratingbar.setRating(Float.valueOf(item.getRating()));
			}
		}

	}

}
