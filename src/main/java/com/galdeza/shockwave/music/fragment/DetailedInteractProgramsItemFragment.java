/*
 * Shows a live interactive program: a mini player above a two-page pager holding a chat list and a
 * program schedule list, plus an input bar for chat and gifts. onCreateView inflates and wires the
 * views, then starts a background load of the detail page for pid. init_view_data takes that
 * result, fills the schedule, opens a chat room connection and starts playback. Chat messages and
 * status codes arrive through onReceive and onInfo, which update the chat list or show connection
 * bars, toasts and a top-up dialog. The radio group and the pager mirror each other, and two flags
 * stop each change from being applied twice.
 */
package com.galdeza.shockwave.music.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellavik.analistic.GaldezaAnalisticTool;
import com.galdeza.shockwave.music.BaseFragmentActivity;
import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.ShockwaveApp;
import com.galdeza.shockwave.music.TopupActivity;
import com.galdeza.shockwave.music.adapter.ILiveEPGListAdapter;
import com.galdeza.shockwave.music.adapter.SimpleChatAdapter;
import com.galdeza.shockwave.music.data.ProgramService;
import com.galdeza.shockwave.music.model.MessageInfo;
import com.galdeza.shockwave.music.model.WebUser;
import com.galdeza.shockwave.music.model.live.Detail;
import com.galdeza.shockwave.music.model.live.ILiveProgramDetailPage;
import com.galdeza.shockwave.music.openfire.Constants;
import com.galdeza.shockwave.music.openfire.InformationTransferStation;
import com.galdeza.shockwave.music.task.MirageTask;
import com.galdeza.shockwave.music.util.AnimeUtils;
import com.galdeza.shockwave.music.util.HttpRequester;
import com.galdeza.shockwave.music.util.SystemTools;
import com.galdeza.shockwave.music.widget.ResizeLayout;
import com.galdeza.shockwave.music.widget.interactive.DetailedInteractShowGIFTListener;
import com.galdeza.shockwave.music.widget.interactive.LiveInteractiveInputView;
import com.galdeza.shockwave.music.widget.interactive.LiveInteractiveView;
import com.galdeza.shockwave.music.widget.media.MiniPlayer;
import com.galdeza.shockwave.music.widget.menu.MenuItem;

import java.util.List;

public class DetailedInteractProgramsItemFragment extends DetailFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener, InformationTransferStation.InformationTransferStationListener, AnimeUtils.DrawableAnimationListener, DetailedInteractShowGIFTListener {

	/**
	 * Passed to changeViewsVisibility when the view is built, so it picks the initial player
	 * layout.
	 */
	private boolean initFull = false;
	private int pid = 0;
	/**
	 * Chooses which detail request the loader sends: 1 loads a program detail, any other value
	 * loads a room detail.
	 */
	private int hdtype = 1;
	/**
	 * Page views cached by InteractPageAdapter: index 0 is the chat page, index 1 is the schedule
	 * page. Entries stay null until the pager first instantiates that page, and onDestroyView
	 * resets the array so a new view inflates fresh pages.
	 */
	private View[] views = new View[2];
	private ViewPager viewpager;
	private ILiveProgramDetailPage detail_page;
	private SimpleChatAdapter adapter_chat;
	private ILiveEPGListAdapter adapter_epg;
	private RadioGroup detailed_radio_group;
	private LiveInteractiveView liveInteractiveView;
	private InformationTransferStation infrInformation_transfer_station;

	/**
	 * Set while onCheckedChanged moves the pager, so the onPageSelected it triggers does not check
	 * the radio group again.
	 */
	private boolean checked_change = false;
	/**
	 * Set while onPageSelected checks a radio button, so the onCheckedChanged it triggers does not
	 * move the pager again.
	 */
	private boolean page_selected = false;
	private RelativeLayout video_gift;//礼物层

	/**
	 * Any touch on the touch view closes the input bar's open panels. Returning false lets the
	 * touch continue to the views beneath.
	 */
	View.OnTouchListener touch_listener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			((LiveInteractiveInputView) addcomment_layout_bottom).closeAll();
			return false;
		}
	};

	private static final int update_soft_keyboard_show = 0x0;
	private static final int update_soft_keyboard_hide = 0x1;

	ResizeLayout.OnResizeListener onResizeListener = new ResizeLayout.OnResizeListener() {

		@Override
		public void OnResize(int w, int h, int oldw, int oldh) {
			// A height change larger than 49dp is treated as the soft keyboard: shrinking from
			// 1800px to 1000px posts a show, and growing back posts a hide. Smaller changes are
			// ignored.
			if(Math.abs(oldh - h) > SystemTools.dip2px(getContext(), 49f)){
				update_ui.sendEmptyMessage(h < oldh ? update_soft_keyboard_show : update_soft_keyboard_hide);
			}
		}
	};

	/**
	 * Handles keyboard changes on the main thread: it tells the input bar whether the keyboard is
	 * shown, then scrolls the chat list to its last message so it stays visible above the
	 * keyboard.
	 */
	Handler update_ui = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case update_soft_keyboard_show:
				case update_soft_keyboard_hide:
					((LiveInteractiveInputView) addcomment_layout_bottom).update_soft_keyboard(msg.what == update_soft_keyboard_show);
					((ListView) views[0].findViewById(android.R.id.list)).setSelection(adapter_chat.getCount() - 1);
					break;
			}
		}
	};

	/**
	 * Must run before the view is created, because onCreateView and init_view pass pid and
	 * initFull to the adapters and the loader.
	 */
	public void setData(int pid,int hdtype, boolean initFull){
		this.initFull = initFull;
		this.pid = pid;
		this.hdtype = hdtype;
		edit_show = true;
	}

	public static DetailedInteractProgramsItemFragment newInstance(int pid,int hdtype, boolean initFull) {
		DetailedInteractProgramsItemFragment displayer = new DetailedInteractProgramsItemFragment();
		displayer.setData(pid, hdtype, initFull);
		// The enter-page event is tracked only while a connection is reported.
		if (ShockwaveApp.getConnectionState()) {
			GaldezaAnalisticTool.getInstance().trackEnterDetailPage(pid);
		}
		return displayer;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_detailed_interact_new, container, false);
		init_view(view);
		// The loaded page reaches init_view_data, which handles results from this task type.
		new LoadILiveProgramDetailPage().execute(pid);
		return view;
	}

	/**
	 * Used by the top-up dialog shown from onInfo. Only the positive button acts: it opens
	 * TopupActivity, and it does so only while the fragment is attached.
	 */
	private DialogInterface.OnClickListener dialog_click_money = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (getActivity() != null){
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE://去充值
					startActivity(new Intent(getActivity(), TopupActivity.class));
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * The pager adapter and both list adapters are created here, before the pager instantiates its
	 * pages. This matters because instantiateItem hands adapter_chat or adapter_epg to each new
	 * list.
	 */
	private void init_view(View v) {
		initTopView();
		/** 上下分屏显示 */
		player_layout = v.findViewById(R.id.playerlayout);
		setOnItemClick(v.findViewById(R.id.btn_switch_full_list));
		addcomment_layout_bottom = (RelativeLayout) v.findViewById(R.id.face_layout);
		detailed_radio_group = (RadioGroup) v.findViewById(R.id.detailed_radio_group);
		liveInteractiveView = (LiveInteractiveView) v.findViewById(R.id.live_interactive_view);
		v.findViewById(R.id.touch_view).setOnTouchListener(touch_listener);
		video_gift = (RelativeLayout)v.findViewById(R.id.video_gift);

		viewpager = (ViewPager) v.findViewById(R.id.viewpager);
		/** 监听软键盘显示和隐藏 */
		((ResizeLayout) v.findViewById(R.id.root_layout)).setOnResizeListener(onResizeListener);
		detailed_radio_group.setOnCheckedChangeListener(this);
		adapter_chat = new SimpleChatAdapter();
		adapter_epg = new ILiveEPGListAdapter(pid);
		viewpager.setAdapter(new InteractPageAdapter());
		viewpager.setOnPageChangeListener(this);
		init_player((MiniPlayer) v.findViewById(R.id.detailed_layout_head), R.id.mediaplayer_controller_i_tiny);
		changeViewsVisibility(getActivity(), initFull, false);
	}

	protected void setOnItemClick(View view) {
		if (view != null) {
			view.setOnClickListener(this);
		}
	}

	/**
	 * The station exists only after a successful detail load has set detail_page, so the room and
	 * author ids are read only once they are available. The fragment goes back after sending,
	 * whether or not a station exists.
	 */
	public void sendGift(String gift_name, int num, int gift_id) {
		if (getActivity() != null){
			if (infrInformation_transfer_station != null){
				infrInformation_transfer_station.sendGift(gift_name,
						num, gift_id, detail_page.getRoomId(),
						detail_page.getAuthor().getUid(), ShockwaveApp.appUser.getUid());
			}
			((BaseFragmentActivity) getActivity()).goBack();
		}
	}


	@Override
	protected void init_view_data(MirageTask task, Object obj) {
		// An error code other than "0" closes the screen through goBack instead of filling it.
		if (getActivity() != null) {
			if (task instanceof LoadILiveProgramDetailPage) {
				ILiveProgramDetailPage item = (ILiveProgramDetailPage) obj;
				if (item.getErrorCode().equals("0")) {
					detail_page = item;
					if (detail_page.getEpg().size() > 0){
						adapter_epg.refreshItems(checkList(detail_page.getEpg()));
						((ListView)views[1].findViewById(android.R.id.list)).setSelection(play_item_position == 0 ? play_item_position : play_item_position-1);
					}
					fragment_subtopbar_topic.setText(detail_page.getTitle());
					setEmptyMsg(0, "正在连接请稍后...");
					setEmptyMsg(1, "暂时没有节目列表");
					new ProgramService(getActivity(), detail_page.getProgram()).add2History(null);
					initRoomAuthor(item);
					// The station is created only after detail_page is set. sendGift, changeTop
					// and the reconnect bar all depend on this and skip their work while it is
					// null.
					infrInformation_transfer_station = new InformationTransferStation(detail_page.getChatroom() + Constants.CHAT_ROOM_SERVER, this);
					infrInformation_transfer_station.reconnect();
					((LiveInteractiveInputView) addcomment_layout_bottom).init_menu(detail_page.getMenu());
					((LiveInteractiveInputView) addcomment_layout_bottom).setInfrInformation_transfer_station(infrInformation_transfer_station);
					((LiveInteractiveInputView) addcomment_layout_bottom).setLiveInteractiveView(liveInteractiveView);
					((LiveInteractiveInputView) addcomment_layout_bottom).setDetailedInteractShowGIFTListener(this);
					// Runs after the input bar is wired, and plays only when the page carries a
					// non-empty stream address. Otherwise it shows an error toast.
					start_player();
				} else {
					((BaseFragmentActivity) getActivity()).goBack();
				}
			}
		}
	}

	/**
	 * Re-attaches the top bar, and logs the existing chat room connection in with the current
	 * account when a station exists.
	 */
	@Override
	protected void changeTop() {
		if (top_btn_back != null)
			top_btn_back.setOnClickListener(this);
		if (fragment_subtopbar_topic != null && detail_page != null)
			fragment_subtopbar_topic.setText(detail_page.getTitle());
		if(infrInformation_transfer_station != null){
			// When the station exists, the chat room is logged in again with the current account
			// each time the top bar is set up.
			infrInformation_transfer_station.login_chatroom_with_account();
		}
		/** 头部右二菜单 */
		if (top_btn_more != null) {
			changeVisibility(top_btn_more, View.VISIBLE);
			top_btn_more.setOnClickListener(this);
			top_btn_more.setText("");
			top_btn_more.setBackgroundResource(R.drawable.btn_open_extra);
		}
	}

	private void start_player() {
		if (getActivity() != null){
			if (detail_page != null && detail_page.getM3u8().length() > 0){
				start_player(detail_page.getProgram());
			}else{
				SystemTools.show_msg(getActivity(), "获取播放地址错误，请稍后再次尝试！");
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (getActivity() != null){
			switch (v.getId()) {
			case R.id.btn_switch_full_list:
				changePlayerLayout();
				break;
			case R.id.img_btn_back:
				getActivity().finish();
				break;
			case R.id.img_btn_extra:
				((LiveInteractiveInputView) addcomment_layout_bottom).closeAll();
				// The share screen is added only when the foreground slot does not already hold a
				// ShareFragment, so repeated taps do not stack copies.
				Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment_layout_foreground);
				if (!(fragment instanceof ShareFragment) && detail_page != null) {
					((BaseFragmentActivity) getActivity()).addFragment(R.id.fragment_layout_foreground, ShareFragment.newInstance(detail_page.getProgram(), true), top_bottom_animations);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Failures while reaching the empty-text view, for example a page not yet inflated, are only
	 * logged. Callers can set messages before the pager has built both pages.
	 */
	private void setEmptyMsg(int id, String msg) {
		try {
			((TextView) views[id].findViewById(android.R.id.empty)).setText(msg);
		} catch (Exception e) {
			log("setEmptyMsg Error");
		}
	}

	private int play_item_position = 0;
	/**
	 * Marks each schedule item by comparing the current time with the item's time, colons removed
	 * ("20:30" becomes 2030). Later items become checkable, and the last item not later becomes
	 * the playing one. With times 0800, 1200 and 2000 and a current value of 1300, the position
	 * ends at 2, the 1200 item is marked playing and the 2000 item is checkable. If every item is
	 * later, the first item is marked playing. The list must be non-empty, which the caller checks
	 * before calling.
	 */
	private List<Detail> checkList(List<Detail> list) {
		play_item_position = 0;
		Detail current_item = list.get(0);
		for (Detail item : list) {
			if (SystemTools.getCurrentTime() < Integer.valueOf(item.getTime().replace(":", ""))) {
				item.setCanCheck(true);
			}else{
				play_item_position++;
				current_item = item;
			}
		}
		current_item.setPlaying(true);
		return list;
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int checkedId) {
		if (getActivity() != null && !page_selected) {
			checked_change = true;
			// The input bar is shown only on the chat page. The 36dp bottom margin keeps the chat
			// list above it, and the schedule page uses no margin.
			changeVisibility(addcomment_layout_bottom, checkedId == R.id.detailed_radio_chat ? View.VISIBLE : View.GONE);
			viewpager.setCurrentItem(checkedId == R.id.detailed_radio_chat ? 0 : 1);
			((RelativeLayout.LayoutParams) viewpager.getLayoutParams()).bottomMargin = SystemTools.dip2px(getActivity(), checkedId == R.id.detailed_radio_chat ? 36 : 0);
			checked_change = false;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Mirrors onCheckedChanged from the pager side, so swiping and tapping a radio button give
		// the same layout.
		if (getActivity() != null && !checked_change){
			page_selected = true;
			changeVisibility(addcomment_layout_bottom, position == 0 ? View.VISIBLE : View.GONE);
			detailed_radio_group.check(position == 0 ? R.id.detailed_radio_chat : R.id.detailed_radio_program);
			((RelativeLayout.LayoutParams) viewpager.getLayoutParams()).bottomMargin = SystemTools.dip2px(getActivity(), position == 0 ? 36 : 0);
			page_selected = false;
		}
	}

	@Override
	public void onReceiveAD(MenuItem item) {
		liveInteractiveView.insertItem(item);
	}

	@Override
	public void onReceive(String from_type, String from, Integer fromID, String msg, int user_level) {
		// Gift messages also start an animated image load, passing the message's level value as
		// the id. Every message, gift or not, is then added to the chat list, which scrolls to the
		// end.
		if ("GIFT".equals(from_type)) {
			// 播放gif
			new LoadGif().execute(user_level);
		}
		adapter_chat.addMessage(new MessageInfo(from_type, from, fromID, msg, user_level));
		adapter_chat.notifyDataSetChanged();
		((ListView) views[0].findViewById(android.R.id.list)).setSelection(adapter_chat.getCount() - 1);
	}
	
	/**
	 * Handles taps on the reconnection bar that onInfo inserts. The interactive view is disabled
	 * while the previous bar slides out. Only the main view id clears the chat page and retries,
	 * and only once detail_page and the station both exist.
	 */
	private View.OnClickListener mReConnectionBarClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			liveInteractiveView.setEnabled(false);
			liveInteractiveView.removePrevious(R.anim.slide_top_out);
			switch (view.getId()) {
			case R.id.view_main:
				setEmptyMsg(0, "正在连接请稍后...");
				if (detail_page != null && infrInformation_transfer_station != null){
					infrInformation_transfer_station.try_reconnect();
				}
				break;
			}
			liveInteractiveView.setEnabled(true);
		}
	};
	
	@Override
	public void onInfo(int arg0, String arg1) {
		log(" Info " + arg0 + " : " + arg1);
		// Each code handled below shows its own feedback. The two connection-loss codes insert a
		// reconnect bar, one code shows a conflict bar, some show toasts, one opens the top-up
		// dialog, and the first announces entry into the chat room. Codes not listed are only
		// logged.
		if (getActivity() != null){
			// 聊天室状态码
			switch (arg0) {
			case 8193:
				if (infrInformation_transfer_station != null) {
					infrInformation_transfer_station.sendMsg("", "进入聊天室");
				}
				liveInteractiveView.removePrevious(R.anim.slide_top_out);
				break;
			case 8194:
				liveInteractiveView.insertConnection(mReConnectionBarClickListener);
				setEmptyMsg(0, arg1);
				break;
			case 8195:
				liveInteractiveView.insertConnectionConflict();
				setEmptyMsg(0, arg1);
				break;
			case 8196:
				liveInteractiveView.insertConnection(mReConnectionBarClickListener);
				SystemTools.show_msg(getActivity(), arg1);
				break;
			case 8197:
			case 8199:
				SystemTools.show_msg(getActivity(), arg1);
				break;
			case 8198:
				SimpleDialogFragment.show(getActivity(), arg1, dialog_click_money);
				break;
			}
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the cached pages makes the next view inflate new lists, instead of reusing
		// views attached to the old hierarchy. Destroying the station closes the chat connection
		// tied to this view.
		views = new View[2];
		if (infrInformation_transfer_station != null){
			infrInformation_transfer_station.destroy();
		}
	}

	/**
	 * Both pages are inflated once per view and cached in views. destroyItem only detaches a page, so its
	 * list and adapter survive swiping.
	 */
	private class InteractPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The pager always has two pages, matching the length of the views array.
			return views.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views[position]);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (views[position] == null) {
				views[position] = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_list, container, false);
				ListView listview = (ListView) views[position].findViewById(android.R.id.list);
				listview.setEmptyView(views[position].findViewById(android.R.id.empty));
				listview.setAdapter(position == 0 ? adapter_chat : adapter_epg);
			}
			container.addView(views[position]);
			return views[position];
		}
	}

	@Override
	public void animation_start(View v) {
	}

	@Override
	public void animation_stop(View v) {
		// Called when a gift animation ends. Removing the image from the gift layer keeps finished
		// gifts from piling up.
		video_gift.removeView(v);
	}

	@Override
	public void show_gift() {
		// The gift panel height is the pager height when the player layout is visible. Otherwise
		// it is reduced by the mini player's video height plus 49dp.
		if (getActivity() != null)
		((BaseFragmentActivity) getActivity()).addFragment(
				R.id.fragment_layout_foreground,
				GiftFragment.newInstance(viewpager.getHeight() - (player_layout
						.getVisibility() == View.VISIBLE ? 0
						: MiniPlayer
								.getVideoHeight(getActivity())
								+ SystemTools.dip2px(
										getActivity(), 49f))),
				top_bottom_animations);
	}

	/**
	 * Builds an animated image for a gift message in the background. It returns null when the
	 * fragment is detached, when no id is given, or when the load fails.
	 */
	private class LoadGif extends MirageTask {
		@Override
		protected Object doInBackground(Object... params) {
			if (getActivity() == null) {
				return null;
			} else {
				try {
					if (params.length > 0) {
						String street_id = params[0].toString();
						String GIFURL = "http://open.gift-server.example/TVPLive/readGiftImgById.action?plat=x&dev=a&type=l&gid="
								+ street_id;
						// The key passed with the drawable joins the current time and the id with
						// an underscore, so each received gift gets its own key.
						Drawable d = AnimeUtils.makeDrawableLoop(getResources(),
								GIFURL,
								new StringBuilder(SystemTools
										.getCurrentTime() + "")
										.append("_")
										.append(street_id)
										.toString());
						ImageView pView = new ImageView(getActivity());
						pView.setImageDrawable(d);
						pView.setLayoutParams(new RelativeLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT));
						// A user id of 0 skips the profile refresh; any other id starts an
						// UpdateUserProfile task.
						if (ShockwaveApp.appUser.getUid() != 0)
							new UpdateUserProfile().execute();
						return pView;
					}
				} catch (Exception e) {
					onError(e);
				}
				return null;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			if (result != null) {
				video_gift.addView((ImageView) result);
				// The image fills the gift layer over the video. This fragment is passed as the
				// animation listener, so animation_stop removes the image once it finishes.
				AnimeUtils.startViewAnimation((ImageView) result, true, DetailedInteractProgramsItemFragment.this, true);
			}
		}
	}

	/*
	 * 更新用户资料
	 */
	private class UpdateUserProfile extends
			AsyncTask<Void, Void, WebUser> {

		@Override
		protected WebUser doInBackground(Void... params) {
			WebUser profile = null;
			try {
				profile = HttpRequester.getUserBasicInfo(ShockwaveApp.appUser.getUid());
			} catch (Exception e) {
				log(e.getMessage());
			}
			return profile;
		}

		@Override
		protected void onPostExecute(WebUser profile) {
			// The profile is saved only when the request succeeded and the fragment is still
			// attached.
			if (profile != null)
				if (getActivity() != null)
					ShockwaveApp.copyDataFromWebuserAndSaveToDb(profile,
							getActivity());
		}
	}

	@Override
	public boolean keyPress(int code, KeyEvent event) {
		// On a back key press, the input bar gets the first chance to handle it. If its goBack
		// returns true the event is consumed; otherwise the base class handles it.
		if (code == KeyEvent.KEYCODE_BACK && addcomment_layout_bottom != null && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (((LiveInteractiveInputView) addcomment_layout_bottom).goBack()) {
				return true;
			} else {
				return super.keyPress(code, event);
			}
		} else {
			return super.keyPress(code, event);
		}
	}

	private class LoadILiveProgramDetailPage extends MirageTask {

		protected LoadILiveProgramDetailPage() {
			super(DetailedInteractProgramsItemFragment.this);
		}

		@Override
		protected Object doInBackground(Object... params) {
			// The pid passed to execute arrives as params[0]. hdtype 1 selects the program detail
			// request, and any other value selects the room detail request.
			return hdtype == 1 ? HttpRequester.getILiveProgramDetailById((Integer) params[0]) : HttpRequester.getILiveRoomDetailById((Integer) params[0]);
		}
	}
}
