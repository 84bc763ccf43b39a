/*
 * Shows search results for a keyword: a category tab indicator, then a program list with an ad
 * header and a load-more footer. onCreateView starts LoadSearchTask for the argument key. That
 * task fills the tabs, selects the first category and shows its first page. Tab changes and
 * next-page loads run SearchProgramsByKeywordTask with key, page and cid. init_view_data applies
 * the results of both tasks and tells them apart by task type. pager holds the next cursor, where
 * 0 means no more pages, and load_pager holds the page last requested. Tapping a program opens the
 * live or the normal detail activity.
 */
package com.galdeza.shockwave.music.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galdeza.shockwave.music.DetailLiveProgramActivity;
import com.galdeza.shockwave.music.DetailProgramsActivity;
import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.adapter.ProgramsListAdapter;
import com.galdeza.shockwave.music.adapter.SearchAdapter;
import com.galdeza.shockwave.music.data.SearchHistoryService;
import com.galdeza.shockwave.music.model.ChannelCount;
import com.galdeza.shockwave.music.model.OrderType;
import com.galdeza.shockwave.music.model.Program;
import com.galdeza.shockwave.music.model.ProgramList;
import com.galdeza.shockwave.music.task.MirageTask;
import com.galdeza.shockwave.music.util.HttpRequester;
import com.galdeza.shockwave.music.util.SystemTools;
import com.galdeza.shockwave.music.view.ADImgView;
import com.galdeza.shockwave.music.widget.ViewIndicatorView;

import java.util.List;

public class SearchResultFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {
	private final static String TAG = SearchResultFragment.class.getSimpleName();
	
	/**
	 * Categories from the last LoadSearchTask. A tab's checkedId is used as an index into this
	 * list.
	 */
	private List<OrderType> order_list;
	/**
	 * Id of the selected category. Each fresh LoadSearchTask result resets it to the first
	 * category.
	 */
	private String cid;
	private String key;
	private ViewIndicatorView tab_indicator;
	private TextView empty_view;
	private View view_loadnext;
	private ListView search_list;
	private ProgramsListAdapter adapter;
	private AutoCompleteTextView search_input;
	/**
	 * Next page cursor, or 0 when none remains. The value 1 marks a request whose result replaces
	 * the list instead of being appended.
	 */
	private int pager = 1;
	/**
	 * Page last requested. load_next_page skips a page equal to it, so repeated calls before a
	 * response don't fetch it again.
	 */
	private int load_pager;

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

	public static SearchResultFragment newInstance(String key) {
		SearchResultFragment fragment = new SearchResultFragment();
		Bundle args = new Bundle();
		args.putString("key", key);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments the key is "", which toSearch compares against.
		key = getArguments() != null ? getArguments().getString("key") : "";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_result, container, false);
		init(view);
		new LoadSearchTask().execute(key);
		return view;
	}

	@Override
	protected void init_view_data(MirageTask task, Object data) {
		// Reset before the results are applied, so an empty list shows the "nothing found" text
		// instead of the loading text.
		empty_view.setText(R.string.string_loading_search_null);
		if (task instanceof LoadSearchTask) {
			ChannelCount channel = (ChannelCount) data;
			order_list = channel.getResult();
			tab_indicator.setData(order_list);
			// Assumes the result has at least one category.
			cid = order_list.get(0).getId();
			ProgramList pl = channel.getProgram();
			Log.e(TAG, "result size :" + pl.getPrograms().size());
			adapter.refreshItems(pl.getPrograms());
			search_list.setSelection(0);
			// A null cursor maps to 0, meaning no next page.
			pager = pl.getNext_cursor() == null ? 0 : pl.getNext_cursor();
		}else if(task instanceof SearchProgramsByKeywordTask){
			ProgramList pl = (ProgramList) data;
			// pager is 1 only after a tab change, so that result replaces the list. Later pages,
			// such as cursor 2 or 3, are appended.
			if(pager==1){
				adapter.refreshItems(pl.getPrograms());
				search_list.setSelection(0);
			}else{
				adapter.addItems(pl.getPrograms());
			}
			pager = pl.getNext_cursor() == null ? 0 : pl.getNext_cursor();
		}
		// With no next page, the footer is hidden and removed. Otherwise it is shown at 72dp.
		if (pager == 0) {
			view_loadnext.setVisibility(View.GONE);
			if(search_list.getFooterViewsCount()>0){
				search_list.removeFooterView(view_loadnext);
			}
		} else {
			view_loadnext.setVisibility(View.VISIBLE);
			view_loadnext.getLayoutParams().height = SystemTools.dip2px(view_loadnext.getContext(), 72);
		}
	}

	@Override
	protected void load_next_page() {
		// Fetches only while a next page exists and it was not already requested. For example,
		// once cursor 3 arrives, the first call sets load_pager to 3 and fetches. Calls after that
		// see 3 == 3 and skip.
		if (pager>0&&pager != load_pager) {
			load_pager = pager;
			new SearchProgramsByKeywordTask().execute(key, pager, cid);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ids outside the category range are ignored, and reselecting the current category does
		// nothing. Setting pager to 1 makes the result replace the list.
		if (checkedId >= 0 && checkedId < order_list.size()) {
			if (!cid.equals(order_list.get(checkedId).getId())) {
				cid = order_list.get(checkedId).getId();
				new SearchProgramsByKeywordTask().execute(key, (pager = 1), cid);
			}
		}
	}

	private void init(View v) {
		tab_indicator = (ViewIndicatorView) v.findViewById(R.id.search_top_other);
		tab_indicator.setOnCheckedChangeListener(this);
		empty_view = (TextView) v.findViewById(android.R.id.empty);
		search_list = (ListView) v.findViewById(R.id.search_list);
		view_loadnext = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_loadnext, search_list, false);
		// Header and footer are added before setAdapter, the order ListView requires on older
		// platform versions.
		search_list.addHeaderView(new ADImgView(v.getContext()).setParent(new LinearLayout(v.getContext()), 757));
		search_list.addFooterView(view_loadnext);
		search_list.setAdapter(adapter = new ProgramsListAdapter());
		search_list.setOnScrollListener(this);
		search_list.setOnItemClickListener(this);
		search_list.setEmptyView(empty_view);
		v.findViewById(R.id.search_to_search).setOnClickListener(this);
		search_input = (AutoCompleteTextView) v.findViewById(R.id.search_input);
		search_input.setAdapter(new SearchAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line));
		search_input.setOnKeyListener(input_key_listener);
	}

	private void toSearch(String key) {
		closeSoftKeyboard(search_input);
		if (key != null && key.trim().length() > 0) {
			// Repeating the current key is ignored. No reload and no history entry follow.
			if (!this.key.equals(key)) {
				SystemTools.show_msg(search_input.getContext(), R.string.string_loading_search);
				new SearchHistoryService(search_input.getContext()).insertSearchingTable(key);
				// key is replaced before loading, so later pages and tab changes use the new key, and
				// the page marker is cleared, so the new key's pages are all loaded.
				load_pager = 0;
				new LoadSearchTask().execute((this.key = key));
			}
		} else {
			SystemTools.show_msg(search_input.getContext(), R.string.string_input_null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.search_to_search:
				toSearch(search_input.getText().toString());
				break;
			default:
				break;
		}
	}

	@Override
	public void onPreExecute(MirageTask task) {
		super.onPreExecute(task);
		empty_view.setText(R.string.string_loading_search_load);
	}

	@Override
	public void onErrorExecute(MirageTask task, Exception e) {
		super.onErrorExecute(task, e);
		// Queued on the handler, which then sets the "nothing found" text on the empty view.
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter_view, View view, int id, long arg3) {
		// Header and footer rows carry no data item and give null, so the null check skips them.
		Object item = (Object) adapter_view.getItemAtPosition(id);
		if (item != null) {
			switch (adapter_view.getId()) {
				case R.id.search_list:
					Intent intent;
					if (((Program) item).getLive()){
						intent = new Intent(adapter_view.getContext(),
								DetailLiveProgramActivity.class);
					} else {
						intent = new Intent(adapter_view.getContext(),
								DetailProgramsActivity.class);
					}
					intent.putExtra("program", (Program) item);
					startActivity(intent);
					break;
				default:
					break;
			}
		}
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					empty_view.setText(R.string.string_loading_search_null);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Fetches the categories and first page for the keyword in params[0]. A failure goes to
	 * onError and returns null.
	 */
	public class LoadSearchTask extends MirageTask {

		public LoadSearchTask() {
			super(SearchResultFragment.this);
		}

		@Override
		protected ChannelCount doInBackground(Object... params) {
			ChannelCount channelsCount = null;
			try {
				channelsCount = HttpRequester.getChannelsCount((String) params[0]);
			} catch (Exception e) {
				onError(e);
			}
			return channelsCount;
		}

	}

	private class SearchProgramsByKeywordTask extends MirageTask {

		private SearchProgramsByKeywordTask() {
			super(SearchResultFragment.this);
		}

		@Override
		protected ProgramList doInBackground(Object... params) {
			ProgramList programList = null;
			try {
				// params are key, page and cid. load_pager records the requested page here.
				programList = HttpRequester.searchProgramsByKeywordWithFilter((String) params[0], (Integer) ((load_pager = (Integer) params[1])), params[2].toString());
			} catch (Exception e) {
				// On failure load_pager steps back. For example, 3 becomes 2, so the next
				// load_next_page with pager 3 retries the page.
				load_pager--;
				onError(e);
			}
			return programList;
		}
	}

}
