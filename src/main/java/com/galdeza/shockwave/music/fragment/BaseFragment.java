/*
 * Supplies shared behavior for the app's fragments: wiring the host activity's top bar, showing
 * progress dialogs, tracking background tasks and handing their results to subclasses, and paging
 * when a list is scrolled to its end. As the tasks' listener, it registers each task in
 * onPreExecute and shows the host's loading dialog. In onPostExecute it dismisses the dialogs
 * before passing the data to init_view_data. onDestroyView cancels the registered tasks and marks
 * the fragment destroyed, so later dialog dismissals are skipped. A single Serializable payload is
 * kept under a key stored in the arguments and carried through saved state.
 */
package com.galdeza.shockwave.music.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.TextView;

import com.galdeza.shockwave.music.BaseFragmentActivity;
import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.model.Program;
import com.galdeza.shockwave.music.task.MirageTask;
import com.galdeza.shockwave.music.task.TaskListener;
import com.galdeza.shockwave.music.util.SystemTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseFragment extends Fragment implements TaskListener, AbsListView.OnScrollListener {
    protected static final int load_end = 0;
    protected static final int load_start = 1;

    protected Serializable fragment_data;
    protected TextView top_btn_back;
    protected TextView top_btn_more;
    protected View topview;
    protected TextView fragment_subtopbar_topic;
    private ProgressDialog progressDialog;
    /**
     * Tasks registered through AddTask; the list is cleared when the view is destroyed.
     */
    private List<MirageTask> task_list = new ArrayList<MirageTask>();
    /**
     * Key under which the Serializable payload is stored in arguments and saved state;
     * putSerializable and init replace it.
     */
    protected String tag = BaseFragment.class.getSimpleName();
    protected int[] top_bottom_animations = new int[]{R.anim.slide_bottom_in, R.anim.slide_top_out,
            R.anim.slide_top_in, R.anim.slide_bottom_out};
    protected int[] left_right_animations = new int[]{R.anim.slide_right_in, R.anim.slide_left_out,
            R.anim.slide_left_in, R.anim.slide_right_out};

    /**
     * Last value computed by getVideoHeight, shared by all instances.
     */
    private static int video_height = 0;
    private int load_time = 0;
    /**
     * True between onDestroyView and the next onViewCreated; it blocks dismissProgressDialog in
     * that window.
     */
    private boolean destoryed = false;
    private static final String ARG_TAG = "base_fragment_tag";

    protected void showLoadingProgressDialog() {
        showProgressDialog("正在加载信息，请稍等...");
    }

    /**
     * The dialog is created once and reused until dismissed. Back while it shows finishes the host
     * activity. Returning false still lets the dialog handle the key, and the dialog is
     * cancelable.
     */
    private void showProgressDialog(final CharSequence message) {
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setCancelable(true);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (KeyEvent.KEYCODE_BACK == keyCode && getActivity() != null) {
                        getActivity().finish();
                        return false;
                    }
                    return false;
                }
            });
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    protected void dismissProgressDialog() {
        if (null != progressDialog && !destoryed) {
            progressDialog.dismiss();
            // Clearing the reference makes the next show build a new dialog.
            progressDialog = null;
        }
    }

    // true when more than 10 time units have passed since the previous call
    protected boolean load() {
        // load_time starts at 0, so the first call compares the current time against zero.
        boolean time = Math.abs(load_time - SystemTools.getCurrentTime()) > 10;
        load_time = SystemTools.getCurrentTime();
        return time;
    }

    /**
     * Replaces the whole arguments bundle. The tag is kept under a fixed key and the data under
     * the tag itself, so init can find the tag first and then the data.
     */
    protected void putSerializable(String tag, Serializable data) {
        Bundle args = new Bundle();
        this.tag = tag;
        args.putString(ARG_TAG, tag);
        args.putSerializable(this.tag, data);
        setArguments(args);
    }

    protected void init_view_data(MirageTask task, Object data) {}

    protected void AddTask(MirageTask task) {
        // indexOf uses equals, so a task already registered is not added twice.
        if (task_list.indexOf(task) == -1) {
            task_list.add(task);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        destoryed = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destoryed = true;
        // cancel(false) asks each task to stop without interrupting it. Clearing the list keeps
        // tasks of an old view from being cancelled again.
        for (MirageTask task : task_list) {
            task.cancel(false);
        }
        task_list.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing the top bar on every resume lets whichever fragment is in front set its own
        // title and buttons on the shared bar.
        changeTop();
    }

    public void goBack() {}

    protected void changeTop() {}

    public void changeTopView() {
        if (getTopView() != null) {
            changeTop();
        }
    }

    protected void setTitle(String title) {
        if (fragment_subtopbar_topic != null && title != null) {
            fragment_subtopbar_topic.setText(title);
        }
    }

    protected void initTopView() {
        View view = getTopView();
        if (view != null) {
            top_btn_back = (TextView) view.findViewById(R.id.img_btn_back);
            top_btn_more = (TextView) view.findViewById(R.id.img_btn_extra);
            fragment_subtopbar_topic = (TextView) view.findViewById(R.id.fragment_subtopbar_topic);
        }
    }

    protected View getTopView() {
        FragmentActivity activity = super.getActivity();
        // Casts the host to BaseFragmentActivity; returns null once the fragment is detached.
        return activity != null ? ((BaseFragmentActivity) activity).getTopView() : null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved while fragment_data is null.
        if (null != fragment_data) {
            outState.putSerializable(tag, fragment_data);
        }
    }

    /**
     * The tag must be restored before the data, because the data is looked up under the tag. Saved
     * state takes priority over arguments, so data set with saveData after creation survives
     * recreation.
     */
    protected void init(Bundle savedInstanceState) {
        if (null != super.getArguments() && null != super.getArguments().getString(ARG_TAG))
            tag = super.getArguments().getString(ARG_TAG);
        if (null != savedInstanceState && null != savedInstanceState.getSerializable(tag))
            fragment_data = savedInstanceState.getSerializable(tag);
        else if (null != super.getArguments() && null != super.getArguments().getSerializable(tag))
            fragment_data = super.getArguments().getSerializable(tag);
    }

    protected void saveData(Serializable data) {
        fragment_data = data;
    }

    /**
     * Returns false if any argument is null or only whitespace; with no arguments it returns true.
     */
    protected boolean chickStrings(String... string) {
        for (String str : string) {
            if (str == null || str.trim().length() < 1)
                return false;
        }
        return true;
    }

    protected boolean chickMail(String mail) {
        Pattern p = Pattern.compile("\\w+@([\\w-]+\\.)+[a-zA-Z]{2,}");
        Matcher m = p.matcher(mail);
        return m.matches();
    }

    protected void closeSoftKeyboard(View... view) {
        if (getActivity() != null && getActivity() instanceof BaseFragmentActivity)
            ((BaseFragmentActivity) getActivity()).hideKeyboard();
    }

    @SuppressWarnings("deprecation")
    protected void OpenSoftKeyboard(View... view) {
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            for (View v : view) {
                imm.showSoftInput(v, 0);
            }
        }
    }

    @Override
    public void onPreExecute(MirageTask task) {
        AddTask(task);
        if (getActivity() != null && getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).showLoadingProgressDialog();
        }
    }

    @Override
    public void onPostExecute(MirageTask task, Object data) {
        // Both this fragment's dialog and the host's are dismissed before the data is handed on.
        dismissProgressDialog();
        if (getActivity() != null && getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).dismissProgressDialog();
        }
        init_view_data(task, data);
    }

    @Override
    public void onErrorExecute(MirageTask task, Exception e) {
        dismissProgressDialog();
        if (getActivity() != null && getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).dismissProgressDialog();
        }
    }

    @Override
    public void onProgressUpdate(MirageTask task, Object... data) {}

    @Override
    public void onCancel(MirageTask task) {}

    protected void load_next_page() {}

    /**
     * Returns the host activity, so the result is null when the fragment is detached.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int count = view.getCount();
        int lastPos = view.getLastVisiblePosition();
        // Example: 20 rows plus a footer give a count of 21, so the call fires when position 20 is
        // visible. It runs on every scroll state change there, so load_next_page must ignore
        // repeats.
        if (lastPos == count - 1) {
            load_next_page();
        }
    }

    public void switchFull(int orientation) {}

    public void switchMini(int orientation) {}

    public void startVideo(Program program) {}

    public static int getVideoHeight(Context context) {
        float w = context.getResources().getDisplayMetrics().widthPixels;
        float h = context.getResources().getDisplayMetrics().heightPixels;
        // Gives a 16:10 frame across the shorter screen side: a 1080 by 1920 screen yields 1080 *
        // 10 / 16 = 675.
        video_height = (int) ((Math.min(w, h) * 10) / 16f);
        return video_height;
    }

    public boolean switchChange(boolean isFull) {
        return false;
    }

    protected void changeVisibility(View v, int visibility) {
        if (v != null) {
            v.setVisibility(visibility);
        }
    }

    /**
     * Default hook: returning false reports the key as not handled.
     */
    public boolean keyPress(int keyCode, KeyEvent event) {
        return false;
    }
}
