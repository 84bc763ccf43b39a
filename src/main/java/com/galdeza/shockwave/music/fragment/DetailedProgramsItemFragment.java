/*
 * Shows one program's detail screen: a mini player at the top, and a three-page pager
 * (description, related programs, comments) kept in step with a radio-button tab bar, plus a
 * comment box with an emoji panel. The program arrives in the arguments as a Program object or as
 * a bare id. onCreateView either fetches the full ProgramInfo through LoadDetailedTask or, for two
 * paid program ids with no stored purchase flag, first shows a pay dialog whose successful order
 * stores the flag and starts the same fetch. The fetched result returns through init_view_data,
 * which fills the pages, records history and starts playback. Pager views are built by
 * DetailPagerAdapter and kept in fields that initData, the comment tasks and the click handlers
 * rely on, while posting a comment triggers a comment-list reload through handler.
 */
package com.galdeza.shockwave.music.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellavik.analistic.GaldezaAnalisticTool;
import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.ExclusiveManagerInterface;
import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.MusicListRsp;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.init.InitCmmInterface;
import com.galdeza.shockwave.music.BaseFragmentActivity;
import com.galdeza.shockwave.music.DetailProgramsActivity;
import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.ShockwaveApp;
import com.galdeza.shockwave.music.YidongActivity;
import com.galdeza.shockwave.music.adapter.CommentListAdapter;
import com.galdeza.shockwave.music.adapter.MyExpressionsPagerAdapter;
import com.galdeza.shockwave.music.adapter.MyRecommendAdapter;
import com.galdeza.shockwave.music.data.ProgramService;
import com.galdeza.shockwave.music.model.CommentList;
import com.galdeza.shockwave.music.model.ErrorMessage;
import com.galdeza.shockwave.music.model.Expressions;
import com.galdeza.shockwave.music.model.Program;
import com.galdeza.shockwave.music.model.ProgramInfo;
import com.galdeza.shockwave.music.task.MirageTask;
import com.galdeza.shockwave.music.util.HttpRequester;
import com.galdeza.shockwave.music.util.SharedPreferencesHelper;
import com.galdeza.shockwave.music.util.SystemTools;
import com.galdeza.shockwave.music.view.ViewPageIndicator;
import com.galdeza.shockwave.music.widget.FacialExpressionView;
import com.galdeza.shockwave.music.widget.media.MiniPlayer;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.HttpClientErrorException;

/**
 * Handles four kinds of events itself: detail-pager page changes, taps on related programs, button
 * clicks and tab changes all arrive at methods of this class, which dispatch on the view or page
 * id.
 */
public class DetailedProgramsItemFragment extends DetailFragment implements ViewPager.OnPageChangeListener,
                                                                            AdapterView.OnItemClickListener,
                                                                            View.OnClickListener,
                                                                            RadioGroup.OnCheckedChangeListener {

    private EditText                      commend_content;
    private Button                        commend_send;
    private RelativeLayout                detailed_radio_layout;
    private RadioGroup                    detailed_radio_group;

    private RadioButton                   detailed_radio_detail;
    private RadioButton                   detailed_radio_recommend;
    private RadioButton                   detailed_radio_commend;
    private ImageView                     btn_switch_full_list;

    private TextView                      detail_content;
    private ListView                      detailed_view_list;
    private View                          commendView;
    private ListView                      commendListView;
    private TextView                      commendEmpty;

    /**
     * Starts as the Program passed in the arguments and is replaced by the fetched ProgramInfo in
     * init_view_data; initData casts it to ProgramInfo, so by then it must be that type.
     */
    private Program                       program;
    /**
     * Id passed through the id-based factories; -1 means no id, and onCreateView and the pay
     * callback consult it only when program is null.
     */
    private int                           program_id;
    private ViewPager                     viewPager;
    /**
     * Related programs of the loaded ProgramInfo, shown on the recommend page and indexed by tap
     * position in onItemClick.
     */
    private List<Program>                 list;
    /**
     * Plain instance fields set only by the full-screen factories and read in initView through
     * changeViewsVisibility.
     */
    private boolean                       initFull                     = false;
    private boolean                       isReverseLandscape           = false;

    private ViewPager                     expressionViewPager;
    private ArrayList<FacialExpressionView> facial_expression_views;
    private MyExpressionsPagerAdapter     mPagerAdapter;
    private ViewPageIndicator             page_select;
    private ImageButton                   faceOpen;
    private RelativeLayout                ll_facechoose;
    private ImageButton                   fullscreen;
    private CommentListAdapter            mCommentListAdapter;

    /**
     * Created in initView; onCreateView reads the purchase flags from it right after calling
     * initView, so that order must stay.
     */
    public SharedPreferencesHelper        shared;

    /**
     * Stores the program under "position" and, only while a connection is available, reports entry
     * to the detail page with the program's id.
     */
    public static DetailedProgramsItemFragment newInstance(Program program) {
        DetailedProgramsItemFragment fragment = new DetailedProgramsItemFragment();
        fragment.putSerializable("position", program);
        if (ShockwaveApp.getConnectionState()) {
            GaldezaAnalisticTool.getInstance().trackEnterDetailPage(program.getId());
        }
        return fragment;
    }

    /**
     * Goes through newInstance, so entry tracking happens here too, then marks the instance to
     * start in the full-screen layout.
     */
    public static DetailedProgramsItemFragment newInstance_FullScreen(Program program, boolean isReverseLandscape) {
        DetailedProgramsItemFragment fragment = newInstance(program);
        fragment.putSerializable("position", program);
        fragment.initFull = true;
        fragment.isReverseLandscape = isReverseLandscape;
        return fragment;
    }

    /**
     * Id variant: stores the id under "positionId" and tracks entry the same way; onCreate reads
     * it back with getInt.
     */
    public static DetailedProgramsItemFragment newInstance(int id) {
        DetailedProgramsItemFragment fragment = new DetailedProgramsItemFragment();
        fragment.putSerializable("positionId", id);
        if (ShockwaveApp.getConnectionState()) {
            GaldezaAnalisticTool.getInstance().trackEnterDetailPage(id);
        }
        return fragment;
    }

    public static DetailedProgramsItemFragment newInstance_FullScreen(int id, boolean isReverseLandscape) {
        DetailedProgramsItemFragment fragment = newInstance(id);
        fragment.initFull = true;
        fragment.isReverseLandscape = isReverseLandscape;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        program = (Program) (getArguments() != null ? getArguments().getSerializable("position") : null);
        program_id = (getArguments() != null ? getArguments().getInt("positionId") : -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_detailed_programs_new, container, false);
        initView(v);

        // 付费节目未订购时先弹出订购对话框
        if (program != null) {
            // For program 359607, a blank stored Anci30 value means no order yet, so the "30元/次"
            // pay dialog is shown instead of loading; a later successful order stores "1" and
            // starts the load from the dialog callback. Program 363737 is gated the same way by
            // Anci50.
            if (359607 == program.getId() && shared.getValue(ShockwaveApp.Anci30).trim().equals("")) {
                show_Pay(getContext(), "30元/次", "SERVICE_ID_30_PLACEHOLDER");
            } else if (363737 == program.getId() && shared.getValue(ShockwaveApp.Anci50).trim().equals("")) {
                show_Pay(getContext(), "50元/次", "SERVICE_ID_50_PLACEHOLDER");
            } else {
                new LoadDetailedTask().execute(program.getId());
            }
        } else if (program_id != -1) {

            // Same gate for the id-only case; the branch above takes precedence, so this runs only
            // when no Program object was passed.
            if (359607 == program_id && shared.getValue(ShockwaveApp.Anci30).trim().equals("")) {
                show_Pay(getContext(), "30元/次", "SERVICE_ID_30_PLACEHOLDER");
            } else if (363737 == program_id && shared.getValue(ShockwaveApp.Anci50).trim().equals("")) {
                show_Pay(getContext(), "50元/次", "SERVICE_ID_50_PLACEHOLDER");
            } else {
                new LoadDetailedTask().execute(program_id);
            }

        }

        return v;
    }

    /**
     * Wires the views of the fragment layout and must run before anything reads shared, the pager
     * or the comment box. The pager's page views (detailed_view_list, commendView, commendEmpty,
     * mCommentListAdapter) are not assigned here but in DetailPagerAdapter.instantiateItem.
     */
    private void initView(View v) {
        initTopView();
        shared = new SharedPreferencesHelper(getActivity());
        player_layout = (RelativeLayout) v.findViewById(R.id.playerlayout);

        facial_expression_views = new ArrayList<FacialExpressionView>();
        detailed_radio_layout = (RelativeLayout) v.findViewById(R.id.detailed_radio_layout);

        detailed_radio_group = (RadioGroup) v.findViewById(R.id.detailed_radio_group);

        detailed_radio_group.setOnCheckedChangeListener(this);
        detailed_radio_detail = (RadioButton) v.findViewById(R.id.detailed_radio_detail);
        detailed_radio_recommend = (RadioButton) v.findViewById(R.id.detailed_radio_recommend);
        detailed_radio_commend = (RadioButton) v.findViewById(R.id.detailed_radio_commend);

        btn_switch_full_list = (ImageView) v.findViewById(R.id.btn_switch_full_list);
        btn_switch_full_list.setOnClickListener(this);

        viewPager = (ViewPager) v.findViewById(R.id.view_pager);

        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(this);

        viewPager.setAdapter(new DetailPagerAdapter());

        detail_content = new TextView(v.getContext());
        addcomment_layout_bottom = (RelativeLayout) v.findViewById(R.id.addcomment_layout_bottom);
        // The comment input bar stays hidden until onPageSelected reaches the comments page.
        addcomment_layout_bottom.setVisibility(View.GONE);

        commend_send = (Button) v.findViewById(R.id.btn_send);
        commend_send.setOnClickListener(this);
        faceOpen = (ImageButton) v.findViewById(R.id.btn_face);
        faceOpen.setOnClickListener(this);
        commend_content = (EditText) v.findViewById(R.id.et_sendmessage);
        commend_content.setOnClickListener(this);
        // Focusing the text field hides the emoji panel, so the panel and the keyboard are not
        // open together.
        commend_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ll_facechoose.setVisibility(View.GONE);
                }
            }
        });
        // The keyboard send action follows the same path as the send button in onClick: hide the
        // keyboard, reject blank text, post only when connected, then clear the field. Returning
        // true consumes every editor action, not only send.
        commend_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    closeSoftKeyboard(commend_content);

                    if (commend_content.getText().toString().trim().length() == 0) {
                        SystemTools.show_msg(v.getContext(), R.string.not_write_comment);
                    } else {
                        if (ShockwaveApp.getConnectionState()) {
                            new InsertReviewTask().execute();
                        } else {
                            Toast.makeText(detailed_radio_layout.getContext(), "请检查您的网络是否正常！", Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                    commend_content.setText("");
                }
                return true;
            }
        });

        expressionViewPager = (ViewPager) v.findViewById(R.id.vp_contains);
        ll_facechoose = (RelativeLayout) v.findViewById(R.id.ll_facechoose);

        fullscreen = (ImageButton) v.findViewById(R.id.fullscreen);
        if (fullscreen != null) {
            fullscreen.setOnClickListener(this);
        }
        page_select = (ViewPageIndicator) v.findViewById(R.id.page_select);
        initViewPager();
        init_player((MiniPlayer) v.findViewById(R.id.detailed_layout_head));
        // Applies the full-screen flags from newInstance_FullScreen; for the plain factories both
        // are false.
        changeViewsVisibility(getActivity(), initFull, isReverseLandscape);
    }

    @Override
    protected void init_view_data(MirageTask task, Object data) {
        if (task instanceof LoadDetailedTask) {
            dismissProgressDialog();
            program = (ProgramInfo) data;
            initData();
            if (program != null) {
                setTitle(program.getTitle());

                if (program.getErrorCode().equals("0")) {
                    new ProgramService(detailed_radio_layout.getContext(), program).add2History(null);
                    if (program != null && program.getMp4().length() > 0) {
                        start_player(program);
                    } else {
                        SystemTools.show_msg(detailed_radio_layout.getContext(), "获取播放地址错误，请稍后再次尝试！");
                    }
                } else {
                    SystemTools.show_msg(detailed_radio_layout.getContext(), program.getErrorMessage().length() > 0
                                                                                     ? program.getErrorMessage()
                                                                                     : "无法加载数据，请稍后再次尝试！");
                }
            } else {
                SystemTools.show_msg(detailed_radio_layout.getContext(), "无法加载数据，请稍后再次尝试！");
            }
        }
    }

    @Override
    protected void changeTop() {
        if (top_btn_more != null) {

            top_btn_more.setVisibility(View.VISIBLE);
            top_btn_more.setOnClickListener(this);
            top_btn_more.setText("");
            top_btn_more.setBackgroundResource(R.drawable.btn_open_extra);

        }

        if (program != null) {
            setTitle(program.getTitle());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (program != null && program.getId() != null) {
            if (ShockwaveApp.getConnectionState()) {
                GaldezaAnalisticTool.getInstance().trackQuitDetailPageWithoutPlay(program.getId());
            }
        }
    }

    /**
     * Posts the typed comment for the current program under the current user's uid; both ids are
     * sent as strings.
     */
    private class InsertReviewTask extends MirageTask {
        private String content;

        private InsertReviewTask(){
            super(DetailedProgramsItemFragment.this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // 输入框在任务启动后立即被清空，需先取出评论内容
            content = commend_content.getText().toString();
        }

        @Override
        protected ErrorMessage doInBackground(Object... params) {
            ErrorMessage msg = null;
            try {
                msg = HttpRequester.insertReview(program.getId() + "",
                        ShockwaveApp.appUser.getUid() + "",
                        content);
            } catch (Exception e) {
                onError(e);
            }
            return msg;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            // Message 1 makes handler reload the comment list, whether or not the post succeeded.
            handler.sendEmptyMessage(1);

        }
    }

    /**
     * Fetches the current program's comments and fills the adapter that the comments page created.
     */
    private class LoadCommentListTask extends MirageTask {
        private LoadCommentListTask(){
            super(DetailedProgramsItemFragment.this);
        }

        @Override
        protected CommentList doInBackground(Object... params) {
            CommentList list = null;
            try {
                list = HttpRequester.getCommentsById(program.getId(), null);

            } catch (Exception e) {
                onError(e);
            }
            return list;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            // On success, the empty-view text changes from the loading text to an empty-list text,
            // which is visible only if no comments came back. A null result leaves the adapter
            // untouched and shows a load-failure text.
            if (result != null) {
                mCommentListAdapter.refreshItems(((CommentList) result).getComments());
                commendEmpty.setText("评论列表为空");
            } else {
                commendEmpty.setText("评论列表加载失败");
            }

        }
    }

    // 评论发送后刷新评论列表
    private Handler handler = new Handler() {
                                @Override
                                public void handleMessage(android.os.Message msg) {
                                    super.handleMessage(msg);
                                    // Only what 1 is acted on; InsertReviewTask sends it after
                                    // posting, and other values are ignored.
                                    switch (msg.what) {
                                        case 1:
                                            new LoadCommentListTask().execute();
                                            break;

                                        default:
                                            break;
                                    }
                                };
                            };

    /**
     * Fills the description and recommend pages from program. It reads detailed_view_list, created
     * by the pager adapter for page 1, and needs program to be a ProgramInfo. For a program viewed
     * 1200 times with description "abc", the text becomes "▶1200", a newline, then "abc".
     */
    private void initData() {
        if (program != null) {
            list = ((ProgramInfo) program).getRelated();
            detailed_view_list.setAdapter(new MyRecommendAdapter(detailed_view_list.getContext(), list));
            detailed_view_list.setOnItemClickListener(this);
            detail_content.setText("▶" + program.getViewed() + "\n" + program.getDescription());
        }
    }

    /**
     * Fetches the ProgramInfo for the single Integer parameter, with a loading dialog shown before
     * the request starts.
     */
    public class LoadDetailedTask extends MirageTask {
        public LoadDetailedTask(){
            super(DetailedProgramsItemFragment.this);
        }

        @Override
        protected void onPreExecute() {
            showLoadingProgressDialog();
            super.onPreExecute();
        }

        @Override
        protected ProgramInfo doInBackground(Object... params) {
            // On success the info is returned at once. On an HTTP client error the notice is
            // posted through the layout view so it is shown on the main thread, while any other
            // exception only closes the dialog. In both failure cases the hosting activity is
            // finished if still attached, and null is returned.
            try {
                return HttpRequester.getProgramInfo((Integer) params[0]);
            } catch (HttpClientErrorException e) {
                dismissProgressDialog();
                detailed_radio_layout.post(new Runnable() {
                    @Override
                    public void run() {
                        SystemTools.show_msg(detailed_radio_layout.getContext(), "网络连接失败，请检查网络连接！");
                    }
                });
            } catch (Exception e) {
                dismissProgressDialog();

            }

            if (getActivity() != null) {

                getActivity().finish();
            }
            return null;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int index) {
        if (index == 0) {
            addcomment_layout_bottom.setVisibility(View.GONE);
            detailed_radio_detail.setChecked(true);
            closeSoftKeyboard(commend_content);
        } else if (index == 1) {
            addcomment_layout_bottom.setVisibility(View.GONE);
            detailed_radio_recommend.setChecked(true);
            closeSoftKeyboard(commend_content);
        } else {
            addcomment_layout_bottom.setVisibility(View.VISIBLE);
            detailed_radio_commend.setChecked(true);

        }
    }
    /**
     * Cleared when a music search finishes, when the music environment fails to initialise, or
     * when myHandler gets an unknown message.
     */
    boolean click=false;
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Program item = list.get(position);

        if (ShockwaveApp.getConnectionState()) {
            if (detailed_radio_layout.getContext() instanceof DetailProgramsActivity) {
                ((DetailProgramsActivity) detailed_radio_layout.getContext()).startNextVideo(item);
            }
        } else {
            Toast.makeText(detailed_radio_layout.getContext(), "请检查您的网络是否正常！", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_face:

                // 显示表情
                closeSoftKeyboard(commend_content);
                ll_facechoose.setVisibility(View.VISIBLE);
                break;
            case R.id.et_sendmessage:
                // 隐藏表情
                ll_facechoose.setVisibility(View.GONE);
                InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // 弹出输入法
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                break;

            case R.id.btn_send:
                ll_facechoose.setVisibility(View.GONE);

                closeSoftKeyboard(commend_content);

                if (commend_content.getText().toString().trim().length() == 0) {
                    SystemTools.show_msg(v.getContext(), R.string.not_write_comment);
                } else {
                    if (ShockwaveApp.getConnectionState()) {
                        new InsertReviewTask().execute();
                    } else {
                        Toast.makeText(detailed_radio_layout.getContext(), "请检查您的网络是否正常！", Toast.LENGTH_LONG).show();
                    }
                }
                commend_content.setText("");
                break;

            case R.id.btn_switch_full_list:
        	
         if(click){
        }
                break;
            case R.id.img_btn_extra:
                // Adds the share fragment to the foreground container only when the fragment
                // already there is not a ShareFragment, so repeated taps do not stack copies;
                // nothing happens before a program is known.
                Fragment f = getFragmentManager().findFragmentById(R.id.fragment_layout_foreground);
                if (!(f instanceof ShareFragment)) {
                    if (program != null) {
                        ((BaseFragmentActivity) v.getContext()).addFragment(R.id.fragment_layout_foreground,
                                ShareFragment.newInstance(program, false), top_bottom_animations);

                    }
                }
                break;
        }
    }

    void test() {
        MusicListRsp ls = new MusicListRsp();
        List<MusicInfo> li = new ArrayList<MusicInfo>();
        MusicInfo info = new MusicInfo();
        info.setAlbumPicDir(program.getImage());
        info.setSingerName("李小龙");
        info.setSongName("星星知我心");
        li.add(info);
        ls.setMusics(li);

        ShockwaveApp.musicLs = ls;
        Intent i = new Intent(getActivity(), YidongActivity.class);
        startActivity(i);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.detailed_radio_detail:
                viewPager.setCurrentItem(0, true);

                break;
            case R.id.detailed_radio_recommend:
                viewPager.setCurrentItem(1, true);
                break;
            case R.id.detailed_radio_commend:
                if (ShockwaveApp.getConnectionState()) {
                    new LoadCommentListTask().execute();
                } else {
                    Toast.makeText(detailed_radio_commend.getContext(), "请检查您的网络是否正常！", Toast.LENGTH_LONG).show();
                }
                viewPager.setCurrentItem(2, true);
                break;

            default:
                break;
        }
    }

    /**
     * Builds three emoji pages from the three pairs of image and name arrays in Expressions, all
     * sharing fv_clicklistener; the pager adapter is created only when none exists yet.
     */
    private void initViewPager() {
        facial_expression_views.add(new FacialExpressionView(getActivity(), Expressions.expressionImgs,
                Expressions.expressionImgNames, fv_clicklistener));
        facial_expression_views.add(new FacialExpressionView(getActivity(), Expressions.expressionImgs1,
                Expressions.expressionImgNames1, fv_clicklistener));
        facial_expression_views.add(new FacialExpressionView(getActivity(), Expressions.expressionImgs2,
                Expressions.expressionImgNames2, fv_clicklistener));
        if (mPagerAdapter == null) {
            mPagerAdapter = new MyExpressionsPagerAdapter(facial_expression_views);

        }
        expressionViewPager.setAdapter(mPagerAdapter);
        page_select.setPage(expressionViewPager);
    }

    FacialExpressionView.FacialExpressionViewClickListener fv_clicklistener = new FacialExpressionView.FacialExpressionViewClickListener() {

        @Override
        public void onItemClick(FacialExpressionView facialExpressionView, SpannableString sp) {
            // Inserts the chosen emoji span at the comment field's cursor instead of appending it
            // at the end.
            Editable edit = commend_content.getText();// 获取EditText的文字
            edit.insert(commend_content.getSelectionStart(), sp);
        }
    };

    /**
     * Drives the music search chain: message 1 starts CmmInitThread, which answers with 2 on
     * success or 3 on failure. Message 2 searches music by the program title, and 3 clears click
     * and shows an error dialog.
     */
    private Handler myHandler = new Handler() {
                                  @Override
                                  public void handleMessage(android.os.Message msg) {
                                      switch (msg.what) {
                                          case 1:
                                              Log.d("my_log", "991");
                                              Thread t = new Thread(new CmmInitThread());
                                              t.start();

                                              Log.d("my_log", "992");
                                              break;
                                          case 2:
                                              new myAsyncSearchMusic().execute(program.getTitle());
                                              break;
                                        // The default label sits before case 3 but only catches
                                        // unmatched values; 3 is still matched by its own case.
                                        default:
                                              click=false;
                                              break;
                                          case 3:
                                              click=false;
                                              showMsg("网络连接错误");
                                              break;
                                      }
                                  };
                              };

    /**
     * One-button alert titled "温馨提示"; the button only closes it.
     */
    void showMsg(String message) {
        new AlertDialog.Builder(getActivity()).setTitle("温馨提示").setMessage(message).setPositiveButton("是", null)
        .show();
    }

    /**
     * Non-cancelable order dialog showing qufen as the price text, with serviceId passed to
     * ExclusiveManagerInterface.exclusiveOnce. Cancel closes the dialog and finishes the activity,
     * so the screen closes without loading the program.
     */
    public void show_Pay(final Context context, final String qufen, final String serviceId) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_pay, null);
        final Dialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(false);
        // AlertDialog installs its own content when first shown, so the custom layout is set after
        // show() to stay in place. The width is then set to three quarters of the display, e.g.
        // 810 pixels on a 1080-pixel-wide screen.
        dialog.show();
        dialog.getWindow().setContentView(layout);
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth() * 3 / 4;
        dialog.getWindow().setAttributes(lp);
        ImageView dialog_cancel = (ImageView) layout.findViewById(R.id.dialog_cancel);
        TextView dialog_tv1 = (TextView) layout.findViewById(R.id.dialog_tv1);
        dialog_tv1.setText(qufen);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getActivity().finish();
            }
        });
        Button dialog_pay = (Button) layout.findViewById(R.id.sure);
        dialog_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ExclusiveManagerInterface.exclusiveOnce(context, serviceId, null, new CMMusicCallback<OrderResult>() {
                    // A result code of "000000" counts as success: it stores "1" under the flag
                    // that matches the price text, the same flag onCreateView checks, then starts
                    // the detail load. Any other code shows the message and finishes the activity,
                    // and so does a null result. The price text must equal one of the two
                    // literals, or no flag is saved and the dialog returns on the next visit.
                    @Override
                    public void operationResult(OrderResult result) {
                        if (result != null) {
                            if ("000000".equals(result.getResCode())) {
                                // 记录已订购，之后不再弹出订购框
                                if (qufen.equals("30元/次")) {
                                    shared.setValue(ShockwaveApp.Anci30, "1");
                                }
                                if (qufen.equals("50元/次")) {
                                    shared.setValue(ShockwaveApp.Anci50, "1");
                                }
                                if (program != null) {
                                    new LoadDetailedTask().execute(program.getId());
                                } else if (program_id != -1) {
                                    new LoadDetailedTask().execute(program_id);
                                }
                                Toast.makeText(context, "订购成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "订购失败" + result.getResMsg(), Toast.LENGTH_SHORT).show();
                                getActivity().finish();
                            }
                        } else {
                            getActivity().finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * Three fixed pages whose views are created in instantiateItem and kept in fragment fields so
     * other methods can reach them. destroyItem removes the matching field's view by position, and
     * isViewFromObject compares identity because instantiateItem returns the view itself.
     */
    class DetailPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (position == 0) {
                container.removeView(detail_content);
            } else if (position == 1) {
                container.removeView(detailed_view_list);
            } else {
                container.removeView(commendView);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            // Page 0 reuses the detail_content TextView made in initView, so the text set by
            // initData survives the page being removed and added again.
            if (position == 0) {
                // 详情页
                detail_content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                detail_content.setTextColor(Color.BLACK);
                int textPadding = SystemTools.dip2px(detail_content.getContext(), 8.0F);
                detail_content.setPadding(textPadding, textPadding, textPadding, textPadding);
                detail_content.setTextColor(getResources().getColor(R.color.textcolor));
                ((ViewPager) container).addView(detail_content);
                view = detail_content;
            } else if (position == 1) {
                // 推荐列表页
                View listLayout = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_list, null);
                detailed_view_list = (ListView) listLayout.findViewById(android.R.id.list);
                TextView tv = new TextView(container.getContext());
                detailed_view_list.setEmptyView(tv);
                detailed_view_list.setFocusable(false);
                ((ViewPager) container).addView(detailed_view_list);
                view = detailed_view_list;
            } else {
                // 评论列表页
                commendView = LayoutInflater.from(container.getContext()).inflate(R.layout.myfragment_list, null);
                commendListView = (ListView) commendView.findViewById(android.R.id.list);
                commendEmpty = (TextView) commendView.findViewById(android.R.id.empty);
                // Loading text shown until LoadCommentListTask replaces it with the empty or
                // failed message.
                commendEmpty.setText("正在为您加载信息，请稍等……");
                // LoadCommentListTask refreshes this adapter, so comments can be shown only after
                // page 2 has been created.
                mCommentListAdapter = new CommentListAdapter();
                commendListView.setAdapter(mCommentListAdapter);
                commendListView.setEmptyView(commendEmpty);
                ((ViewPager) container).addView(commendView);
                view = commendView;
            }
            return view;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles of the three pages: detail, recommend and comments.
            return position == 0 ? "详情" : position == 1 ? "推荐" : "评论";
        }
    }

    /**
     * Initialises the music library environment on its own thread and reports to myHandler: 2 when
     * the returned "desc" contains "成功", otherwise 3. Looper.prepare gives this thread a message
     * queue before the call, and Looper.loop then keeps the thread serving it.
     */
    class CmmInitThread extends Thread {

        @Override
        public void run() {
            super.run();
            Looper.prepare();
            // 初始化移动音乐环境
            String msg = (String) InitCmmInterface.initCmmEnv(getActivity()).get("desc");
            if (msg.contains("成功")) {
                myHandler.sendEmptyMessage(2);
            } else {
                myHandler.sendEmptyMessage(3);
            }
            Looper.loop();
        }
    };

    /**
     * Searches the music library using the current title and, on success, hands the result to
     * YidongActivity through ShockwaveApp.musicLs.
     */
    private class myAsyncSearchMusic extends AsyncTask<String, Void, MusicListRsp> {

        @Override
        protected void onPreExecute() {
            showLoadingProgressDialog();
        }

        @Override
        protected MusicListRsp doInBackground(String... params) {
            MusicListRsp rsp = null;
            try {
                Log.e("________my_log", "_______myAsyncDataGet err" + params[0]);
                // Only the first two characters of the title are URL-encoded and sent as the
                // keyword. A title shorter than two characters makes substring throw; the
                // exception is caught, null is returned, and the user sees the network-error
                // dialog.
                rsp = MusicQueryInterface.getMusicsByKey(getActivity(), URLEncoder.encode(params[0].substring(0, 2)),
                        "2", 1, 8);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return rsp;
        }

        @Override
        protected void onPostExecute(MusicListRsp result) {
            dismissProgressDialog();
            
             click=false;
            // A response without a music list shows its toString in a dialog. A response with a
            // list is stored in ShockwaveApp.musicLs before YidongActivity is started.
            if (result != null) {
                if (result.getMusics() == null) {
                    showMsg(result.toString());
                } else {
                    ShockwaveApp.musicLs = result;
                    Intent i = new Intent(getActivity(), YidongActivity.class);
                    startActivity(i);

                }
            } else {

                showMsg("网络连接错误");
            }

        }
    }

}
