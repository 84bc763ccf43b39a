package com.galdeza.shockwave.music.adapter;

import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.galdeza.shockwave.music.util.HttpRequester;

import java.util.List;

/**
 * Suggestions for the search box: the server's completions of what is typed.
 */
public class SearchAdapter<T> extends ArrayAdapter<T> {
	private static final String TAG = SearchAdapter.class.getSimpleName();

	private final Filter filter = new Filter() {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Runs on the filter's worker thread.
			FilterResults results = new FilterResults();
			if (constraint != null && constraint.toString().trim().length() > 0) {
				try {
					List<String> words = HttpRequester.searchSuggest(constraint.toString().trim());
					results.values = words;
					results.count = words.size();
				} catch (Exception e) {
					Log.e(TAG, "searchSuggest failed: " + e.getMessage());
				}
			}
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			setNotifyOnChange(false);
			clear();
			if (results.values != null) {
				for (Object word : (List<?>) results.values) {
					add((T) word);
				}
			}
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	};

	public SearchAdapter(Context context, int resource) {
		super(context, resource);
	}

	@Override
	public Filter getFilter() {
		return filter;
	}
}
