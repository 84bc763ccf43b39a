/*
 * Builds the home screen as tabbed pages, one HomeItemView per CustomHome entry held in local. The
 * entry with cid 768 always comes first. After it come the checked entries saved in the local
 * database in chaOrder order; if the database holds nothing else, the list is fetched from the
 * server, saved and the default entries are added. Each rebuild creates a new HomeAdapter, which
 * clears the shared view list and recreates it, and then refreshes the tab indicator. Selecting or
 * resuming a page asks its view to load, gated by destroy_view flags on the fragment and on each
 * page.
 */
package com.galdeza.shockwave.music.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.galdeza.shockwave.music.CustomHomeActivity;
import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.data.DatabaseHelper;
import com.galdeza.shockwave.music.model.CustomHome;
import com.galdeza.shockwave.music.util.HttpRequester;
import com.galdeza.shockwave.music.view.HomeItemView;
import com.galdeza.shockwave.music.view.SViewPager;
import com.galdeza.shockwave.music.view.TabPageIndicator;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements View.OnClickListener,ViewPager.OnPageChangeListener{
	private static final String TAG = HomeFragment.class.getSimpleName();
	SViewPager mViewPager;
	TabPageIndicator mIndicator;
	/**
	 * The adapter keeps this same list object, so entries added here only appear as tabs after
	 * updateLocal builds a new adapter.
	 */
	List<CustomHome> local = new ArrayList<CustomHome>();
	private HomeAdapter adapter;
	/**
	 * Page views, one per entry of the list the current adapter was built from; every adapter
	 * rebuild clears and refills it.
	 */
	private List<View> list = new ArrayList<View>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_home, container,false);
		ImageButton customButton = (ImageButton) v.findViewById(R.id.btn_custom);
		customButton.setOnClickListener(this);
		mViewPager = (SViewPager) v.findViewById(R.id.pager);
		// Constructing a HomeAdapter assigns the adapter field, which is why adapter is non-null
		// at the getCount check below.
		mViewPager.setAdapter(adapter == null ? new HomeAdapter(local):adapter);
		mIndicator = (TabPageIndicator) v.findViewById(R.id.indicator);
		mIndicator.setViewPager(mViewPager);
		mIndicator.setOnPageChangeListener(this);

		if (adapter.getCount() == 0) {
			initDatabase();
		}
		return v;
	}
	private void initDatabase() {
		// After clear the size is 0, so the fixed cid 768 entry is always inserted first, ahead of
		// every other tab.
		local.clear();
		if(local.size() == 0){
			CustomHome item = new CustomHome();
			item.setCid(768);
			item.setTitle("今日推荐");
			item.setChecked(true);
			item.setDef(true);
			local.add(item);
		}
		DatabaseHelper dbHelper = null;
		try {
			dbHelper = DatabaseHelper.newInstance(mViewPager.getContext());
			// Any saved row other than cid 768 means a selection already exists. Its checked rows
			// are then appended in ascending chaOrder; otherwise the server list is fetched and
			// applied later in onPostExecute.
			if (dbHelper.getCustomSelectionDao().queryBuilder().where().ne("cid", "768").query().size() > 0) {
				local.addAll(dbHelper.getCustomSelectionDao()
						.queryBuilder().orderBy("chaOrder",true).where().eq("isChecked",true).and().ne("cid", 768).query());
				updateLocal();
			}else {
				new ListAllCustomHomeList().execute();
			}
		} catch (SQLException e) {
			Log.e("db error", e.getMessage());
		}
		// Runs even after a database error, so at least the cid 768 tab is shown.
		updateLocal();
	}
	
	private void updateLocal() {
		// A fresh adapter is needed because getCount follows the view list, which only a new
		// constructor call rebuilds.
		mViewPager.setAdapter(new HomeAdapter(local));
		mIndicator.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_custom:
			Intent intent = new Intent(v.getContext(), CustomHomeActivity.class);
			startActivityForResult(intent, 206);
			((FragmentActivity)(v.getContext())).overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_top_out);
			break;

		default:
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 206:
			// Rebuilds the tabs when the customize screen returns result code 206.
			initDatabase();
			break;

		default:
			break;
		}
	}

	public void clean_list() {
		// Marks every page view as able to load again.
		for(View view : list) {
			HomeItemView item = (HomeItemView) view;
			item.setCanLoad(true);
		}
	}

	@Override
	public void onDestroyView() {
		mViewPager.removeAllViews();
		// While this is set, onPageSelected does nothing; onResume clears it.
		destroy_view = true;
		super.onDestroyView();
	}

	private class HomeAdapter extends PagerAdapter {
		List<CustomHome> homepages = new ArrayList<CustomHome>();

	 	public HomeAdapter(List<CustomHome> _local) {
			homepages = _local;
			list.clear();
			for (int i = 0; i < homepages.size(); i++) {
				HomeItemView hiv = new HomeItemView(mViewPager.getContext());
				list.add(hiv);
			}
			adapter = this;
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself, so the page key and its view are the same
			// object.
			return view == object ? true:false;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			// The shared view list may have been rebuilt shorter by a newer adapter, so
			// out-of-range positions are skipped.
			if(position< list.size()) {
				((ViewPager) container).removeView(list.get(position));			
			}
		}
		@Override
		public Object instantiateItem(View container, int position) {
			HomeItemView hiv = (HomeItemView) list.get(position);
			// A view that was already initialized keeps its entry when it is re-added to the
			// pager.
			if(hiv.item == null){ 
				hiv.init(homepages.get(position));
			}
			((ViewPager) container).addView(hiv);
			return hiv;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return position < homepages.size() ? homepages.get(position).getTitle():"";
		}
	}
	@Override
	public void onPageScrollStateChanged(int position) {

	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}
	private boolean destroy_view = false;
	@Override
	public void onPageSelected(int position) {
		if(list.size()>position && !destroy_view) {
			HomeItemView hiv = ((HomeItemView) list.get(position));
			// Loads the newly selected page only if it has an entry and its own flag is clear,
			// then clears that flag so the next selection loads it.
			if(hiv.item != null && !hiv.destroy_view)
				hiv.loagUrl();
			hiv.destroy_view = false;
		}
	}
	
	@Override
	public void onResume() {
		
		// Reloads the current page on resume under the same conditions as onPageSelected, then
		// clears the fragment's flag.
		if (mViewPager != null && list.size() > mViewPager.getCurrentItem() && !destroy_view) {
			HomeItemView hiv = (HomeItemView) list.get(mViewPager
					.getCurrentItem());
			if(hiv.item != null && !hiv.destroy_view)
				hiv.loagUrl();
			hiv.destroy_view = false;
		}
		destroy_view = false;
		
		super.onResume();
	}
	
	class ListAllCustomHomeList extends AsyncTask<Void, Void, List<CustomHome>> {
		@Override
		protected List<CustomHome> doInBackground(Void... params) {
			return HttpRequester.getCustomHomeList();
		}
		@Override
		protected void onPostExecute(List<CustomHome> result) {
			// Default entries other than cid 768 are checked and appended after the fixed tab.
			// Every entry is saved with chaOrder set to its index. For example, for [A(default),
			// B, C(default)], tabs A and C follow the fixed tab, and A, B and C are stored with
			// orders 0, 1 and 2.
			if (result.size() > 0) {
				DatabaseHelper dbHelper = new DatabaseHelper(mViewPager.getContext());
				for(int i=0; i<result.size(); i++) {
					CustomHome customHome = result.get(i);
					if(customHome.isDef() && customHome.getCid() != 768) {
						customHome.setChecked(true);
						local.add(customHome);
					}
					try {
						customHome.setChaOrder(i);
						dbHelper.getCustomSelectionDao().create(customHome);
					} catch (SQLException e) {
						Log.e(TAG, e.getMessage());
					}
				}
				dbHelper.close();
				updateLocal();
			} else {
				// An empty server list leaves only the fixed tab and shows a network error toast.
				Toast.makeText(mViewPager.getContext(), mViewPager.getContext().getResources().getString(R.string.error_network), Toast.LENGTH_SHORT).show();
				Log.e(TAG,"no result!");
			}
		}
	}
	
	
}
