/*
 * Shows live channels as tabbed pages, one LiveItemView per Channel in channel_list. When
 * connected, the channel list comes from the server and is written to the DBToolsLive cache in the
 * background. When offline, or when the server returns no channels, the cached titles are used
 * instead. Each updateLocal call builds a new adapter, which clears and recreates the shared view
 * list, and then refreshes the tabs. Selecting a page, starting or resuming reloads the current
 * page if it has a channel.
 */
package com.galdeza.shockwave.music.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.ShockwaveApp;
import com.galdeza.shockwave.music.model.live.Channel;
import com.galdeza.shockwave.music.model.live.Channels;
import com.galdeza.shockwave.music.task.MirageTask;
import com.galdeza.shockwave.music.util.DBToolsLive;
import com.galdeza.shockwave.music.util.HttpRequester;
import com.galdeza.shockwave.music.view.LiveItemView;
import com.galdeza.shockwave.music.view.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class LiveFragment extends BaseFragment implements ViewPager.OnPageChangeListener{
	private ViewPager mViewPager;
	private TabPageIndicator indicator;
	private RealDataAdapter_ adapter;
	private List<View> list = new ArrayList<View>();
	private List<Channel> channel_list = new ArrayList<Channel>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_live, container,false);
		mViewPager = (ViewPager) v.findViewById(R.id.pager);
		// Constructing the adapter assigns the adapter field, so the getCount check below has a
		// non-null adapter.
		mViewPager.setAdapter(adapter == null ? new RealDataAdapter_(channel_list):adapter);
		indicator = (TabPageIndicator) v.findViewById(R.id.indicator);
		indicator.setViewPager(mViewPager);
		indicator.setOnPageChangeListener(this);
		if (adapter.getCount() == 0) {
			initData();
		}
		return v;
	}

	private void initData() {
		channel_list.clear();
		// When connected, the list stays empty until the task's onPostExecute fills it; when
		// offline, the cached titles are shown at once.
		if (ShockwaveApp.getConnectionState()) {
			new LoadLiveProgramHomepage().execute();
		}else {
			Channels titles = new DBToolsLive(mViewPager.getContext()).getTitles();
			if (titles != null && titles.getChannels() != null)
				channel_list = titles.getChannels();
		}
		updateLocal();
	}

	private void updateLocal() {
		// A new adapter is required because getCount follows the view list, which only the
		// constructor rebuilds.
		mViewPager.setAdapter(new RealDataAdapter_(channel_list));
		indicator.notifyDataSetChanged();

	}

	@Override
	public void onDestroyView() {
		mViewPager.removeAllViews();
		super.onDestroyView();
	}

	private class RealDataAdapter_ extends PagerAdapter {
		private List<Channel> mChannels = new ArrayList<Channel>();
		/**
		 * Creates one page view per channel; the view count is fixed here, even if the channel
		 * list changes later.
		 */
		public RealDataAdapter_(List<Channel> _local) {
			mChannels = _local;
			list.clear();
			for (Channel channel : mChannels) {
				LiveItemView hiv = new LiveItemView(mViewPager.getContext());
				list.add(hiv);
			}
			adapter = this;
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object ? true:false;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			// Skips positions beyond a view list that a newer adapter has since rebuilt shorter.
			if(position< list.size()) {
				((ViewPager) container).removeView(list.get(position));			
			}
		}
		@Override
		public Object instantiateItem(View container, int position) {
			LiveItemView hiv = (LiveItemView) list.get(position);
			// Each view is bound to its channel once and keeps it when it is added to the pager
			// again.
			if(hiv.item == null){ 
				hiv.init(mChannels.get(position));
			}
			((ViewPager) container).addView(hiv);
			return hiv;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return position < mChannels.size() ? mChannels.get(position).getName():"";
		}
	}
	@Override
	public void onPageScrollStateChanged(int position) {

	}



	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}
	@Override
	public void onPageSelected(int position) {
			if (mViewPager != null && list.size() > mViewPager.getCurrentItem()) {
				LiveItemView hiv = (LiveItemView) list.get(position);
				// Only pages already bound to a channel are reloaded.
				if(hiv.item != null)
					hiv.reload();
			}}

	@Override
	public void onStart() {
		super.onStart();
		// Reloads the visible page when the fragment starts; onResume below does the same on
		// resume.
		if (mViewPager != null && list.size() > mViewPager.getCurrentItem()) {
			LiveItemView hiv = (LiveItemView) list.get(mViewPager
					.getCurrentItem());
			if(hiv.item != null)
				hiv.reload();
		}
	}


	@Override
	public void onResume() {
		if (mViewPager != null && list.size() > mViewPager.getCurrentItem()) {
			LiveItemView hiv = (LiveItemView) list.get(mViewPager
					.getCurrentItem());
			if(hiv.item != null)
				hiv.reload();
		}
		super.onResume();
	}
	public class LoadLiveProgramHomepage extends MirageTask {
		@Override
		protected Object doInBackground(Object... params) {
			Channels titles = null;
			try {
				titles =  HttpRequester.getLiveChannelList();
			} catch (Exception e) {
				// Returns null after a failure, which makes onPostExecute fall back to the cache.
				Log.e(tag, "Error : ",e);
				onError(e);
			}
			return titles;	}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			Channels channels = (Channels) result;
			List<Channel> _channels = null;
			// A null, missing or empty server list falls back to the cached titles, and a missing
			// cache leaves an empty list. A non-empty list is stored in channel_list before the
			// insert task starts, because that task reads channel_list in the background.
			if (channels == null || (_channels = channels.getChannels()) == null || _channels.size() == 0) {
				channels = new DBToolsLive(mViewPager.getContext()).getTitles();
				if(channels != null)
					_channels = channels.getChannels();
			}else{
				channel_list = _channels;
				new InsertTitles2DBTask().execute();
			}
			channel_list = _channels == null? new ArrayList<Channel>():_channels;
			updateLocal();
		}
	}
	private class InsertTitles2DBTask extends MirageTask {
		@Override
		protected Boolean doInBackground(Object... params) {
			Boolean ret = false;
			try {
				// Replaces the cached titles with the current channel list; the result stays false
				// if the write throws.
				ret= new DBToolsLive(mViewPager.getContext()).replaceTitles(channel_list);
			} catch (Exception e) {
				Log.e(tag, "Error : ",e);
				onError(e);
			}
			return ret;	
		}
	}
}
