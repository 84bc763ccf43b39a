/*
 * Shows the channels as a three-column grid of square logo images and opens
 * ChannelSecondaryActivity with the tapped Channel. When the activity is created,
 * LoadChannelTabTask fetches the list over the network. init_view_data then handles the result: it
 * shows a fetched list and saves it through InsertChannelTab2DBTask, or, when the list is empty,
 * falls back to the channels stored in the local database.
 */
package com.galdeza.shockwave.music.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galdeza.shockwave.music.ChannelSecondaryActivity;
import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.adapter.SimpleAdapter;
import com.galdeza.shockwave.music.model.Channel;
import com.galdeza.shockwave.music.task.MirageTask;
import com.galdeza.shockwave.music.util.DBToolsChannel;
import com.galdeza.shockwave.music.util.HttpRequester;
import com.galdeza.shockwave.music.util.SystemTools;
import com.galdeza.shockwave.music.widget.AsyncImageView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ChannelFragment extends BaseFragment {

	private GridView grid_v;

	/**
	 * Kept as a field, so its items outlive a recreated view; each cell is inflated once and then
	 * reused.
	 */
	private SimpleAdapter adapter = new SimpleAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.fragment_channel_grid_item, parent, false);
				// Fits three square cells across after 52dp of margin; for example, on a
				// 1080px-wide screen where 52dp is 156px, each cell is (1080 - 156) / 3 = 308px on
				// each side.
				DisplayMetrics dm = getResources().getDisplayMetrics();
				int item_width = (dm.widthPixels - SystemTools
						.dip2px(parent.getContext(), 52f)) / 3;
				convertView.getLayoutParams().width = item_width;
				convertView.getLayoutParams().height = item_width;
				// Storing the holder as the tag means findViewById runs once per inflated cell,
				// not on every bind.
				convertView.setTag(new ChannelItemCache(convertView));
			}
			((ChannelItemCache) convertView.getTag())
					.change_state((Channel) getItem(position));
			return convertView;
		}

	};

	private AdapterView.OnItemClickListener item_click_listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapter_view, View view,
				int position, long id) {
			Object item = adapter_view.getItemAtPosition(position);
			Intent intent = new Intent(adapter_view.getContext(),
					ChannelSecondaryActivity.class);
			// The Channel goes straight into the extra, which the putExtra overloads allow only
			// for a Serializable or Parcelable type.
			intent.putExtra("channel", (Channel) item);
			startActivity(intent);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_channel, container, false);
		grid_v = (GridView) v.findViewById(R.id.channel_gridview);
		grid_v.setAdapter(adapter);
		grid_v.setOnItemClickListener(item_click_listener);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loads when the base class's load() returns true, or when the adapter is still empty, as
		// on first creation.
		if (load() || adapter.getCount() == 0) {
			new LoadChannelTabTask().execute();
		}
	}

	@Override
	protected void init_view_data(MirageTask task, Object data) {
		if (task instanceof LoadChannelTabTask) {
			// A non-empty result is shown as a copy and the original list is written to the
			// database. An empty result, which a failed request also produces, makes the grid show
			// the stored channels instead.
			if (((Collection) data).size() > 0) {
				adapter.refreshItems(new ArrayList((List) data));
				new InsertChannelTab2DBTask().execute((List) data);
			} else if (grid_v != null) {
				// 网络无数据时从本地数据库读取
				adapter.refreshItems(new DBToolsChannel(grid_v.getContext())
						.getData());
			}
		} else if (task instanceof InsertChannelTab2DBTask) {

		}
	}

	private class LoadChannelTabTask extends MirageTask {

		private LoadChannelTabTask() {
			super(ChannelFragment.this);
		}

		protected List<Channel> doInBackground(Object... params) {
			List<Channel> channelList = null;
			try {
				// A network failure becomes an empty list, which sends init_view_data to the
				// database fallback.
				channelList = HttpRequester.getChannelList();
			} catch (Exception e) {
				channelList = new ArrayList<Channel>();
			}
			return channelList;
		}
	}

	private class InsertChannelTab2DBTask extends MirageTask {

		private InsertChannelTab2DBTask() {
			super(ChannelFragment.this);
		}

		protected Boolean doInBackground(Object... params) {
			try {
				// Returns false when the grid is gone or the write throws; the exception goes to
				// onError.
				if (grid_v != null)
					return new DBToolsChannel(grid_v.getContext())
							.replace((Collection<Channel>) params[0]);
			} catch (Exception e) {
				onError(e);
			}
			return false;
		}
	}

	/**
	 * View holder kept in each cell's tag, so a bind only sets the logo URL on the cached image
	 * view.
	 */
	private static final class ChannelItemCache {

		private AsyncImageView channel_item_img;

		private ChannelItemCache(View view) {
			channel_item_img = (AsyncImageView) view
					.findViewById(R.id.imgbtn_item);
		}

		private void change_state(Channel item) {
			channel_item_img.setUrl(item.getLogo());
		}

	}
}
