/*
 * Shows one live program or room: a video player area, a swipeable pair of pages (chat and program
 * schedule), an emoji keyboard, a rotating action menu and an overlay for gift animations.
 * onCreateView builds the views and starts LoadILiveProgramDetailPage, whose result is posted to
 * mHandler as initChatroomView; that case fills the menu and schedule, starts the player and runs
 * initChatRoom to join an XMPP multi-user chat room. Chat traffic is JSON written with Gson:
 * outgoing text, praise and gifts all go through sendMsg onto the shared muc field. Incoming
 * packets reach handler, which parses them by type into chat rows, gift animations or ad items.
 * Background tasks hand UI work back to the main thread by posting message codes to mHandler.
 */
package com.galdeza.shockwave.music.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellavik.analistic.GaldezaAnalisticTool;
import com.galdeza.shockwave.music.BaseFragmentActivity;
import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.ShockwaveApp;
import com.galdeza.shockwave.music.TopupActivity;
import com.galdeza.shockwave.music.UserActivity;
import com.galdeza.shockwave.music.adapter.ILiveEPGListAdapter;
import com.galdeza.shockwave.music.adapter.MyExpressionsPagerAdapter;
import com.galdeza.shockwave.music.adapter.SimpleAdapter;
import com.galdeza.shockwave.music.adapter.SimpleChatAdapter;
import com.galdeza.shockwave.music.data.ProgramService;
import com.galdeza.shockwave.music.model.ErrorMessage;
import com.galdeza.shockwave.music.model.Expressions;
import com.galdeza.shockwave.music.model.MessageInfo;
import com.galdeza.shockwave.music.model.WebUser;
import com.galdeza.shockwave.music.model.live.Detail;
import com.galdeza.shockwave.music.model.live.ILiveProgramDetailPage;
import com.galdeza.shockwave.music.model.live.Menu;
import com.galdeza.shockwave.music.openfire.ChatPacketListener;
import com.galdeza.shockwave.music.openfire.Constants;
import com.galdeza.shockwave.music.openfire.FireMessage;
import com.galdeza.shockwave.music.openfire.FireMessageAd;
import com.galdeza.shockwave.music.openfire.FireMessageGift;
import com.galdeza.shockwave.music.openfire.FireMessageMSG;
import com.galdeza.shockwave.music.openfire.NetUitl;
import com.galdeza.shockwave.music.task.MirageTask;
import com.galdeza.shockwave.music.util.AnimeUtils;
import com.galdeza.shockwave.music.util.HttpRequester;
import com.galdeza.shockwave.music.util.Processor;
import com.galdeza.shockwave.music.util.SystemTools;
import com.galdeza.shockwave.music.view.ViewPageIndicator;
import com.galdeza.shockwave.music.widget.AsyncImageView;
import com.galdeza.shockwave.music.widget.FacialExpressionView;
import com.galdeza.shockwave.music.widget.ResizeLayout;
import com.galdeza.shockwave.music.widget.interactive.LiveInteractiveView;
import com.galdeza.shockwave.music.widget.media.MiniPlayer;
import com.galdeza.shockwave.music.widget.menu.MenuItem;
import com.galdeza.shockwave.music.widget.menu.MenuItemView;
import com.galdeza.shockwave.music.widget.menu.MenuView;
import com.galdeza.shockwave.music.widget.menu.RotateMenu;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * Besides being the detail fragment, it is the drawable-animation listener for gift animations,
 * the click listener for most controls, the listener that switches pages from the radio group, and
 * the click listener for the rotating menu's items.
 */
public class DetailedILiveProgramsItemFragment extends DetailFragment implements AnimeUtils.DrawableAnimationListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener, MenuView.MenuViewClickListener {
    public static final String TAG = DetailedILiveProgramsItemFragment.class.getSimpleName();
    public static final int RECEIVE = 1;
    public static final int MEMBER = 2;
    /**
     * The mHandler code sent by onResizeListener; arg1 carries BIGGER or SMALLER.
     */
    private static final int MSG_RESIZE = 1;
    private static final int MSG_NORESIZE = 2;
    /**
     * The mHandler code posted once the detail page has loaded successfully.
     */
    private static final int initChatroomView = 6;
    /**
     * saytoAuthor and saytoAll have the same values as the literal cases 3 and 4 in mHandler,
     * which switch the recipient of outgoing text.
     */
    private static final int saytoAuthor = 3;
    private static final int saytoAll = 4;
    private static final int menu_size = 3;
    private static final int MediaPlayer_FINISHED = 9;
    /**
     * Values placed in arg1 of a MSG_RESIZE message: SMALLER when the root layout shrank, BIGGER
     * otherwise.
     */
    private static final int SMALLER = 2;
    private static final int BIGGER = 1;
    /**
     * Drawables used as the image id of a praise row; handler picks one of them at random for each
     * praise it receives.
     */
    private static final int[] gif_list = new int[]{R.drawable.vote01, R.drawable.vote02};
    ResizeLayout root_layout;
    TextView author_name;
    TextView author_level;
    AsyncImageView author_avatar;
    /**
     * Program or room id taken from the arguments; it selects what LoadILiveProgramDetailPage
     * loads.
     */
    private int pid;
    /**
     * A value of 1 loads program details, and any other value loads room details.
     */
    private int hdtype;
    /**
     * Set by checkList to the number of schedule entries whose start time has passed; used to
     * scroll the schedule to the playing row.
     */
    private int play_item_position = 0;
    private RotateMenu f_menu;
    private View touch_view;
    View face_layout;
    private View iplayer_prepairing;
    private ViewPager viewPager;
    ListView chat_listview;
    ListView epg_listview;
    private ViewPageIndicator page_select;
    RelativeLayout speakto;
    RelativeLayout choose_speak_layout;
    RelativeLayout ll_facechoose;
    SimpleChatAdapter chatadapter;
    TextView speak_to_all;
    ImageButton speak_to_fav;
    ImageView full_list;
    Button send;
    private ProgressBar mProgressBar;
    private View author_mask;
    ImageView choose;
    private EditText edit;
    private RadioGroup rg_radiogroup;
    private RelativeLayout video_gift;
    private ViewPager mViewPager;
    private RelativeLayout playerLayout;
    private boolean currentFullScreen = false;
    /**
     * Set when the list toggle brings the player back; the next SMALLER resize uses it to keep the
     * input bar hidden once, then clears it.
     */
    private boolean isfulllist = false;
    private int normalSize = 0;
    private ListView p_listview;
    boolean isTitleBarHide = false;
    /**
     * Put in the "to" field of every outgoing text message; an empty string means everyone.
     * mHandler cases 3 and 4 set it.
     */
    private String sayContent = "";
    //chatroom related
    private MultiUserChat muc;
    /**
     * Posts each received room packet to handler; it is attached to muc after a join and detached
     * before leaving.
     */
    private ChatPacketListener chatListener;
    /**
     * Stays null until LoadILiveProgramDetailPage succeeds, which is why the click and reconnect
     * paths check it first.
     */
    private ILiveProgramDetailPage detail_page;
    private MyExpressionsPagerAdapter mPagerAdapter;
    //facail_expression_views
    private ArrayList<FacialExpressionView> facial_expression_views = new ArrayList<FacialExpressionView>();
    private TextView chat_empty_text;
    private LiveInteractiveView liveInteractiveView;
    /**
     * Set by newInstance_FullScreen before any view exists, and read in onCreateView to stretch
     * the player.
     */
    private boolean initFull = false;
    /**
     * Cleared once a join attempt either succeeds or ends in a nickname conflict.
     */
    private boolean isFirstConnection = true;
    /**
     * Handles a tap on the reconnect bar: the interactive view is disabled while the previous bar
     * slides out, so repeated taps are not taken mid-change. For the main view it asks the
     * connection to reconnect and reruns initChatRoom with the room JID, built as the chat room
     * name plus the server suffix. That rerun happens only after the detail page has loaded.
     */
    View.OnClickListener mReConnectionBarClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            liveInteractiveView.setEnabled(false);
            liveInteractiveView.removePrevious(R.anim.slide_top_out);
            switch (v.getId()) {
                case R.id.view_main:
                    chat_empty_text.setText("正在连接请稍后...");
                    NetUitl.tryReconnect();
                    mProgressBar.setVisibility(View.VISIBLE);
                    if (detail_page != null) {
                        new initChatRoom().execute(detail_page.getChatroom()+ Constants.CHAT_ROOM_SERVER);
                    }
                    break;
            }
            liveInteractiveView.setEnabled(true);
        }
    };

    /**
     * Stores pid and hdtype in the arguments bundle so onCreate can read them back; the entry is
     * recorded with the analytics tool only while the app reports a connection.
     */
    public static DetailedILiveProgramsItemFragment newInstance(int pid, int hdtype) {
        DetailedILiveProgramsItemFragment fragment = new DetailedILiveProgramsItemFragment();
        Bundle args = new Bundle();
        args.putInt("pid", pid);
        args.putInt("hdtype", hdtype);
        fragment.setArguments(args);
        if (ShockwaveApp.getConnectionState()) {
            GaldezaAnalisticTool.getInstance().trackEnterDetailPage(pid);
        }
        return fragment;
    }

    /**
     * Builds a normal instance and then sets initFull, so onCreateView stretches the player to
     * fill the layout. The flag is a field, not an argument.
     */
    public static DetailedILiveProgramsItemFragment newInstance_FullScreen(int pid, int hdtype) {
        DetailedILiveProgramsItemFragment fragment = DetailedILiveProgramsItemFragment.newInstance(pid, hdtype);
        fragment.initFull = true;
        return fragment;
    }


    /**
     * Falls back to pid 0 and hdtype 1 when no arguments were set.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pid = getArguments() != null ? getArguments().getInt("pid") : 0;
        hdtype = getArguments() != null ? getArguments().getInt("hdtype") : 1;
    }

    /**
     * Marks which schedule entry is playing. Each entry's "HH:MM" time loses its colon and becomes
     * a number, so "19:30" becomes 1930; this is compared with SystemTools.getCurrentTime(), which
     * must therefore use the same hour-minute form. The list must not be empty, because
     * list.get(0) is the default current entry.
     */
    private List<Detail> checkList(List<Detail> list) {
        Detail current_item = list.get(0);
        for (Detail item : list) {
            // Later entries can be chosen; entries at or before now are counted, and the last one
            // becomes current. Example at 1300 with 08:00, 12:00 and 20:00: two are counted, 12:00
            // plays and 20:00 can be chosen.
            if (SystemTools.getCurrentTime() < Integer.valueOf(item.getTime().replace(":", ""))) {
                item.setCanCheck(true);
            } else {
                play_item_position++;
                current_item = item;
            }
        }
        // When no entry has started yet, the first entry is the one marked as playing.
        current_item.setPlaying(true);
        return list;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView has to run first, because the load task and initViewPager both use the views it
        // looks up. The page load is asynchronous, and its result arrives later through mHandler.
        View view = inflater.inflate(R.layout.fragment_detailed_ilive_programs, container, false);

        // The interactive view is looked up only when the layout provides it.
        if (view.findViewById(R.id.live_interactive_view) != null) {
            liveInteractiveView = (LiveInteractiveView) view.findViewById(R.id.live_interactive_view);
        }

        initView(view);
        new LoadILiveProgramDetailPage().execute(pid);
        initViewPager(0, inflater);
        // Applied after initView, since initFull resizes playerLayout and hides views that
        // initView found.
        if (initFull) {
            initFull();
        }
        return view;
    }


    /**
     * Hides the gift overlay and the emoji bar and makes the player fill its parent in both
     * directions.
     */
    private void initFull() {
        video_gift.setVisibility(View.GONE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        playerLayout.setLayoutParams(lp);
        face_layout.setVisibility(View.INVISIBLE);

    }


    /**
     * Asks the user to log in before gifting; only the positive button opens UserActivity. The
     * dialog needs a FragmentActivity, taken from the pager's context.
     */
    private void toUserActivity() {
        SimpleDialogFragment.show((FragmentActivity) mViewPager.getContext(), "需登录后才能送出礼物", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        startActivity(new Intent(mViewPager.getContext(), UserActivity.class));
                        break;
                }
            }
        });
    }

    /**
     * Returns 0 before initView has set playerLayout.
     */
    public int getPlayoutLayoutHeight() {
        return playerLayout == null ? 0 : playerLayout.getLayoutParams().height;
    }

    /**
     * Every menu tap first hides the keyboard, the emoji panel and the input bar, and then acts
     * according to the item's type string.
     */
    public void onMenuClick(MenuItemView view) {
        closeSoftKeyboard(edit);
        ll_facechoose.setVisibility(View.GONE);
        speakto.setVisibility(View.GONE);
        MenuItem item = view.getItemData();
        if (item.getType().equals("gift")) {
            // A uid of 0 means no user is logged in. GiftFragment receives the player height plus
            // 49 dp in pixels when the top bar is visible, so it can place itself below them.
            if (ShockwaveApp.appUser.getUid() != 0) {
                ((BaseFragmentActivity) view.getContext()).addFragment(R.id.fragment_layout_foreground, GiftFragment.newInstance(playerLayout.getLayoutParams().height + (getTopView().getVisibility() == View.VISIBLE ? SystemTools.dip2px(view.getContext(), 49) : 0)), top_bottom_animations);
            } else {
                toUserActivity();
            }
        } else if (item.getType().equals("prd")) {
            // The click URL holds a product ad id; a blank URL becomes id 0, and any other value
            // is parsed as an integer.
            Integer ad_id = Integer.parseInt(item.getClick_url().trim().length() == 0 ? "0" : item.getClick_url());
            ((BaseFragmentActivity) view.getContext()).addFragment(R.id.fragment_layout_main, ProductListFragment.newInstance(ad_id));
        } else if (item.getType().equals("tel")) {
            // The click URL is used as the URI of a direct call intent.
            view.getContext().startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(item.getClick_url())));
        } else if (item.getType().equals("web")) {
            // Web items flagged as needing login send anonymous users to the login prompt; all
            // others go to the ad processor with their URL.
            if (item.isIs_need_login() && ShockwaveApp.appUser.getUid() == 0) {
                toUserActivity();
            } else {
                Processor.ADProcessor(view.getContext(), item.getClick_url());
            }
        } else {
            // Of the remaining items only id 4 does anything: it builds an ad message locally and
            // inserts it into the interactive view, the same way handler shows a received "ad"
            // message.
            switch (view.getItemData().getId()) {
                case 4:
                    FireMessageAd fad = new FireMessageAd();
                    fad.setShow_time(10);
                    fad.setIs_need_login(false);
                    fad.setTitle("this is a test for fire message ad");
                    fad.setClick_url("http://www.videolive.example");
                    fad.setAdtype("prd");
                    liveInteractiveView.insertItem(new com.galdeza.shockwave.music.widget.menu.MenuItem(fad));
                    break;
            }
        }
    }

    /**
     * Builds every view except the emoji pages. The two entries of the recipient popup are
     * position 0 for everyone and 1 for the host, which is the order popmenuItemClickListener
     * relies on.
     */
    private void initView(View v) {
        // The error counter restarts with each new view.
        ERROR_TIMES = 0;
        initTopView();
        p_listview = (ListView) v.findViewById(R.id.p_listview);
        p_adapter.addItems(Arrays.asList(new String[]{"对所有人说", "对主播说"}));
        p_listview.setAdapter(p_adapter);
        p_listview.setOnItemClickListener(popmenuItemClickListener);
        touch_view = v.findViewById(R.id.touch_view);
        touch_view.setOnTouchListener(touch_listener);
        f_menu = (RotateMenu) v.findViewById(R.id.f_menu);
        List<View> mListViews = new ArrayList<View>();
        mViewPager = (ViewPager) v.findViewById(R.id.pager);
        LayoutInflater mInflater = getLayoutInflater(null);
        // The chat page and the schedule page are both inflated from the same layout, each with
        // its own list and empty view.
        View chat_view = mInflater.inflate(R.layout.view_chat, null);
        LinearLayout chat_empty = (LinearLayout) chat_view.findViewById(android.R.id.empty);
        chat_empty_text = new TextView(v.getContext());
        chat_empty_text.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        chat_empty_text.setText("正在连接请稍后...");

        mProgressBar = new ProgressBar(v.getContext());
        int px = SystemTools.dip2px(v.getContext(), 48);
        mProgressBar.setLayoutParams(new ViewGroup.LayoutParams(px, px));
        mProgressBar.setScrollBarStyle(android.R.attr.progressBarStyleSmall);

        chat_empty.addView(mProgressBar);
        chat_empty.addView(chat_empty_text);

        chat_listview = (ListView) chat_view.findViewById(android.R.id.list);
        chat_listview.setDividerHeight(0);
        chat_listview.setClickable(false);
        // Until the first message arrives, the chat page shows a spinner with a status text;
        // initChatRoom updates both.
        chat_listview.setEmptyView(chat_empty);
        chat_listview.setSelector(android.R.color.transparent);

        View epg_view = mInflater.inflate(R.layout.view_chat, null);
        epg_listview = (ListView) epg_view.findViewById(android.R.id.list);
        LinearLayout epg_empty = (LinearLayout) epg_view.findViewById(android.R.id.empty);
        TextView empty_2 = new TextView(v.getContext());
        empty_2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        empty_2.setText("暂时没有节目列表");
        epg_empty.addView(empty_2);
        epg_listview.setEmptyView(epg_empty);

        chatadapter = new SimpleChatAdapter();
        chat_listview.setAdapter(chatadapter);
        // The order of this list fixes the page indices: 0 is chat and 1 is the schedule, as
        // onPageSelected and onCheckedChanged expect.
        mListViews.add(chat_view);
        mListViews.add(epg_view);
        mViewPager.setAdapter(new ILiveProgramViewpager(mListViews));
        // Swiping a page checks the matching radio button, and checking a radio button selects the
        // matching page, so the two controls stay in step.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int position) {

            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        face_layout.setVisibility(View.VISIBLE);
                        rg_radiogroup.check(R.id.dspeak_to_all);
                        break;
                    case 1:
                        face_layout.setVisibility(View.GONE);
                        rg_radiogroup.check(R.id.detailed_programs_radio_list);
                        break;
                }
            }
        });
        full_list = (ImageView) v.findViewById(R.id.btn_switch_full_list);
        full_list.setOnClickListener(this);
        rg_radiogroup = (RadioGroup) v.findViewById(R.id.detailed_choose_radio);
        rg_radiogroup.setOnCheckedChangeListener(this);

        iplayer_prepairing = v.findViewById(R.id.iplayer_prepairing);

        root_layout = (ResizeLayout) v.findViewById(R.id.root_layout);
        root_layout.setOnResizeListener(onResizeListener);
        playerLayout = (RelativeLayout) v.findViewById(R.id.playerlayout);
        // The player starts at the video height computed by the base class for this context.
        playerLayout.getLayoutParams().height = getVideoHeight(v.getContext());
        video_gift = (RelativeLayout) v.findViewById(R.id.video_gift);
        speakto = (RelativeLayout) v.findViewById(R.id.speakto);
        speakto.setOnClickListener(this);
        speak_to_all = (TextView) v.findViewById(R.id.speak_to_all);
        speak_to_all.setOnClickListener(this);
        speak_to_fav = (ImageButton) v.findViewById(R.id.img_btn_vote);
        speak_to_fav.setOnClickListener(this);
        choose_speak_layout = (RelativeLayout) v.findViewById(R.id.choose_speak_layout);
        viewPager = (ViewPager) v.findViewById(R.id.vp_contains);
        ll_facechoose = (RelativeLayout) v.findViewById(R.id.ll_facechoose);
        face_layout = v.findViewById(R.id.face_layout);
        v.findViewById(R.id.author_profile_detail).setOnClickListener(this);
        edit = (EditText) v.findViewById(R.id.et_sendmessage);
        edit.setOnClickListener(this);
        send = (Button) v.findViewById(R.id.btn_send);
        send.setOnClickListener(this);
        choose = (ImageView) v.findViewById(R.id.btn_face);
        choose.setOnClickListener(this);
        page_select = (ViewPageIndicator) v.findViewById(R.id.page_select);

        author_avatar = (AsyncImageView) v.findViewById(R.id.author_avatar);
        author_mask = v.findViewById(R.id.author_mask);
        author_name = (TextView) v.findViewById(R.id.author_name);
        author_level = (TextView) v.findViewById(R.id.author_level);
        init_player((MiniPlayer) v.findViewById(R.id.detailed_layout_head));
    }

    @Override
    protected void changeTop() {
        if (top_btn_back != null)
            top_btn_back.setOnClickListener(this);
        if (fragment_subtopbar_topic != null && detail_page != null)
            fragment_subtopbar_topic.setText(detail_page.getTitle());
        new LoginChatroomWithAccountTask().execute();
        if (top_btn_more != null) {
            top_btn_more.setVisibility(View.VISIBLE);
            top_btn_more.setOnClickListener(this);
            top_btn_more.setText("");
            top_btn_more.setBackgroundResource(R.drawable.btn_open_extra);
        }
    }

    /**
     * Every click closes the rotating menu first, and most cases also hide the recipient popup.
     */
    public void onClick(View v) {
        f_menu.closeMenu();
        switch (v.getId()) {
            case R.id.speak_to_all:
                if (p_listview.getVisibility() == View.GONE) {
                    p_listview.setVisibility(View.VISIBLE);
                } else {
                    p_listview.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_face:
                closeSoftKeyboard(edit);
                ll_facechoose.setVisibility(View.VISIBLE);
                speakto.setVisibility(View.VISIBLE);
                p_listview.setVisibility(View.GONE);
                break;
            case R.id.img_btn_vote:
                sendPraise();
                p_listview.setVisibility(View.GONE);
                closeSoftKeyboard(edit);
                break;
            case R.id.et_sendmessage:
                ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(2, 1);
                p_listview.setVisibility(View.GONE);
                ll_facechoose.setVisibility(View.GONE);
                speakto.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_send:
                // Text that is not empty is sent with sayContent as its recipient; afterwards the
                // field is cleared and the input panels are closed. Empty text only shows a
                // notice.
                if (edit.getText().toString().length() != 0) {
                    sendMsg(sayContent, edit.getText().toString());
                    edit.setText(null);
                    ll_facechoose.setVisibility(View.GONE);
                    speakto.setVisibility(View.GONE);
                    closeSoftKeyboard(edit);
                } else {
                    SystemTools.show_msg(v.getContext(), "不能发送空消息");
                }
                p_listview.setVisibility(View.GONE);
                break;
            // Works only when the host activity has a top view. It either hides the player and the
            // top bar so the lists get the full height, or restores the player at video height;
            // the restore sets isfulllist, which the next shrink resize uses.
            case R.id.btn_switch_full_list:
                if (((BaseFragmentActivity) v.getContext()).getTopView() != null) {
                    if (playerLayout.getVisibility() == View.VISIBLE) {
                        playerLayout.setVisibility(View.GONE);
                        ((BaseFragmentActivity) v.getContext()).getTopView().setVisibility(View.GONE);
                    } else {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getVideoHeight(v.getContext()));
                        playerLayout.setLayoutParams(params);
                        playerLayout.setVisibility(View.VISIBLE);
                        ((BaseFragmentActivity) v.getContext()).getTopView().setVisibility(View.VISIBLE);
                        isTitleBarHide = false;
                        isfulllist = true;
                    }
                    p_listview.setVisibility(View.GONE);
                }
                break;

            case R.id.img_btn_back:
                ((FragmentActivity) v.getContext()).finish();
                break;
            // Opens the share panel only when ShareFragment is not already the foreground
            // fragment, so repeated taps do not stack it, and only after the page has loaded.
            case R.id.img_btn_extra:
                Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment_layout_foreground);
                if (!(fragment instanceof ShareFragment)) {
                    if (detail_page != null) {
                        ((BaseFragmentActivity) v.getContext()).addFragment(R.id.fragment_layout_foreground, ShareFragment.newInstance(detail_page.getProgram(), true), top_bottom_animations);
                    }
                }
                p_listview.setVisibility(View.GONE);
                break;
            case R.id.fullscreen:
                p_listview.setVisibility(View.GONE);
                break;
            case R.id.author_profile_detail:
                if (detail_page != null && detail_page.getAuthor() != null) {
                    playerLayout.setClickable(true);

                    // Opens the user's own profile when the host is the logged-in, online user;
                    // otherwise it opens the host's profile with this program id.
                    if (detail_page.getAuthor().getUid() == ShockwaveApp.appUser.getUid() && ShockwaveApp.appUser.isOnLine()) {
                        ((BaseFragmentActivity) v.getContext()).toUserProfile();
                    } else {
                        ((BaseFragmentActivity) v.getContext()).toAuthorProfile(detail_page.getAuthor(), pid);
                    }
                    p_listview.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Adds three emoji pages, one per expression set, all sending taps to fv_clicklistener. The
     * adapter is created only once, and the indicator follows viewPager.
     */
    private void initViewPager(int currentFace, LayoutInflater inflater) {
        facial_expression_views.add(new FacialExpressionView(getActivity(), Expressions.expressionImgs, Expressions.expressionImgNames, fv_clicklistener));
        facial_expression_views.add(new FacialExpressionView(getActivity(), Expressions.expressionImgs1, Expressions.expressionImgNames1, fv_clicklistener));
        facial_expression_views.add(new FacialExpressionView(getActivity(), Expressions.expressionImgs2, Expressions.expressionImgNames2, fv_clicklistener));
        if (mPagerAdapter == null) {
            mPagerAdapter = new MyExpressionsPagerAdapter(facial_expression_views);
        }
        viewPager.setAdapter(mPagerAdapter);
        page_select.setPage(viewPager);

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.dspeak_to_all:
                face_layout.setVisibility(View.VISIBLE);
                mViewPager.setCurrentItem(0);
                break;
            case R.id.detailed_programs_radio_list:
                face_layout.setVisibility(View.GONE);
                mViewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // The raw JSON has the same type, to and mbody fields that handler reads for a text
            // message to everyone.
            muc.sendMessage("{\"type\":\"message\",\"to\":\"\",\"mbody\":\"退出聊天室\"}");
            muc.removeMessageListener(chatListener);
            muc.leave();
        } catch (Exception ex) {
            Log.e(TAG, "关闭页面时出现问题!" + ex.getMessage());
        } finally {
            chatListener = null;
            muc = null;
        }
    }

    /**
     * Appends a row to the chat adapter, refreshes it and scrolls to the last row so new messages
     * stay in view.
     */
    private void receiveMsg(final String type, final String from, final Integer fromid, final String str, final int id) {
        chatadapter.addMessage(new MessageInfo(type, from, fromid, str, id));
        chatadapter.notifyDataSetChanged();
        chat_listview.setSelection(chat_listview.getCount() - 1);
    }

    /**
     * Sends an already serialised JSON body to the room and returns. When muc is null or the send
     * throws, it falls through, shows the reconnect bar and a notice.
     */
    private void sendMsg(String msgstr) {
        try {
            if (muc != null) {
                org.jivesoftware.smack.packet.Message msg = muc.createMessage();
                msg.setBody(msgstr);
                muc.sendMessage(msg);
                return;
            }
        } catch (XMPPException e) {
            Log.e(TAG, "无法发送消息!", e);
        } catch (Exception ex) {
            Log.e(TAG, "无法发送消息!", ex);
        }
        liveInteractiveView.insertConnection(mReConnectionBarClickListener);
        SystemTools.show_msg(touch_view.getContext(),
                "无法发送消息! ");
    }

    @Override
    public void animation_start(View view) {
        // isStart is true while a gift animation runs; the animation utility calls these methods
        // back.
        isStart = true;
    }

    @Override
    public void animation_stop(View view) {
        // When an animation ends, its ImageView is removed from the overlay so finished gifts do
        // not pile up.
        video_gift.removeView(view);
        isStart = false;
    }

    /**
     * Created on the main thread, so background tasks post codes here to change views. The codes
     * are MSG_RESIZE, 3 and 4, initChatroomView, 9000, 9001, 409, 999 and 998.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESIZE:
                    // The layout grows when the keyboard closes, which hides the input bar, and
                    // shrinks when it opens, which shows it. After the full-list toggle, one
                    // shrink keeps the bar hidden and clears isfulllist.
                    if (msg.arg1 == BIGGER) {
                        speakto.setVisibility(View.GONE);
                    } else if (msg.arg1 == SMALLER) {
                        speakto.setVisibility(View.VISIBLE);
                        if (isfulllist) {
                            speakto.setVisibility(View.GONE);
                            isfulllist = !isfulllist;
                        }
                    }
                    p_listview.setVisibility(View.GONE);
                    break;
                // Code 3 directs text to the host: the recipient becomes the host's name string,
                // which goes into the "to" field.
                case 3:
                    sayContent = "主播";
                    speak_to_all.setText("对主播说：");
                    edit.setHint("对主播说：");
                    break;
                // Code 4 directs text to everyone with an empty recipient.
                case 4:
                    sayContent = "";
                    speak_to_all.setText("对所有人说：");
                    edit.setHint("对所有人说：");
                    break;
                // Runs once the page data is stored in detail_page. Menu entries are grouped into
                // rows of three. Example: 7 entries make j 0 to 2 and groups of 3, 3 and 1; 6
                // entries also make j 0 to 2, and the empty third group is skipped by the size
                // check.
                case initChatroomView:
                    final int size = detail_page.getMenu().size();
                    int i, j;
                    for (j = 0; j <= size / 3; j++) {
                        List<com.galdeza.shockwave.music.widget.menu.MenuItem> items = new ArrayList<com.galdeza.shockwave.music.widget.menu.MenuItem>();
                        for (i = 0; i < 3; i++) {
                            if ((j * 3 + i) < size) {
                                items.add(new com.galdeza.shockwave.music.widget.menu.MenuItem((Menu) detail_page.getMenu().get(j * 3 + i)));
                            }
                        }
                        if (items.size() > 0) {
                            f_menu.addMenu(DetailedILiveProgramsItemFragment.this, items.toArray());
                        }
                    }
                    f_menu.refresh();
                    // Records the program in the viewing history.
                    new ProgramService(mViewPager.getContext(), detail_page.getProgram()).add2History(null);
                    if (fragment_subtopbar_topic != null && detail_page != null)
                        fragment_subtopbar_topic.setText(detail_page != null && detail_page.getTitle() != null && detail_page.getTitle().length() > 0 ? detail_page.getTitle() : "");
                    // The schedule is built only when it has entries, which also keeps checkList
                    // away from an empty list. The selection index play_item_position - 1 is the
                    // playing row; with 2 started entries it is row 1, and with none it is row 0.
                    if (epg_listview != null && detail_page.getEpg().size() > 0) {
                        ILiveEPGListAdapter epg_adapter = new ILiveEPGListAdapter(pid);
                        epg_listview.setAdapter(epg_adapter);
                        epg_adapter.refreshItems(checkList(detail_page.getEpg()));
                        epg_listview.setSelection(play_item_position == 0 ? 0 : play_item_position - 1);
                    }
                    initRoomAuthor(detail_page);
                    if (!detail_page.isHdlive()) {
                        mHandler.sendEmptyMessage(404);
                    } else if (detail_page.getM3u8().length() > 0) {
                        start_player(detail_page.getProgram());
                    } else {
                        SystemTools.show_msg(mViewPager.getContext(), "获取播放地址错误，请稍后再次尝试！");
                        Log.e(TAG, "Can't find video url!");
                        if (getActivity() != null)
                            getActivity().finish();
                    }
                    // Joins the chat room for this page, named by its chat room id plus the server
                    // suffix.
                    mProgressBar.setVisibility(View.VISIBLE);
                    new initChatRoom().execute(detail_page.getChatroom() + Constants.CHAT_ROOM_SERVER);
                    sp = getActivity().getSharedPreferences("history", Context.MODE_PRIVATE);
                    break;
                // Code 9000 shows the text carried in msg.obj.
                case 9000:
                    SystemTools.show_msg(f_menu.getContext(), (String) msg.obj);
                    break;
                // Code 9001 is posted by the chat tasks when the server rejects the nickname with
                // a 409 conflict.
                case 9001:
                    SystemTools.show_msg(f_menu.getContext(), "抱歉您的昵称已有人使用，请修改后再次进入房间.");
                    break;
                // Code 409 hides the chat spinner and reports the nickname clash.
                case 409:
                    mProgressBar.setVisibility(View.GONE);
                    SystemTools.show_msg(f_menu.getContext(), "您的昵称与聊天室中其他昵称冲突啦~~");
                    break;
                // Codes 999 and 998 show and dismiss the loading dialog around
                // LoadILiveProgramDetailPage.
                case 999:
                    showLoadingProgressDialog();
                    break;
                case 998:
                    dismissProgressDialog();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * A touch on the content area closes the keyboard, the menu and the input panels. It returns
     * false so that the touch still reaches the views below.
     */
    View.OnTouchListener touch_listener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            closeSoftKeyboard(edit);
            f_menu.closeMenu();
            ll_facechoose.setVisibility(View.GONE);
            speakto.setVisibility(View.GONE);
            return false;
        }
    };
    /**
     * Adapter of the recipient popup. Each row shows its text, and its marker image is visible
     * only on the selected position; a recycled view is reused when one is given.
     */
    SimpleAdapter p_adapter = new SimpleAdapter() {

        @Override
        public View getView(int id, View view, ViewGroup vg) {
            if (view == null) {
                view = LayoutInflater.from(vg.getContext()).inflate(R.layout.list_gift_count, vg, false);
            }
            view.findViewById(R.id.list_gift_count_img).setVisibility(getSelectItem() == id ? View.VISIBLE : View.GONE);
            ((TextView) view.findViewById(R.id.list_gift_count_text)).setText(getItem(id).toString());
            return view;
        }

    };
    private int complate_times = 0;
    /**
     * Reset to 0 by initView.
     */
    private int ERROR_TIMES = 0;

    /**
     * Fires when the keyboard opens or closes and changes the root height. The chat list is
     * scrolled to the bottom, and a smaller height is reported as SMALLER while equal or larger
     * heights count as BIGGER, so mHandler can show or hide the input bar.
     */
    ResizeLayout.OnResizeListener onResizeListener = new ResizeLayout.OnResizeListener() {

        @Override
        public void OnResize(int w, int h, int oldw, int oldh) {
            if (chat_listview != null) {
                chat_listview.setSelection(chat_listview.getCount() - 1);
            }
            int change = BIGGER;
            if (h < oldh) {
                change = SMALLER;
            }
            Message msg = new Message();
            msg.what = MSG_RESIZE;
            msg.arg1 = change;
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Inserts the chosen emoji span at the cursor position of the input field instead of appending
     * it.
     */
    FacialExpressionView.FacialExpressionViewClickListener fv_clicklistener = new FacialExpressionView.FacialExpressionViewClickListener() {
        @Override
        public void onItemClick(FacialExpressionView view, SpannableString spannableString) {
            Editable editable = edit.getText();
            editable.insert(edit.getSelectionStart(), spannableString);
        }
    };

    /**
     * Pager adapter over a fixed list of views inflated in advance. instantiateItem adds the view
     * at a position and returns that same view as its key, which is why isViewFromObject can
     * compare by identity.
     */
    private class ILiveProgramViewpager extends PagerAdapter {
        private List<View> mListViews;

        public ILiveProgramViewpager(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mListViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * Loads the page data in the background; onPreExecute and onPostExecute post 999 and 998 to
     * show and hide the loading dialog.
     */
    private class LoadILiveProgramDetailPage extends AsyncTask<Integer, Void, ILiveProgramDetailPage> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mHandler.sendEmptyMessage(999);
        }

        @Override
        protected ILiveProgramDetailPage doInBackground(Integer... params) {
            return hdtype == 1 ? HttpRequester.getILiveProgramDetailById(params[0]) : HttpRequester.getILiveRoomDetailById(params[0]);
        }

        @Override
        protected void onPostExecute(final ILiveProgramDetailPage result) {
            mHandler.sendEmptyMessage(998);
            // An error code of "0" means success: the result is stored before initChatroomView is
            // posted, because that case reads detail_page. Any other code shows the server's
            // message, or a default text when it is empty, and leaves the page.
            if (result.getErrorCode().equals("0")) {
                detail_page = result;
                Message msg = new Message();
                msg.what = initChatroomView;
                mHandler.sendMessage(msg);
            } else {
                SystemTools.show_msg(mViewPager.getContext(), result.getErrorMessage().length() > 0 ? result.getErrorMessage() : "无法加载数据，请稍后再次尝试！");
                if (getActivity() != null)
                    ((BaseFragmentActivity) getActivity()).goBack();
            }
        }
    }

    /**
     * The arguments are passed in the order count, name, id, which matches the casts in
     * sendGiftTask.doInBackground. The host then goes back, which closes the panel in front.
     */
    public void sendGift(String gift_name, int num, int gift_id) {
        new sendGiftTask().execute(num, gift_name, gift_id);
        ((BaseFragmentActivity) touch_view.getContext()).goBack();
    }

    /**
     * Wraps the text in a FireMessageMSG carrying the recipient and the sender's uid, serialises
     * it with Gson and sends it through the raw overload.
     */
    private void sendMsg(String to, String mbody) {
        FireMessageMSG fmsg = new FireMessageMSG();
        fmsg.setTo(to);
        fmsg.setFrom_uid(ShockwaveApp.appUser.getUid());
        fmsg.setMbody(mbody);
        Gson gson = new Gson();
        this.sendMsg(gson.toJson(fmsg));
    }

    /**
     * Charges the gift on the server first and broadcasts it to the room only after success. The
     * gift object is built in doInBackground and kept in a field so onPostExecute can serialise
     * it.
     */
    private class sendGiftTask extends AsyncTask<Object, Void, ErrorMessage> {
        private FireMessageGift mGift;

        @Override
        protected ErrorMessage doInBackground(Object... params) {
            mGift = new FireMessageGift();
            mGift.setFrom_uid(ShockwaveApp.appUser.getUid());
            mGift.setGift_count((Integer) params[0]);
            mGift.setGift_name((String) params[1]);
            mGift.setGift_id((Integer) params[2]);
            return HttpRequester.sendGift(detail_page.getRoomId(), ShockwaveApp.appUser.getUid(), detail_page.getAuthor().getUid(), mGift.getGift_count(), mGift.getGift_id());
        }

        @Override
        protected void onPostExecute(ErrorMessage result) {
            if (result.getErrorCode().equals("0")) {
                Gson gson = new Gson();
                sendMsg(gson.toJson(mGift));
            } else if (result.getErrorCode().equals("39")) {
                SimpleDialogFragment.show((FragmentActivity) viewPager.getContext(), result.getErrorMessage(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                startActivity(new Intent(viewPager.getContext(), TopupActivity.class));
                                break;
                        }
                    }
                });
            } else {
                SystemTools.show_msg(getContext(), result.getErrorMessage());
            }

        }

    }

    private boolean iStart = false;
    private boolean isStart = false;

    /**
     * Builds an animated ImageView for a received gift off the main thread. The image URL is
     * formed from the gift id, and the cache key joins the current time and the gift id. With no
     * parameter or on an exception it returns null, and nothing is shown.
     */
    private class LoadGif extends MirageTask {

        @Override
        protected Object doInBackground(Object... params) {
            try {
                if (params.length > 0) {  // avoid no params
                    String gift_id = params[0].toString();
                    String giftUrl = "http://open.videolive.example/TVPLive/readGiftImgById.action?plat=x&dev=a&type=l&gid=" + gift_id;
                    Drawable drawable = AnimeUtils.makeDrawableLoop(getResources(), giftUrl, SystemTools.getCurrentTime() + "_" + gift_id);
                    ImageView view = new ImageView(video_gift.getContext());
                    view.setImageDrawable(drawable);
                    view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    // A logged-in user's profile is refreshed whenever a gift animation loads.
                    if (ShockwaveApp.appUser.getUid() != 0){
                        new updateUserProfile().execute();
                    }
                    return view;
                }
            } catch (Exception e) {
                this.onError(e);
            }
            return null;
        }

        protected void onPostExecute(Object result) {
            if (result != null) {
                // Adds the view to the overlay and starts its animation with this fragment as
                // listener, so that animation_stop removes the view again.
                video_gift.addView((ImageView) result);
                AnimeUtils.startViewAnimation((ImageView) result, true, DetailedILiveProgramsItemFragment.this, true);
            }
        }
    }

    /**
     * Praise needs no server call: a single gift named "praise" is sent straight to the room, and
     * handler turns it into a "GOOD" row with one of the gif_list images.
     */
    public void sendPraise() {
        FireMessageGift fgift = new FireMessageGift();
        fgift.setGift_name("praise");
        fgift.setFrom_uid(ShockwaveApp.appUser.getUid());
        fgift.setGift_count(1);
        Gson gson = new Gson();
        this.sendMsg(gson.toJson(fgift));
    }


    /**
     * Joins the room named by the first parameter. The result is 0 for no connection or any
     * failure, 1 for joined, and 409 for a nickname conflict; onPostExecute updates the chat page
     * according to it.
     */
    private class initChatRoom extends AsyncTask<String, Void, Integer> {

        String jid = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(String... params) {
            try {
                if (NetUitl.getConnection() == null)
                    return 0;
                else {
                    jid = params[0];
                    // A previous room is left and its listener removed before a new one is
                    // created, so a reconnect does not leave two listeners posting to handler.
                    if (muc != null) {
                        try {
                            muc.removeMessageListener(chatListener);
                            muc.leave();
                        } catch (Exception ex) {
                            Log.e(TAG, "离开聊天室时出现问题!" + ex.getMessage());
                        }
                    }
                    muc = new MultiUserChat(NetUitl.getConnection(), params[0]);
                    chatListener = new ChatPacketListener(handler);
                    // Users without a nickname join under a guest prefix followed by a random int,
                    // which may be negative.
                    if (ShockwaveApp.appUser.getNickname().length() > 0) {
                        muc.join(ShockwaveApp.appUser.getNickname());

                    } else {
                        String randomNum = String.valueOf(new Random().nextInt());
                        muc.join("游客" + randomNum);
                    }
                    // The listener is attached only after the join succeeds; the entry
                    // announcement then goes to everyone with an empty recipient.
                    muc.addMessageListener(chatListener);
                    sendMsg("", "进入聊天室");
                    return 1;
                }
            } catch (XMPPException xpex) {
                // XMPP error code 409 marks a nickname already in use in the room; it notifies the
                // user through mHandler and returns its own result code.
                if (xpex.getXMPPError() != null && xpex.getXMPPError().getCode() == 409) {
                    mHandler.sendEmptyMessage(9001);
                    Log.e(TAG, "用户账户冲突");
                    return 409;
                }
                Log.e(TAG, "无法登录聊天室, EX:+ error:" + xpex.getMessage(), xpex);
            } catch (Exception ex) {
                Log.e(TAG, "无法登录聊天室, EX:+ error:" + ex.getMessage(), ex);
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Failure shows the reconnect bar, success slides out any previous bar, and a conflict
            // shows the conflict bar; the spinner is hidden in every case.
            if (result == 0) {
                chat_empty_text.setText("无法连接聊天室");
                liveInteractiveView.insertConnection(mReConnectionBarClickListener);
            } else if (result == 1) {
                isFirstConnection = false;
                liveInteractiveView.removePrevious(R.anim.slide_top_out);
            }else if (result == 409){
                isFirstConnection = false;
                liveInteractiveView.insertConnectionConflict();
                chat_empty_text.setText("无法连接聊天室");
            }
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Changes the room nickname to the account nickname when the two differ, ignoring case. It
     * does nothing when the nickname is empty or no room has been joined. A 409 conflict is
     * reported through code 9001.
     */
    private class LoginChatroomWithAccountTask extends MirageTask {

        @Override
        protected Object doInBackground(Object... params) {
            if (ShockwaveApp.appUser.getNickname().length() > 0 && muc != null) {
                try {
                    String nickname = ShockwaveApp.appUser.getNickname();
                    if (!muc.getNickname().toLowerCase().equals(nickname.toLowerCase())) {
                        muc.changeNickname(nickname);
                    }
                } catch (XMPPException xpex) {
                    Log.e(TAG, xpex.getMessage(), xpex);
                    if (xpex.getXMPPError() != null && xpex.getXMPPError().getCode() == 409) {
                        mHandler.sendEmptyMessage(9001);
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            } else {
                Log.d(TAG, "muc is null");
            }
            return true;
        }
    }

    private int count = 0;
    SharedPreferences sp = null;
    /**
     * Receives packets from ChatPacketListener; the Bundle carries the JSON body and the sender's
     * JID. Each body is parsed first as FireMessage to read its type, then again as the specific
     * class. A body that fails to parse or has an unknown type produces no row.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case ChatPacketListener.RECEIVE:
                    Bundle bd = msg.getData();
                    String from_jid = "";
                    String body = bd.getString("body");
                    from_jid = bd.getString("from");
                    try {
                        Gson gson = new Gson();
                        FireMessage fm = gson.fromJson(body, FireMessage.class);
                        if (fm.getType().equals("ad")) {
                            FireMessageAd fad = gson.fromJson(body, FireMessageAd.class);
                            liveInteractiveView.insertItem(new com.galdeza.shockwave.music.widget.menu.MenuItem(fad));
                        } else if (fm.getType().equals("gift")) {
                            FireMessageGift fgift = gson.fromJson(body, FireMessageGift.class);
                            String type = "GIFT";
                            if (fgift.getGift_name().equals("praise")) {
                                // The modulo gives -1, 0 or 1 for a list of two; Math.abs turns
                                // that into index 0 or 1.
                                fgift.setGift_id(gif_list[Math.abs(new Random().nextInt() % gif_list.length)]);
                                fgift.setGift_name("赞");
                                type = "GOOD";
                            } else {
                                // Other gifts are charged on the server before they are broadcast,
                                // and only they start an animation on every client that receives
                                // them.
                                new LoadGif().execute(fgift.getGift_id());
                            }
                            // Example: a gift of count 3 named X gives the text "送给主播3个:X", with
                            // the gift id used for the row image.
                            receiveMsg(type, from_jid, fgift.getFrom_uid(), String.format("送给主播%s个:%s", fgift.getGift_count(), fgift.getGift_name()), fgift.getGift_id());
                        } else if (fm.getType().equals("message")) {
                            FireMessageMSG fmsg = gson.fromJson(body, FireMessageMSG.class);
                            String fmsgbody = fmsg.getMbody();
                            // A message with a recipient gets the recipient's name placed before
                            // its body; an empty "to" leaves the body unchanged.
                            if (!fmsg.getTo().equals("")) {
                                fmsgbody = String.format("对%s说:", fmsg.getTo()) + fmsgbody;
                            }
                            receiveMsg("MSG", from_jid, fmsg.getFrom_uid(), fmsgbody, 0);
                        }
                    } catch (Exception e) {
                        Log.e("openfire debug", "system message ignore:" + body);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Fetches the logged-in user's basic info and saves it through ShockwaveApp. Fetch errors are
     * logged and give null, which leaves the stored data unchanged.
     */
    private class updateUserProfile extends AsyncTask<Void, Void, WebUser> {
        @Override
        protected void onPostExecute(WebUser result) {
            if (result != null) {
                ShockwaveApp.copyDataFromWebuserAndSaveToDb(result, f_menu.getContext());
            }
        }

        @Override
        protected WebUser doInBackground(Void... params) {
            WebUser result = null;
            try {
                result = HttpRequester.getUserBasicInfo(ShockwaveApp.appUser.getUid());
            } catch (Exception e) {
                Log.e(TAG, " ", e);
            }
            return result;
        }
    }

    /**
     * Position 0 posts saytoAll and any other position posts saytoAuthor. The selected row is
     * remembered in p_adapter for its marker, and the popup closes.
     */
    AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            p_adapter.setSelectItem(position);
            if (position == 0) {
                System.out.println("下拉菜单点击" + position);
                Message msg = new Message();
                msg.what = saytoAll;
                mHandler.sendMessage(msg);
            } else {

                Message msg = new Message();
                msg.what = saytoAuthor;
                mHandler.sendMessage(msg);
            }
            p_listview.setVisibility(View.GONE);

        }

    };
}
