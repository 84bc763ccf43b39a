/*
 * Shows one channel's live page: a list of programs whose header holds a two-column grid of focus
 * items and an ad view. init stores the channel and calls reload, which runs LoadLiveProgramData
 * to fetch the page over HTTP. On a non-empty result both adapters are refreshed and
 * InsertLive2DBTask saves the page to the local database; otherwise the last saved page is read
 * back from that database. The handler changes the empty-view text at the start and end of each
 * load, and can_load decides whether reload may start another fetch. Clicks in either the grid or
 * the list open DetailLiveProgramActivity.
 */
package com.galdeza.shockwave.music.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdeza.shockwave.music.DetailLiveProgramActivity;
import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.adapter.SimpleAdapter;
import com.galdeza.shockwave.music.model.live.Channel;
import com.galdeza.shockwave.music.model.live.Focus;
import com.galdeza.shockwave.music.model.live.LiveProgramHomepage;
import com.galdeza.shockwave.music.model.live.Program;
import com.galdeza.shockwave.music.task.MirageTask;
import com.galdeza.shockwave.music.util.DBToolsLive;
import com.galdeza.shockwave.music.util.DBToolsLiveAlert;
import com.galdeza.shockwave.music.util.HttpRequester;
import com.galdeza.shockwave.music.util.SharedPreferencesHelper;
import com.galdeza.shockwave.music.widget.AsyncImageView;
import com.galdeza.shockwave.music.widget.BadgeView;

/**
 * 直播页底层view
 */
public class LiveItemView extends RelativeLayout implements AdapterView.OnItemClickListener{
	
	/**
	 * Message codes for handler: load_start is sent from the background fetch, and load_end is
	 * sent after its result has been applied.
	 */
	protected static final int load_end = 0;
	protected static final int load_start = 1;
	
	/**
	 * Starts true so the first reload fetches. It is cleared when a fetch starts, stays cleared
	 * after a usable network result, and is set again only after falling back to the database, so
	 * later reload calls then just redraw the list.
	 */
	private boolean can_load = true;
	
	private ListView listview;
	private GridView headerGrid;
	private TextView empty;
	/**
	 * Its id is used both for the network request and as the database key, so it must be set
	 * through init before reload runs.
	 */
	public Channel item;
	
	/**
	 * This constructor alone does not inflate the layout or set up the lists; only the
	 * two-argument path, which the one-argument constructor also reaches, does that.
	 */
	public LiveItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LiveItemView(Context context) {
		this(context, null);
	}

	public LiveItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		// By this point the three-argument constructor has run the field initializers for the
		// adapters and the handler, and initView needs them when it attaches the adapters.
		LayoutInflater.from(getContext()).inflate(R.layout.fragment_list, this);
		initView(this);
	}
	
	public void init(Channel item){
		this.item = item;
		reload();
	}
	
	private void initView(View v) {
		//初始化View
		listview = (ListView) v.findViewById(android.R.id.list);
		empty = (TextView) v.findViewById(android.R.id.empty);
		headerGrid = new GridView(getContext());
		
		LinearLayout container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.VERTICAL);
		
		//设置listview
		listview.setEmptyView(empty);
		// The grid goes into the list as a header row, so list positions are shifted by one;
		// onItemClick reads items through getItemAtPosition, which accounts for that shift.
		listview.addHeaderView(container);		//加入headergrid
		listview.setAdapter(list_adapter);
		listview.setOnItemClickListener(this);
		
		//设置headerView
		headerGrid.setAdapter(header_adapter);
		// The grid and the list share one listener, and onItemClick tells their items apart by
		// type.
		headerGrid.setOnItemClickListener(this);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int item_width = dm.widthPixels / 2;//一半
		headerGrid.setGravity(Gravity.CENTER);
		headerGrid.setNumColumns(2);
		// The height fits two rows of cells, each 0.57 of half the screen width as sized in
		// header_adapter. On a 1080-pixel-wide screen a cell is 540 by 307 and the grid is 615
		// pixels tall.
		headerGrid.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, (int)(item_width * 0.57f * 2)));
		container.addView(headerGrid);	//headergrid

		ADImgView ads = new ADImgView(getContext());
		ads.setParent(container, 758);
	}
	
	public void reload(){
		// Redraws with the current items first, so a call made when no load may start still
		// refreshes the badge counts that getView reads.
		list_adapter.notifyDataSetChanged();
		if(can_load){
			can_load=false;
			new LoadLiveProgramData().execute();
		}
	}
	
	//控制加载动画的Handler
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Runs on the looper of the thread that created this view, so load_start, which is
			// sent from doInBackground, is applied on that thread rather than the background one.
			switch (msg.what) {
			case load_end:
				empty.setText("加载信息失败");
				break;
			case load_start:
				empty.setText(R.string.string_loading);
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Binds Program rows. On every bind the badge count is read again from SharedPreferences,
	 * keyed by the video id as a string, and replaces whatever count the Program already held.
	 */
	private SimpleAdapter list_adapter = new SimpleAdapter(){
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView = LayoutInflater.from(LiveItemView.this.getContext()).inflate(R.layout.list_item_livepage, parent, false);
				convertView.setTag(new ListlItemCache(convertView));
			}
			Program item = (Program) getItem(position);
			item.setCount(new SharedPreferencesHelper(LiveItemView.this.getContext()).getIntValue(item.getVideoId()+""));
			
			ListlItemCache cache = (ListlItemCache) convertView.getTag();
			cache.change_state(item,item.getCount()); //添加count提醒
			return convertView;
		}

	};
	
	/**
	 * Holder stored as the row's tag, so the view lookups and the badge setup run only once per
	 * inflated row.
	 */
	private static final class ListlItemCache{
		private AsyncImageView live_btn_1;
		private TextView live_msg;
		private BadgeView live_badge;
		private RelativeLayout live_btn_layout; 

		private ListlItemCache(View v){
			live_btn_layout = (RelativeLayout) v.findViewById(R.id.live_btn_layout);
			live_btn_1 = (AsyncImageView) v.findViewById(R.id.live_btn_1);
			live_badge = new BadgeView(v.getContext(), live_btn_layout);
			live_msg = (TextView) v.findViewById(R.id.live_msg);
			//设置提醒的属性
			live_badge.setWidth(20);
			live_badge.setHeight(20);
			live_badge.setBadgePosition(2);
			live_badge.setBackgroundResource(R.drawable.bubble_bg);
			live_badge.setTextSize(10);
			live_badge.setGravity(Gravity.CENTER);
		}

		private void change_state(Program item,long count){
			live_btn_1.setUrl(item.getImage());
			live_msg.setText(item.getDetail().toString());
			// A count of zero clears and hides the badge; any other value is shown as its number,
			// so a count of 3 shows 3.
			if(count==0){
				live_badge.setText("");
				live_badge.hide();
			}else{
				live_badge.setText(count+"");
				live_badge.show();
			}
		}
	}
	
	/**
	 * Binds focus items into grid cells that are half the screen width wide and 0.57 of that tall.
	 * The size is set only when a cell is first inflated, because recycled cells keep it.
	 */
	private SimpleAdapter header_adapter = new SimpleAdapter(){
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			//项目转View
			if(convertView==null){
				convertView = LayoutInflater.from(LiveItemView.this.getContext()).inflate(R.layout.grid_item_live, parent, false);
				DisplayMetrics dm = getResources().getDisplayMetrics();
				int item_width = dm.widthPixels / 2;//一半
				convertView.getLayoutParams().width = item_width;
				convertView.getLayoutParams().height = (int) (item_width * 0.57f);
				convertView.setTag(new HeaderItemCache(convertView));
			}
			HeaderItemCache item_cache = (HeaderItemCache) convertView.getTag();
			Focus item = (Focus) getItem(position);
			item_cache.change_state(item);
			return  convertView;
		}
	};
	
	//item内容缓存器
	private static final class HeaderItemCache{
		private AsyncImageView header_item_img;
		private TextView header_item_title;

		private HeaderItemCache(View v){
			header_item_img = (AsyncImageView) v.findViewById(R.id.imgbtn_item);
			// FIT_XY stretches each image to the fixed cell size.
			header_item_img.setScaleType(ImageView.ScaleType.FIT_XY);
			header_item_title = (TextView) v.findViewById(R.id.imgbtn_title);
		}

		private void change_state(Focus item){
			header_item_img.setUrl(item.getImage());
			header_item_title.setText(item.getName());
		}
	}
	
	/**
	 * Off the UI thread, reads each listed program's alert count from DBToolsLiveAlert. A failure
	 * is logged and passed to onError, and onPostExecute refreshes the list whether or not the
	 * read succeeded.
	 */
	private class LoadLiveAlertTask extends MirageTask{

		@Override
		protected Boolean doInBackground(Object... arg0) {
			try {
				for(Object item:list_adapter.getList()){
					((Program) item).setCount(new DBToolsLiveAlert(listview.getContext()).getListCount(((Program) item).getVideoId()+""));
				}
			} catch (Exception e) {
				Log.e("LiveItemView", "Error : ",e);
				onError(e);
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			list_adapter.notifyDataSetChanged();
		}
	}

/**
 * Fetches the channel's live homepage off the UI thread, then applies it, or the saved copy, to
 * both adapters.
 */
public class LoadLiveProgramData extends MirageTask{

	@Override
	protected Object doInBackground(Object... arg0) {
		handler.sendEmptyMessage(load_start);
		LiveProgramHomepage retrive = HttpRequester.getLiveProgramHomepage(item.getId());
		return retrive;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		LiveProgramHomepage item = (LiveProgramHomepage) result;
		// A result is usable only if it is non-null and has at least one program or one focus
		// item; an empty page takes the database branch.
		if (item != null && (item.getPrograms().size() != 0||item.getFocus().size()!=0)) {
			header_adapter.refreshItems(item.getFocus(),false);
			list_adapter.refreshItems(item.getPrograms(),false);
			// Saves the fresh page under the channel id, so the fallback branch can load it when a
			// later fetch returns nothing usable.
			new InsertLive2DBTask().execute(item);
			can_load = false;
		}else {
			// The local item hides the field, so the channel id is read through LiveItemView.this.
			item = new DBToolsLive(getContext()).getPage(LiveItemView.this.item.getId());
			header_adapter.refreshItems(item.getFocus());
			list_adapter.refreshItems(item.getPrograms());
			can_load = true;	// 因为从非网络获取，所以下次有可能启动网络加载
		}
		handler.sendEmptyMessage(load_end);
	}
}

	/**
	 * Both the focus grid and the program list route here, and the video id and interactive flag
	 * are passed to DetailLiveProgramActivity. An item of neither type leaves pid at -1, and then
	 * nothing starts. The context must be a FragmentActivity for the transition call.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object item = parent.getItemAtPosition(position);
		int pid = -1;
		boolean isInteractive = false;
		if (item instanceof Focus) {
			pid = ((Focus) item).getVideoId();
			isInteractive = ((Focus) item).isInteractive();
		} else if (item instanceof Program) {
			pid = ((Program) item).getVideoId();
			isInteractive = ((Program) item).isInteractive();
		}
		if (pid != -1) {
			Intent intent = new Intent(getContext(),DetailLiveProgramActivity.class);
			intent.putExtra("id", pid);
			intent.putExtra("isInteractive",isInteractive);
			getContext().startActivity(intent);
			((FragmentActivity)getContext()).overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_top_out);
		}
		
	}
	
	/**
	 * Off the UI thread, writes the fetched page to the database under the current channel id. It
	 * returns replacePage's result, or false after logging an exception and passing it to onError.
	 */
	private class InsertLive2DBTask extends MirageTask{

		@Override
		protected Boolean doInBackground(Object... params) {
			try {
				return new DBToolsLive(getContext()).replacePage((LiveProgramHomepage) params[0],
						item.getId());
			} catch (Exception e) {
				Log.e("LiveItemView", "Error : ",e);
				onError(e);
			}
			return false;
		}
		
	}
	
}
