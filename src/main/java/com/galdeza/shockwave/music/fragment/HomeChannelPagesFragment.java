/*
 * Shows one channel's programs as a paged list that loads more pages on scroll.
 * LoadChannelProgramsTask fetches a page for cid and the cursor in pager, and init_view_data puts
 * the result into the adapter. It then stores the server's next cursor back into pager, where 0
 * means there are no more pages. load_pager records the page already requested, so load_next_page
 * never starts the same page twice. The handler switches the empty view between a loading text and
 * an empty-list text, and the selected row opens a live or a recorded program screen.
 */
package com.galdeza.shockwave.music.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdeza.shockwave.music.DetailLiveProgramActivity;
import com.galdeza.shockwave.music.DetailProgramsActivity;
import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.adapter.B3ProgramsListAdapter;
import com.galdeza.shockwave.music.model.B3Detail;
import com.galdeza.shockwave.music.model.B3DetailList;
import com.galdeza.shockwave.music.model.Program;
import com.galdeza.shockwave.music.task.MirageTask;
import com.galdeza.shockwave.music.util.HttpRequester;
import com.galdeza.shockwave.music.util.SystemTools;

import java.util.ArrayList;
import java.util.List;

public class HomeChannelPagesFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	/**
	 * pager is the cursor of the page to request next; it starts at 1, and 0 means the last page
	 * has been loaded.
	 */
	private int cid, pager = 1;
	/**
	 * Volatile because the background task lowers it on failure while the UI thread reads it in
	 * load_next_page.
	 */
	private volatile int load_pager;
	private ListView programs_list;
	private B3ProgramsListAdapter programs_list_adapter;

	/**
	 * Message 1 shows the loading text and message 0 shows the empty-list text; the null checks
	 * cover messages that arrive before init has found the empty view.
	 */
	protected final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					if (list_channnel_empty != null)
						((TextView)list_channnel_empty).setText(R.string.string_channel_list_null);
					break;
				case 1:
					if (list_channnel_empty != null)
						((TextView)list_channnel_empty).setText(R.string.string_loading_search_load);
					break;
			}
			super.handleMessage(msg);
		}
	};
	private View view_loadnext, list_channnel_empty;

	/**
	 * The channel id is written straight into the field rather than into the fragment's arguments.
	 */
	public static HomeChannelPagesFragment newInstance(Integer cid){
		HomeChannelPagesFragment homeChannelPagesFragment = new HomeChannelPagesFragment();
		homeChannelPagesFragment.cid = cid;
		return homeChannelPagesFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_list, container, false);
		init(v, inflater);
		// Marks page 1 as requested before starting it, so a scroll that happens while it loads
		// does not start it a second time.
		load_pager = pager;
		new LoadChannelProgramsTask().execute(cid, pager);
		return v;
	}

	@Override
	public void onErrorExecute(MirageTask task, Exception e) {
		super.onErrorExecute(task, e);
		// Replaces the loading text so a failed first load does not stay on "loading".
		handler.sendEmptyMessage(0);
	}

	@Override
	protected void init_view_data(MirageTask task, Object data) {
		if (task instanceof LoadChannelProgramsTask && data != null) {
			B3DetailList pl = (B3DetailList) data;
			List<Program> programs = switchToPrograms(pl.getPrograms());
			// pager still holds the cursor of the request being answered, so a value of 1 means
			// this is the first page: its items replace the list and it scrolls to the top, while
			// later pages are appended.
			if (pager == 1) {
				programs_list_adapter.refreshItems(programs);
				programs_list.setSelection(0);
			} else
				programs_list_adapter.addItems(programs);
			pager = pl.getNext_cursor();
			// A next cursor of 0 collapses the load-more footer to 1 pixel; any other value shows
			// it at 72dp. For example, if next_cursor is 3, the footer stays visible and the next
			// scroll requests page 3.
			if (pager == 0) {
				view_loadnext.setVisibility(View.GONE);
				view_loadnext.getLayoutParams().height = 1;
			} else {
				view_loadnext.setVisibility(View.VISIBLE);
				view_loadnext.getLayoutParams().height = SystemTools.dip2px(view_loadnext.getContext(), 72);
			}
		}
		// Sent after every result, even a null one, so an empty list reads as empty rather than
		// loading.
		handler.sendEmptyMessage(0);
	}

	/**
	 *  DESC: 将b3类型数据转换为Programs类型
	 */
	private List<Program> switchToPrograms(List<B3Detail> b3list){
		List<Program> programs = new ArrayList<Program>();
		// Keeps the server's order and takes only the Program held by each entry.
		for(B3Detail b3 : b3list){
			programs.add(b3.getProgram());
		}
		return programs;
	}

	@Override
	protected void load_next_page() {
		// Loads only when more pages exist and the current cursor is not the page already
		// requested. For example, with pager 2 and load_pager 1, page 2 starts and load_pager
		// becomes 2.
		if (pager > 0 && pager != load_pager) {
			load_pager = pager;
			new LoadChannelProgramsTask().execute(cid, pager);
		}
	}

	private void init(View v, LayoutInflater inflater){
		list_channnel_empty = v.findViewById(android.R.id.empty);
		programs_list = (ListView)v.findViewById(android.R.id.list);
		view_loadnext = inflater.inflate(R.layout.list_item_loadnext, programs_list, false);
		// The footer is added before setAdapter, which older ListView versions require.
		programs_list.addFooterView(view_loadnext);
		programs_list.setAdapter(programs_list_adapter = new B3ProgramsListAdapter());
		programs_list.setOnItemClickListener(this);
		// Routes scrolling to the fragment's own scroll handling, which is where more pages are
		// requested.
		programs_list.setOnScrollListener(this);
		programs_list.setEmptyView(list_channnel_empty);
		((TextView)list_channnel_empty).setText(R.string.string_loading_search_load);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter_view, View view, int id, long row_id) {
		// The footer row has no data item, so tapping it yields null and does nothing.
		Object item = adapter_view.getItemAtPosition(id);
		if (item != null)
			switch (adapter_view.getId()) {
				case android.R.id.list:
					Intent intent = null;
					// Live programs open the live detail screen and all others open the regular
					// one; the Program travels as the "program" extra.
					if(((Program)item).getLive())
						intent = new Intent(adapter_view.getContext(), DetailLiveProgramActivity.class);
					else
						intent = new Intent(adapter_view.getContext(), DetailProgramsActivity.class);
					intent.putExtra("program", (Program)item);
					startActivity(intent);
					break;
			}
	}

	private class LoadChannelProgramsTask extends MirageTask {

		private LoadChannelProgramsTask() {
			super(HomeChannelPagesFragment.this);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the loading text in the empty view while the request runs.
			handler.sendEmptyMessage(1);
		}

		@Override
		protected B3DetailList doInBackground(Object... params) {
			B3DetailList leachannel = null;
			try {
				int _cid = (Integer)params[0];
				// load_pager is set by the caller before execute so load_next_page skips this page
				// while it is in flight.
				// On failure it is lowered by one, so the same page can be asked for again: with
				// pager 3 and a failed load, load_pager becomes 2 and the next scroll retries 3.
				int _page = (Integer)params[1];
				leachannel = HttpRequester.getB3ListByCidAndType(_cid, "program", _page);
			} catch (Exception e) {
				load_pager--;
				onError(e);
			}
			// Returns null after a failure, which init_view_data skips.
			return leachannel;
		}
	}

}
