/*
 * Shows the detail page of one live program. LoadDetailedTask fetches the page for `pid` in the
 * background and drops schedule days earlier than the current date. init_view_data then fills the
 * title and a per-day schedule pager, and starts the player. An outer two-page pager holds the
 * schedule and the comments, and it stays in step with a radio group. The comments tab loads the
 * comment list; sending a comment posts it and then reloads the list through the handler.
 * `detail_page` is written by the background task and read by later UI callbacks, so those
 * callbacks need a finished load.
 */
package com.galdeza.shockwave.music.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellavik.analistic.GaldezaAnalisticTool;
import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.data.MusicListRsp;
import com.galdeza.shockwave.music.BaseFragmentActivity;
import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.ShockwaveApp;
import com.galdeza.shockwave.music.YidongActivity;
import com.galdeza.shockwave.music.adapter.CommentListAdapter;
import com.galdeza.shockwave.music.adapter.MyExpressionsPagerAdapter;
import com.galdeza.shockwave.music.data.ProgramService;
import com.galdeza.shockwave.music.model.CommentList;
import com.galdeza.shockwave.music.model.ErrorMessage;
import com.galdeza.shockwave.music.model.Expressions;
import com.galdeza.shockwave.music.model.Program;
import com.galdeza.shockwave.music.model.live.LiveAlert;
import com.galdeza.shockwave.music.model.live.LiveProgramDetailPage;
import com.galdeza.shockwave.music.model.live.ProgramDetail;
import com.galdeza.shockwave.music.task.MirageTask;
import com.galdeza.shockwave.music.util.HttpRequester;
import com.galdeza.shockwave.music.util.SystemTools;
import com.galdeza.shockwave.music.view.ViewPageIndicator;
import com.galdeza.shockwave.music.widget.FacialExpressionView;
import com.galdeza.shockwave.music.widget.OuterViewPager;
import com.galdeza.shockwave.music.widget.ViewIndicatorView;
import com.galdeza.shockwave.music.widget.media.MiniPlayer;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class DetailedLiveProgramsItemFragment
        extends DetailFragment
        implements
        View.OnClickListener,
        RadioGroup.OnCheckedChangeListener,
        ViewPager.OnPageChangeListener {
    public static final String TAG = DetailedLiveProgramsItemFragment.class.getSimpleName();

    /**
     * Stores `pid` in the argument bundle so onCreate can read it back, and logs a detail-page
     * entry to analytics each time it is called.
     */
    public static DetailedLiveProgramsItemFragment newInstance(int pid) {
        DetailedLiveProgramsItemFragment result = new DetailedLiveProgramsItemFragment();
        Bundle args = new Bundle();
        args.putInt("pid", pid);
        result.setArguments(args);
        GaldezaAnalisticTool.getInstance().trackEnterDetailPage(pid);
        return result;
    }

    /**
     * The two full-screen flags are plain fields on this instance, not arguments. initView passes
     * them to changeViewsVisibility when the view is built.
     */
    public static DetailedLiveProgramsItemFragment newInstance_FullScreen(int pid, boolean isReverseLandscape) {
        DetailedLiveProgramsItemFragment result = newInstance(pid);
        result.initFull = true;
        result.isReverseLandscape = isReverseLandscape;
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, `pid` falls back to 0.
        pid = getArguments() != null ? getArguments().getInt("pid") : 0;
    }

    /**
     * Replaces `pid` and reloads. The task overwrites `detail_page`, and init_view_data rebuilds
     * the schedule pager and restarts playback.
     */
    @Override
    public void startVideo(Program program) {
        pid = program.getId();
        new LoadDetailedTask().execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_detailed_programs_new, container, false);
        initView(v);

        // Starts loading only after initView, because the result handler writes into the views
        // found there.
        new LoadDetailedTask().execute();

        return v;
    }

    private void initView(View v) {
        initTopView();
        player_layout = (RelativeLayout) v.findViewById(R.id.playerlayout);
        facial_expression_views = new ArrayList<FacialExpressionView>();
        indicator = (ViewIndicatorView) v.findViewById(R.id.indicator);
        detailViewPager = (OuterViewPager) v.findViewById(R.id.view_pager);
        detailViewPager.setOnPageChangeListener(this);
        // The inner schedule pager is created in code, not inflated, so it has no id until
        // init_view_data assigns one. A FragmentPagerAdapter needs its ViewPager to have an id
        // before it can attach child fragments.
        mViewPager = new ViewPager(player_layout.getContext());
        detailViewPager.setInnerViewPager(mViewPager);
        indicator_layout = (RelativeLayout) v.findViewById(R.id.indicator_layout);
        indicator_layout.setVisibility(View.VISIBLE);

        btn_switch_full_list = (ImageView) v.findViewById(R.id.btn_switch_full_list);
        btn_switch_full_list.setOnClickListener(this);

        detailed_radio_group = (RadioGroup) v.findViewById(R.id.detailed_radio_group);
        detailed_radio_group.setOnCheckedChangeListener(this);
        detailed_radio_detail = (RadioButton) v.findViewById(R.id.detailed_radio_detail);
        detailed_radio_detail.setText("节目单");
        detailed_radio_recommend = (RadioButton) v.findViewById(R.id.detailed_radio_recommend);
        // With the recommend tab hidden, the group only switches between the schedule and the
        // comments.
        detailed_radio_recommend.setVisibility(View.GONE);
        detailed_radio_commend = (RadioButton) v.findViewById(R.id.detailed_radio_commend);



        addcomment_layout_bottom = (RelativeLayout) v.findViewById(R.id.addcomment_layout_bottom);//添加评论
        // The comment input bar starts hidden because the first page shown is the schedule.
        addcomment_layout_bottom.setVisibility(View.GONE);

        /*评论-发送*/
        commend_send = (Button) v.findViewById(R.id.btn_send);
        commend_send.setOnClickListener(this);

        /*评论-表情*/
        faceOpen= (ImageButton) v.findViewById(R.id.btn_face);
        faceOpen.setOnClickListener(this);

        /*评论-输入框*/
        commend_content = (EditText) v.findViewById(R.id.et_sendmessage);
        commend_content.setOnClickListener(this);

        detailViewPager.setAdapter(new DetailViewPagerAdapter());

        commend_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ll_facechoose.setVisibility(View.GONE);
                }
            }
        });

        // The keyboard send action runs the same checks as the send button. It returns true for
        // every action, so the editor never handles any action itself.
        commend_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    closeSoftKeyboard(commend_content);

                    if (commend_content.getText().toString().trim().length() == 0) {

                        SystemTools.show_msg(v.getContext(), R.string.not_write_comment);
                    } else {
                        if (!ShockwaveApp.getConnectionState()) {
                            Toast.makeText(detailed_radio_detail.getContext(), "请检查您的网络是否正常！", Toast.LENGTH_LONG).show();
                        } else {
                            new InsertReviewTask().execute();
                        }
                    }
                    // Cleared whatever the outcome; an InsertReviewTask started above has already
                    // copied the text in its constructor.
                    commend_content.setText("");
                }
                return true;
            }
        });

        expressionViewPager = (ViewPager) v.findViewById(R.id.vp_contains);
        ll_facechoose= (RelativeLayout) v.findViewById(R.id.ll_facechoose);
        page_select= (ViewPageIndicator) v.findViewById(R.id.page_select);
        initViewPager();
        // Binds the mini player and applies the full-screen or reverse-landscape layout requested
        // through newInstance_FullScreen.
        init_player((MiniPlayer) v.findViewById(R.id.detailed_layout_head), R.id.mediaplayer_controller_tiny);
        changeViewsVisibility(getActivity(), initFull, isReverseLandscape);
    }

    @Override
    protected void changeTop() {
        // Sets this fragment as the extra button's click listener. The title is only set once
        // `detail_page` has been loaded.
        if (top_btn_more != null) {
            top_btn_more.setVisibility(View.VISIBLE);
            top_btn_more.setOnClickListener(this);
            top_btn_more.setText("");
            top_btn_more.setBackgroundResource(R.drawable.btn_open_extra);
        }
        if (detail_page != null) {
            fragment_subtopbar_topic.setText(detail_page.getTitle());
        }
    }

    @Override
    protected void init_view_data(MirageTask task, Object result) {
        // For LoadDetailedTask, `result` is the Boolean from doInBackground. false shows a load
        // error and finishes the activity. true with error code "0" builds the page. Any other
        // code shows the server's message, or a default when it is empty, and also finishes the
        // activity.
        if (task instanceof LoadDetailedTask) {
            dismissProgressDialog();
            if (((Boolean) result)) {
                if (detail_page.getErrorCode().equals("0")) {
                    // Post-increments the static counter, so each successful load, in any
                    // instance, gives the inner pager an id not used before.
                    mViewPager.setId(id++);
                    new ProgramService(detailed_radio_detail.getContext(), detail_page.getProgram()).add2History(null);
                    fragment_subtopbar_topic.setText(detail_page.getTitle());
                    // A fresh adapter built from the just-loaded page, so a reload through
                    // startVideo replaces the old days.
                    mViewPager.setAdapter(new RealDataAdapter(getChildFragmentManager(), detail_page));
                    indicator.setLiveViewPager(mViewPager, R.layout.radio_group_item_indicator_live);
                    if (detail_page != null && detail_page.getM3u8().length() > 0) {//获取数据成功
                        start_player(detail_page.getProgram());
                    } else {
                        SystemTools.show_msg(detailed_radio_detail.getContext(),
                                "获取播放地址错误，请稍后再次尝试！");
                        Log.e(TAG, "Can't find video url!");
                    }
                } else {
                    String msg = (detail_page.getErrorMessage().length() > 0) ? detail_page.getErrorMessage() : "无法加载数据，请稍后再次尝试！";
                    SystemTools.show_msg(detailed_radio_detail.getContext(), msg);
                    ((FragmentActivity) detailed_radio_detail.getContext()).finish();
                }
            } else {
                SystemTools.show_msg(detailed_radio_detail.getContext(), "无法加载数据，请稍后再次尝试！");
                ((FragmentActivity) detailed_radio_detail.getContext()).finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_face:{
                closeSoftKeyboard(commend_content);
                this.ll_facechoose.setVisibility(View.VISIBLE);
            }break;
            case R.id.et_sendmessage:{
                ((InputMethodManager)  v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(2, 1);
                ll_facechoose.setVisibility(View.GONE);
            }break;
            case R.id.btn_send: {
                ll_facechoose.setVisibility(View.GONE);
                closeSoftKeyboard(commend_content);

                // Whitespace-only text counts as empty, so "   " shows the empty-comment message
                // and nothing is sent.
                if (commend_content.getText().toString().trim().length() == 0) {

                    SystemTools.show_msg(v.getContext(), R.string.not_write_comment);
                } else {
                    if (!ShockwaveApp.getConnectionState()) {
                        Toast.makeText(indicator_layout.getContext(), "请检查您的网络是否正常！", Toast.LENGTH_LONG).show();
                    } else {
                        new InsertReviewTask().execute();
                    }
                }
                commend_content.setText("");

            }
            break;
            case R.id.btn_switch_full_list:
                // `click` blocks a second search while one is running; myAsyncSearchMusic clears
                // it in onPostExecute.
                if (!click) {
                    new myAsyncSearchMusic().execute(detail_page.getTitle());
                    click = true;
                }
                break;

            case R.id.img_btn_extra: {
                Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment_layout_foreground);
                // Adds the share fragment only when the foreground container is not already
                // showing one and the detail page has loaded.
                if (!(fragment instanceof ShareFragment) && detail_page != null) {
                    ((BaseFragmentActivity) v.getContext()).addFragment(R.id.fragment_layout_foreground, ShareFragment.newInstance(detail_page.getProgram(), true), top_bottom_animations);
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // This and onPageSelected call each other. The loop ends because re-checking the checked
        // button, or moving to the current page, raises no further event.
        switch (checkedId) {
            case R.id.detailed_radio_detail: {
                addcomment_layout_bottom.setVisibility(View.GONE);
                indicator_layout.setVisibility(View.VISIBLE);

                closeSoftKeyboard(commend_content);

                detailViewPager.setCurrentItem(0, true);
            }
            break;
            case R.id.detailed_radio_commend: {
                if (!ShockwaveApp.getConnectionState()) {
                    Toast.makeText(indicator_layout.getContext(), "请检查您的网络是否正常！", Toast.LENGTH_LONG).show();
                } else {
                    // The comment list is fetched again each time the tab is chosen. When offline,
                    // the tab still switches and shows its input bar.
                    new LoadCommentListTask().execute();
                }
                addcomment_layout_bottom.setVisibility(View.VISIBLE);
                indicator_layout.setVisibility(View.GONE);
                detailViewPager.setCurrentItem(1, true);
            }
            break;
        }
    }


    /**
     * Inserts the chosen expression's span at the cursor's start position in the comment box.
     */
    FacialExpressionView.FacialExpressionViewClickListener fv_clicklistener=new FacialExpressionView.FacialExpressionViewClickListener() {

        @Override
        public void onItemClick(FacialExpressionView facialexpressionview,SpannableString ss) {
            Editable editable = commend_content.getText();
            int start = commend_content.getSelectionStart();
            editable.insert(start, ss);
        }
    };

    /**
     * Builds three expression pages from the three image and name arrays. The pager adapter is
     * created only once and reused if this runs again.
     */
    private void initViewPager(){
        facial_expression_views.add(new FacialExpressionView(getActivity() ,Expressions.expressionImgs ,Expressions.expressionImgNames ,fv_clicklistener));
        facial_expression_views.add(new FacialExpressionView(getActivity() ,Expressions.expressionImgs1 ,Expressions.expressionImgNames1 ,fv_clicklistener));
        facial_expression_views.add(new FacialExpressionView(getActivity() ,Expressions.expressionImgs2 ,Expressions.expressionImgNames2 ,fv_clicklistener));
        if (mPagerAdapter==null) {
            mPagerAdapter = new MyExpressionsPagerAdapter(facial_expression_views);
        }
        expressionViewPager.setAdapter(mPagerAdapter);
        page_select.setPage(expressionViewPager);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int index) {
        // Page 0 is the schedule; any other page is the comments.
        if (index == 0) {
            detailed_radio_detail.setChecked(true);
        } else {
            detailed_radio_commend.setChecked(true);
        }
    }

    /**
     * Fixed two-page adapter. Page 0 is always the same inner pager object. Page 1 is inflated
     * anew on each instantiate, which replaces the adapter and empty-view fields that
     * LoadCommentListTask writes into.
     */
    class DetailViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            if (position == 0) {
                container.removeView(mViewPager);
            }else if (position == 1) {
                container.removeView(commendView);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            if (position == 0) {
                container.addView(mViewPager);
                return mViewPager;
            }else {
                // Inflated with no parent; addView below attaches it to the container.
                commendView = LayoutInflater.from(container.getContext()).inflate(R.layout.myfragment_list, null);
                commendListView = (ListView) commendView.findViewById(android.R.id.list);
                commendEmpty = (TextView) commendView.findViewById(android.R.id.empty);
                commendEmpty.setText("正在为您加载信息，请稍等……");

                mCommentListAdapter = new CommentListAdapter();
                commendListView.setAdapter(mCommentListAdapter);
                commendListView.setEmptyView(commendEmpty);

                container.addView(commendView);
                return commendView;
            }
        }

    }

    /**
     * One page per remaining schedule day. Each page wraps that day's date and details, together
     * with the whole detail page, in a LiveAlert.
     */
    private class RealDataAdapter extends FragmentPagerAdapter {
        private LiveProgramDetailPage liveProgramDetailPage;

        public RealDataAdapter(FragmentManager fm, LiveProgramDetailPage lpdp) {
            super(fm);
            this.liveProgramDetailPage = lpdp;
        }

        @Override
        public Fragment getItem(int position) {
            ProgramDetail pd = liveProgramDetailPage.getProgramDetails().get(position);
            LiveAlert item = new LiveAlert(liveProgramDetailPage, pd.getDate(), pd.getDetails());
            return LiveProgramFragment.newInstance(item);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String date = liveProgramDetailPage.getProgramDetails().get(position).getDate();
            // Takes characters 4–5 and 6–7 of the day's date and joins them with a dot. For an
            // eight-digit yyyyMMdd string this gives "MM.dd".
            String result = String.format("%s.%s", date.substring(4, 6), date.substring(6, 8));
            return result;
        }

        @Override
        public int getCount() {
            int result = 0;
            // Any failure reading the list, such as a null list, gives 0 pages instead of
            // throwing.
            try {
                result = liveProgramDetailPage.getProgramDetails().size();
            } catch (Exception ex) {
                Log.e(TAG, "Can't get info size" + ex.getMessage());
            }
            return result;
        }
    }


    /**
     * 获取直播数据
     *
     */
    public class LoadDetailedTask extends MirageTask {
        /**
         * MirageTask takes this fragment; init_view_data reads the Boolean this task returns.
         */
        private LoadDetailedTask() {
            super(DetailedLiveProgramsItemFragment.this);
        }

        @Override
        protected void onPreExecute() {
            showLoadingProgressDialog();
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... params) {
            try {
                // Runs off the main thread and assigns `detail_page` directly, so the UI must not
                // read it until the task has finished.
                detail_page = HttpRequester.getLiveProgramDetailById(pid);
                List<ProgramDetail> del_list = new ArrayList<ProgramDetail>();
                for (ProgramDetail item : detail_page.getProgramDetails()) {
                    // Removes the dashes and parses the date as an int; "yyyy-MM-dd" becomes an
                    // eight-digit number compared against SystemTools.getCurrentDate(). A
                    // non-numeric date throws, and the whole load returns false.
                    int date = Integer.valueOf(item.getDate().replace("-", ""));
                    if (date < SystemTools.getCurrentDate()) {
                        del_list.add(item);
                    }
                }
                // Collected first and removed afterwards, because removing from the list while the
                // for-each loop walks it would throw ConcurrentModificationException.
                detail_page.getProgramDetails().removeAll(del_list);

            } catch (Exception e) {
                onError(e);
                // The error is reported through onError, and false makes init_view_data show a
                // message and finish the activity.
                return false;
            }
            return true;
        }
    }


    private class LoadCommentListTask extends MirageTask {
        private LoadCommentListTask() {
            super(DetailedLiveProgramsItemFragment.this);
        }

        @Override
        protected CommentList doInBackground(Object... params) {
            // Stays null on failure, and onPostExecute reads null as a failed load.
            CommentList result = null;
            try {
                result = HttpRequester.getCommentsById(detail_page.getId(), null);
            } catch (Exception e) {
                onError(e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (result != null) {
                // After a refresh, the "list empty" text only shows if the list has no items,
                // because it is the ListView's empty view.
                mCommentListAdapter.refreshItems(((CommentList) result).getComments());
                commendEmpty.setText("评论列表为空");
            } else {
                commendEmpty.setText("评论列表加载失败");
            }
        }
    }

    private class InsertReviewTask extends MirageTask {
        private final String content;

        private InsertReviewTask() {
            super(DetailedLiveProgramsItemFragment.this);
            // read now: the input box is cleared right after the task is started
            content = commend_content.getText().toString();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ErrorMessage doInBackground(Object... params) {
            ErrorMessage result = null;
            try {

                // Ids are passed as strings by concatenation. A missing user throws inside the try
                // and reaches onError.
                result = HttpRequester.insertReview(detail_page.getId() + "", ShockwaveApp.appUser.getUid() + "", content);
            } catch (Exception e) {
                onError(e);

            }
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Asks for a list reload after every outcome, including a failed post.
            handler.sendEmptyMessage(1);

        }
    }

    /**
     * Created when the fragment is constructed. Only message 1, sent after a comment post, is
     * handled: it reloads the comments when a connection is available.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    if (!ShockwaveApp.getConnectionState()) {
                        Toast.makeText(indicator_layout.getContext(), "请检查您的网络是否正常！", Toast.LENGTH_LONG).show();
                    } else {
                        new LoadCommentListTask().execute();
                    }
                    break;
            }

        }

    };


    /**
     * Searches music by the first two characters of the program title, URL-encoded. A title
     * shorter than two characters throws in substring; the exception is caught, and the null
     * result shows the network-error dialog.
     */
    private class myAsyncSearchMusic extends AsyncTask<String, Void, MusicListRsp> {

        @Override
        protected void onPreExecute() {

            showLoadingProgressDialog();

        }

        @Override
        protected MusicListRsp doInBackground(String... params) {
            MusicListRsp musicListRsp = null;
            try {

                Log.d("_____my_log", "____myAsyncSearchMusic: params[0]:" + params[0]);
                musicListRsp = MusicQueryInterface.getMusicsByKey(getActivity(), URLEncoder.encode(params[0].substring(0, 2)), "2", 1, 8);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return musicListRsp;
        }

        @Override
        protected void onPostExecute(MusicListRsp musicListRsp) {
            dismissProgressDialog();

            click = false;

            if (musicListRsp != null) {

                if (musicListRsp.getMusics() != null) {
                    // The result is passed to YidongActivity through the static
                    // ShockwaveApp.musicLs field, not through the Intent.
                    ShockwaveApp.musicLs = musicListRsp;
                    Intent intent = new Intent(getActivity(), YidongActivity.class);
                    startActivity(intent);
                } else {
                    // A response with no music list shows the response's toString() in the dialog.
                    showMsg(musicListRsp.toString());
                }

            } else {
                showMsg("网络连接错误");

            }
        }
    }

    /**
     * Shows `msg` in a one-button dialog on this fragment's activity.
     */
    void showMsg(String msg) {
        new AlertDialog.Builder(getActivity())
                .setTitle("温馨提示")
                .setMessage(msg)
                .setPositiveButton("是", null)
                .show();
    }

    private ViewIndicatorView indicator;
    private TextView commendEmpty;
    private CommentListAdapter mCommentListAdapter;
    private ListView commendListView;


    /**
     * Set from arguments in onCreate and replaced by startVideo; every background request reads
     * it.
     */
    private int pid;
    /**
     * Static, so every instance of this fragment shares the counter.
     */
    private static int id = 26215047;
    private ViewPager mViewPager;
    private View commendView;

    private RadioGroup detailed_radio_group;
    private RadioButton detailed_radio_detail, detailed_radio_recommend, detailed_radio_commend;
    private ImageButton faceOpen;
    private EditText commend_content;
    private Button commend_send;
    private LiveProgramDetailPage detail_page;
    private ArrayList<FacialExpressionView> facial_expression_views ;
    private ViewPager expressionViewPager;
    private RelativeLayout ll_facechoose;
    private ViewPageIndicator page_select;
    private MyExpressionsPagerAdapter mPagerAdapter;


    private RelativeLayout indicator_layout;
    private ImageView btn_switch_full_list;
    private OuterViewPager detailViewPager;
    /**
     * Package-private guard against starting overlapping music searches.
     */
    boolean click = false;
    private boolean initFull = false;
    private boolean isReverseLandscape = false;

}
