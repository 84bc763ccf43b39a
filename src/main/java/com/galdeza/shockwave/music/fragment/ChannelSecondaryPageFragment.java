/*
 * Shows one channel's programs as a paged, pull-to-refresh list and opens a live or recorded
 * detail screen on tap. cid and order come from the fragment arguments and can be changed later
 * through refeshListView. Every request runs as a LoadChannelProgramsTask with (cid, order, page).
 * init_view_data replaces the list for page 1, appends for later pages, and stores the server's
 * next cursor in pager. load_pager remembers the page in flight so scrolling does not ask for it
 * twice, and the handler switches the empty-view text between a loading message and a no-data
 * message.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdeza.shockwave.music.DetailLiveProgramActivity;
import com.galdeza.shockwave.music.DetailProgramsActivity;
import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.adapter.ProgramsListAdapter;
import com.galdeza.shockwave.music.model.Program;
import com.galdeza.shockwave.music.model.ProgramList;
import com.galdeza.shockwave.music.task.MirageTask;
import com.galdeza.shockwave.music.util.HttpRequester;
import com.galdeza.shockwave.music.util.SystemTools;
import com.galdeza.shockwave.music.view.ADImgView;
import com.galdeza.shockwave.music.widget.RefreshableListView;

public class ChannelSecondaryPageFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private TextView list_channnel_empty;
	/**
	 * Page most recently requested; load_next_page compares it with pager so each page is fetched
	 * once.
	 */
	private int load_pager;
	private RefreshableListView mRefreshableListView;
	private ProgramsListAdapter programs_list_adapter;
	private View view_loadnext;
	/**
	 * Next page to request: 1 starts over and replaces the list, 0 means the server gave no next
	 * cursor.
	 */
	private int pager = 1;

	private int cid = 0;
	private String order;

	/**
	 * Packs cid and order into the arguments, where onCreateView reads them back.
	 */
	public static ChannelSecondaryPageFragment newInstance(int cid, String order) {
		ChannelSecondaryPageFragment f = new ChannelSecondaryPageFragment();
		Bundle args = new Bundle();
		args.putInt("cid", cid);
		args.putString("order", order);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		cid = getArguments().getInt("cid");
		// Read from the arguments each time the view is created; refeshListView stores its
		// values there so they survive when the view is recreated.
		order = getArguments().getString("order");
		View view = inflater.inflate(R.layout.fragment_channel_secondary_page,
				container, false);
		list_channnel_empty = (TextView) view
				.findViewById(R.id.list_channnel_empty);
		mRefreshableListView = (RefreshableListView) view
				.findViewById(R.id.list_channnel_content);
		view_loadnext = inflater.inflate(R.layout.list_item_loadnext,
				mRefreshableListView, false);
		mRefreshableListView.addHeaderView(new ADImgView(view.getContext())
				.setParent(new LinearLayout(view.getContext()),
						757));
		// The footer stays visible while more pages exist; init_view_data hides it and shrinks it
		// to 1px when the last page has arrived.
		mRefreshableListView.addFooterView(view_loadnext);
		programs_list_adapter = new ProgramsListAdapter();
		mRefreshableListView.setAdapter(programs_list_adapter);
		mRefreshableListView.setOnItemClickListener(this);
		mRefreshableListView.setOnScrollListener(this);
		mRefreshableListView.setEmptyView(list_channnel_empty);
		mRefreshableListView
				.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {
					@Override
					public void onRefresh(RefreshableListView listView) {
						// Resets pager to 1 so the result replaces the list; using the Update
						// subclass lets init_view_data end the refresh animation.
						new UpdateChannelProgramsTask().execute(cid, order,
								(pager = 1));
					}
				});
		// The first page loads as soon as the view exists.
		new LoadChannelProgramsTask().execute(cid, order, pager);
		return view;
	}

	/**
	 * Message 1 puts the loading text in the empty view and message 0 the no-data text; both
	 * checks skip the update when the view has not been created.
	 */
	protected final Handler handler = new Handler() {

		public void handleMessage(Message message) {
			switch (message.what) {
			case 0:
				if (list_channnel_empty != null)
					list_channnel_empty.setText(R.string.string_channel_list_null);
				break;
			case 1:
				if (list_channnel_empty != null)
					list_channnel_empty
							.setText(R.string.string_loading_search_load);
				break;
			}
			super.handleMessage(message);

		}
	};

	@Override
	public void onPreExecute(MirageTask task) {
		super.onPreExecute(task);
		// Every task start switches the empty view to the loading text.
		handler.sendEmptyMessage(1);
	};

	@Override
	public void onErrorExecute(MirageTask task, Exception e) {
		super.onErrorExecute(task, e);
		// A failed task puts the no-data text back.
		handler.sendEmptyMessage(0);
	};

	@Override
	protected void init_view_data(MirageTask task, Object data) {
		// Also matches UpdateChannelProgramsTask, its subclass; a null result changes nothing here
		// except the empty-view text below.
		if (task instanceof LoadChannelProgramsTask) {
			if (data != null) {
				ProgramList pl = (ProgramList) data;
				if (task instanceof UpdateChannelProgramsTask) {
					mRefreshableListView.completeRefreshing();
				}
				// pager is still the page just requested, so 1 means a fresh list scrolled back to
				// the top, and any other value appends.
				if (pager == 1) {
					programs_list_adapter.refreshItems(pl.getPrograms());
					mRefreshableListView.setSelection(0);
				} else {
					programs_list_adapter.addItems(pl.getPrograms());
				}
				// A missing next cursor becomes 0. For example, page 1 returning a next cursor of
				// 2 sets pager to 2, and the next scroll asks for page 2.
				pager = pl.getNext_cursor() == null ? 0 : pl.getNext_cursor();
				if (pager == 0) {
					view_loadnext.setVisibility(View.GONE);
					view_loadnext.getLayoutParams().height = 1;
				} else {
					view_loadnext.setVisibility(View.VISIBLE);
					view_loadnext.getLayoutParams().height = SystemTools
							.dip2px(view_loadnext.getContext(), 72f);
				}
			}
		}
		// Sent for every result, null included, so the loading text is always replaced.
		handler.sendEmptyMessage(0);
	}

	/**
	 * Starts over at page 1 with the new channel and order; because pager is 1, the result
	 * replaces the current list.
	 */
	public void refeshListView(int cid, String order) {
		this.cid = cid;
		this.order = order;
		getArguments().putInt("cid", cid);
		getArguments().putString("order", order);
		new LoadChannelProgramsTask().execute(cid, order, (pager = 1));
	}

	@Override
	protected void load_next_page() {
		// Skips the request when there is no next page or when that page was the last one
		// requested; with pager 2 and load_pager 2, a repeated scroll does nothing.
		if (pager > 0 && pager != load_pager) {
			load_pager = pager;
			new LoadChannelProgramsTask().execute(cid, order, pager);
		}
	}

	// 下拉刷新时使用的加载任务，完成后结束刷新状态
	private class UpdateChannelProgramsTask extends
			LoadChannelProgramsTask {

		private UpdateChannelProgramsTask() {
			super();
		}
	}

	private class LoadChannelProgramsTask extends MirageTask {

		public LoadChannelProgramsTask() {
			super(ChannelSecondaryPageFragment.this);
		}

		protected ProgramList doInBackground(Object... params) {
			try {
				// Records the requested page in load_pager before the call, so the first load also
				// marks its page.
				return HttpRequester.getProgramsByCID((Integer) params[0],
						(String) params[1],
						(load_pager = (Integer) params[2]));

			} catch (Exception e) {
				// Lowering load_pager on failure makes it differ from pager again, so
				// load_next_page can request the same page once more; for example, pager 2 with
				// load_pager dropped from 2 to 1 allows a retry.
				load_pager--;
				onError(e);
				return null;
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapter_view, View view,
			int position, long id) {
		Object item = adapter_view.getItemAtPosition(position + 1);
		if (item != null) {
			switch (adapter_view.getId()) {
			case R.id.list_channnel_content:
				Intent intent = null;
				// Live programs open DetailLiveProgramActivity and all others open
				// DetailProgramsActivity; both receive the program id as "id".
				if (((Program) item).getLive()) {
					intent = new Intent(adapter_view.getContext(),
							DetailLiveProgramActivity.class);
				} else {
					intent = new Intent(adapter_view.getContext(),
							DetailProgramsActivity.class);
				}
				intent.putExtra("id", ((Program) item).getId());
				startActivity(intent);
				break;
			}
		}
	}

}
