/*
 * Runs a search entry page with three parts: an ad banner with a row of page marks, an expandable
 * list of hot keywords and local search history, and a text input. A search can start from Enter
 * or D-pad center in the input, from the search button, or from a tapped TextView. Each non-blank
 * query is written to history, the list is rebuilt from getKeys, and the query is passed to the
 * hosting SearchActivity. setInfo replaces the hot keywords and the input hint, and it needs
 * onCreateView to have run first because it uses search_input.
 */
package com.galdeza.shockwave.music.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.SearchActivity;
import com.galdeza.shockwave.music.ShockwaveApp;
import com.galdeza.shockwave.music.adapter.SearchAdapter;
import com.galdeza.shockwave.music.adapter.SearchExpandAdapter;
import com.galdeza.shockwave.music.client.ad.GaldezaShopAd;
import com.galdeza.shockwave.music.data.SearchHistoryService;
import com.galdeza.shockwave.music.model.Key;
import com.galdeza.shockwave.music.util.SystemTools;
import com.galdeza.shockwave.music.view.ADGaldezaView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchFragment extends BaseFragment implements View.OnClickListener {

	private SearchExpandAdapter adapter;

	private ExpandableListView search_list;
	private AutoCompleteTextView search_input;
	ADGaldezaView ad_view;
	private RadioGroup radioGroup;
	private int ad_size;

	/**
	 * Acting only on ACTION_UP means one key press starts one search rather than one for the down
	 * event and one for the up event. Returning true consumes the key.
	 */
	View.OnKeyListener input_key_listener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && event.getAction() == KeyEvent.ACTION_UP) {
				toSearch(search_input.getText().toString());
				return true;
			}
			return false;
		}
	};

	public static SearchFragment newInstance() {
		return new SearchFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search, container, false);
		init(view);
		return view;
	}

	private void init(View v) {
		//处理广告部分
		ad_view = (ADGaldezaView) v.findViewById(R.id.search_ad);
		ad_view.init(ShockwaveApp.appUser.getUid(), 760);
		radioGroup = (RadioGroup) v.findViewById(R.id.advs_gallery_mark);
		ad_view.setAd_Lisener(new ADGaldezaView.ADLoadListener(){
			@Override
			public void end(List<GaldezaShopAd> result_list) {
				// The ad count is kept for the modulo below. Each ad gets a non-clickable radio
				// button whose id is its index, so check(i) marks ad i.
				ad_size=result_list.size();
				for (int i = 0; i < result_list.size(); i++) {
					RadioButton rb = new RadioButton(v.getContext());
					rb.setId(i);
					rb.setButtonDrawable(R.drawable.adv_gallery_mark_selector);
					rb.setClickable(false);
					radioGroup.addView(rb);
				}
			}
			@Override
			public void setOnItemSelectedListener(int position) {
				// Positions past the ad count wrap back onto the marks. For example, with 3 ads,
				// position 7 checks button 1. This relies on end having set ad_size to a nonzero
				// count.
				radioGroup.check(position%ad_size);
			}});
		//处理列表部分
		search_list = (ExpandableListView) v.findViewById(R.id.search_list);
		search_list.setAdapter(adapter = new SearchExpandAdapter(getKeys(), this));
		// Every group is expanded so both keyword lists show without a tap.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			search_list.expandGroup(i);
		}
		v.findViewById(R.id.search_to_search).setOnClickListener(this);
		search_input = (AutoCompleteTextView) v.findViewById(R.id.search_input);
		search_input.setAdapter(new SearchAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line));
		search_input.setOnKeyListener(input_key_listener);
	}

	private void toSearch(String key) {
		// search_input is null until onCreateView has run, so an earlier call does nothing.
		if(search_input!=null){
			closeSoftKeyboard(search_input);
			if (key != null && key.trim().length() > 0) {
				// History is written before the list is rebuilt, so the new key shows at once in
				// the history group.
				new SearchHistoryService(search_input.getContext()).insertSearchingTable(key);
				adapter.change(getKeys());
				SystemTools.show_msg(search_input.getContext(), R.string.string_loading_search);
				// Only a SearchActivity host receives the query. Any other host still gets the
				// history entry and the message.
				if (search_input.getContext() instanceof SearchActivity) {
					((SearchActivity) search_input.getContext()).toSearch(key);
				}
			} else {
				SystemTools.show_msg(search_input.getContext(), R.string.string_input_null);
			}
		}
	}

	@Override
	public void changeTop() {
		// adapter is null before the view exists, so an early call is skipped.
		if (adapter != null) {
			adapter.change(getKeys());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.search_to_search:
				toSearch(search_input.getText().toString());
				break;
			default:
				// Any other clicked view that is a TextView, such as a keyword entry, is searched
				// by its text.
				if (v instanceof TextView) {
					toSearch(((TextView) v).getText().toString());
				}
				break;
		}
	}

	/**
	 * Builds two groups: hot keywords split from keyword, then history from SearchHistoryService.
	 * Either the list or the ad view supplies the Context, and with neither present the result is
	 * empty. For example, keyword "rock,jazz," splits to [rock, jazz], because split drops the
	 * trailing empty string. The default "" gives an empty hot group.
	 */
	public List<Key> getKeys() {

		List<Key> adapter_data = new ArrayList<Key>();

		Key key = new Key();
		if (keyword != null && keyword.length() > 0 && keyword.contains(",")) {
			String[] a = keyword.split(",");
			key.setKeys(Arrays.asList(a));
		} else {
			key.setKeys(new ArrayList<String>());
		}
		Context context = null;
		if (search_list != null) {
			context = search_list.getContext();
		} else if (ad_view != null) {
			context = ad_view.getContext();
		}
		if (context != null) {
			key.setType(context.getResources().getString(R.string.string_search_hot));

			Key key2 = new Key();
			key2.setKeys(new SearchHistoryService(context).getSearchingList());
			key2.setType(context.getResources().getString(R.string.string_search_history));

			adapter_data.add(key);
			adapter_data.add(key2);
		}
		return adapter_data;
	}

	/**
	 * Stays "" until setInfo is called, so the hot group starts out empty.
	 */
	String keyword = "";

	public void setInfo(String keyword, String info_html) {
		// The trailing comma lets a single keyword pass the contains(",") check in getKeys. For
		// example, "pop" becomes "pop,", which splits to [pop].
		this.keyword = keyword + ",";
		changeTop();
		search_input.setHint(info_html);
	}
}
