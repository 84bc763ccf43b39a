/*
 * Shows a list of locally stored programs, either favorites or play history according to the
 * LocalType given at construction, and lets the user check rows and delete them in an edit mode.
 * Each load runs a LocalMediaTask that queries LocalProgramService off the main thread, and
 * init_view_data then passes the result to the adapter. The top-bar button label comes from
 * getEditTitle, which reads isEdit and the static edit_list of checked items. onCheckedChanged
 * fills that list, and edit_change and the confirmation dialog listener use it and clear it.
 * Tapping a row opens a detail screen, and a row's play icon opens the media player.
 */
package com.galdeza.shockwave.music.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdeza.shockwave.music.BaseFragmentActivity;
import com.galdeza.shockwave.music.DetailLiveProgramActivity;
import com.galdeza.shockwave.music.DetailProgramsActivity;
import com.galdeza.shockwave.music.MediaPlayerActivity;
import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.adapter.SimpleAdapter;
import com.galdeza.shockwave.music.data.LocalProgram;
import com.galdeza.shockwave.music.data.LocalProgram.LocalType;
import com.galdeza.shockwave.music.data.LocalProgramService;
import com.galdeza.shockwave.music.model.Program;
import com.galdeza.shockwave.music.task.MirageTask;
import com.galdeza.shockwave.music.widget.AsyncImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Android recreates fragments through the no-arg constructor, so a recreated instance loses the
 * type passed in and falls back to HISTORY.
 */
@SuppressLint("ValidFragment")
public class LocalMediaFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Being static, this selection is shared by every instance of the fragment, favorites and
     * history alike; it is cleared on each edit toggle and after the dialog closes.
     */
    private static final List<LocalProgram> edit_list = new ArrayList<LocalProgram>();
    /**
     * While true, rows show a checkbox in place of the play icon.
     */
    private boolean isEdit = false;
    private TextView empty;
    private LocalMediaAdapter adapter;
    private ListView listview;
    private LocalType mType = LocalType.HISTORY;

    public LocalMediaFragment() {
    }

    public LocalMediaFragment(LocalType type) {
        mType = type;
    }

    public static Fragment newInstance(LocalType type) {
        return new LocalMediaFragment(type);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        init(view);
        // Starts the first load; the empty view shows the loading text until the result arrives.
        new LocalMediaTask().execute();
        return view;
    }

    private void init(final View view) {
        this.initTopView();


        listview = (ListView) view.findViewById(android.R.id.list);

        empty = (TextView) view.findViewById(android.R.id.empty);

        // The ListView shows this text only while the adapter is empty, and the handler switches
        // it between the loading and no-data strings.
        listview.setEmptyView(empty);

        listview.setOnItemClickListener(this);

        adapter = new LocalMediaAdapter();
        listview.setAdapter(adapter);


    }


    /**
     * Wires both top buttons to onClick, sets the edit label and starts another load.
     */
    @Override
    public void changeTop() {


        top_btn_more.setVisibility(View.VISIBLE);
        top_btn_more.setOnClickListener(this);
        top_btn_more.setText(getEditTitle());


        top_btn_back.setOnClickListener(this);


        new LocalMediaTask().execute();


    }

    private String getEditTitle() {
        // Not editing gives edit; editing with nothing checked gives done; editing with at least
        // one checked row gives delete, matching the branches in edit_change.
        return getString(isEdit ? edit_list.isEmpty() ? R.string.string_done : R.string.string_del : R.string.string_edit);
    }


    @Override
    protected void init_view_data(MirageTask mTask, Object object_data) {

        if (mTask instanceof LocalMediaTask) {
            // Message 0 swaps the loading text for this type's no-data text before the result is
            // checked, so a null result still ends the loading state.
            handler.sendEmptyMessage(0);

            // A null result (no context or a failed query) leaves the adapter's items unchanged.
            if (object_data != null && object_data instanceof Collection && (listview != null) && (adapter != null)) {

                adapter.refreshItems(
                        (Collection<LocalProgram>) object_data


                );

            }
        }
    }

    public class LocalMediaAdapter extends SimpleAdapter {


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LocalProgram tag = (LocalProgram) getItem(position);

            if (convertView == null) {
                LayoutInflater mLayoutInflater = LayoutInflater.from(parent.getContext());
                // Stores the parent in the parent field inherited from SimpleAdapter.
                this.parent = parent;
                convertView = mLayoutInflater.inflate(R.layout.list_item_program_history, parent, false);
                convertView.setTag(new LocalMediaListItemCache(convertView));
            }

            LocalMediaListItemCache mCache = (LocalMediaListItemCache) convertView.getTag();

            // Listener and tag are reset on every bind because recycled views arrive still tagged
            // with an older position.
            mCache.program_item_del.setOnCheckedChangeListener(LocalMediaFragment.this);

            mCache.program_item_del.setTag(position);


            mCache.program_item_click.setOnClickListener(LocalMediaFragment.this);
            mCache.program_item_click.setTag(position);
            // init runs after the listener and tag are set, so any callback its setChecked
            // triggers looks up this row's item. Because the checked state it sets matches
            // edit_list membership, that callback adds or removes nothing.
            mCache.init(isEdit, tag);
            return convertView;
        }
    }

    /**
     * Holds one row's child views so getView can skip repeated findViewById calls on recycled
     * rows.
     */
    private static final class LocalMediaListItemCache {

        private AsyncImageView program_item_img;
        private TextView program_item_title;


        private ImageView program_item_click;
        private CheckBox program_item_del;
        private TextView program_history_time_date;
        private TextView program_history_insert_date;

        private static final int GONE = View.GONE;
        private static final int VISIBLE = View.VISIBLE;


        private LocalMediaListItemCache(View view) {

            program_item_img = (AsyncImageView) view.findViewById(R.id.program_item_img);
            program_item_click = (ImageView) view.findViewById(R.id.program_item_click);
            program_item_title = (TextView) view.findViewById(R.id.program_item_title);
            program_item_del = (CheckBox) view.findViewById(R.id.program_item_del);

            program_history_insert_date = (TextView) view.findViewById(R.id.program_history_insert_date);

            program_history_time_date = (TextView) view.findViewById(R.id.program_history_time_date);

        }

        private void init(boolean isEdit, LocalProgram item) {
            program_item_click.setVisibility(isEdit ? GONE : VISIBLE);
            program_item_del.setVisibility(isEdit ? VISIBLE : GONE);

            if (item != null) {

                // A row is checked only in edit mode and only if edit_list already holds an equal
                // item, as judged by indexOf.
                if (isEdit && (edit_list.indexOf(item) != -1)) {
                    program_item_del.setChecked(true);
                } else {
                    program_item_del.setChecked(false);
                }
                program_item_img.setUrl(
                        item.getImage()
                );
                program_item_title.setText(
                        item.getTitle()
                );

                String title = "";
                // The label prefix depends on whether the entry is a favorite or a history record;
                // any other type gets no prefix.
                switch (item.getLocal_type()) {
                    case FAVORITE:
                        title = "收藏日期:";
                        break;
                    case HISTORY:
                        title = "上次播放:";
                        break;
                }

                program_history_insert_date.setText(
                        new StringBuilder(title).append(item.getCreate_time()).toString()
                );

                String time = item.getLength();
                // A null length or one shorter than 5 characters shows only the publish date.
                // Longer values are cut to 8 characters: a 12-character length such as
                // "01:02:03.500" becomes "01:02:03", shown as "<pubdate>/01:02:03".
                if (time != null && time.length() >= 5) {

                    if (time.length() > 8) {
                        time = time.substring(0, 8);
                    }

                    program_history_time_date.setText(
                            new StringBuilder(String.valueOf(item.getPubdate())).append("/").append(time).toString()
                    );

                } else {
                    program_history_time_date.setText(
                            item.getPubdate()
                    );
                }


            }


        }
    }

    /**
     * Confirmation handler for deletion. Positive deletes the checked items and leaves edit mode.
     * Negative stays in edit mode, and the cleared selection turns the label to done. Both paths
     * clear the selection, refresh the label and reload.
     */
    private DialogInterface.OnClickListener rating_listener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    new LocalProgramService().deleteByIdList(
                            top_btn_more.getContext(),
                            edit_list
                    );

                    isEdit = !isEdit;
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    break;
            }
            edit_list.clear();
            top_btn_more.setText(getEditTitle());
            new LocalMediaTask().execute();
        }
    };

    /**
     * Message 1 shows the loading text from the task's onPreExecute, and message 0 shows the
     * no-data text from init_view_data.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    empty.setText(mType == LocalType.HISTORY ?
                            R.string.string_null_history :
                            R.string.string_null_favorite);
                    break;
                case 1:
                    empty.setText(R.string.string_loading);
                    break;
            }
            super.handleMessage(msg);
        }

    };


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // The position comes from the tag set in getView just before binding.
        int position = Integer.valueOf(buttonView.getTag().toString());
        LocalProgram mLocalProgram = (LocalProgram) adapter.getItem(position);
        // Adds only when the item is absent and removes only when present, so the list never holds
        // duplicates and repeated callbacks are harmless.
        if (isChecked && (edit_list.indexOf(
                mLocalProgram
        ) == -1)) {
            edit_list.add(
                    mLocalProgram
            );
        } else {

            if (!isChecked && (edit_list.indexOf(
                    mLocalProgram
            ) != -1)) {
                edit_list.remove(
                        mLocalProgram
                );
            }

        }

        top_btn_more.setText(
                getEditTitle()
        );
    }


    /**
     * Handles clicks only when the view's context is a BaseFragmentActivity, dispatching on the
     * back button, the top extra button and a row's play icon.
     */
    @Override
    public void onClick(View v) {
        Context mContext = v.getContext();
        if (mContext != null && mContext instanceof BaseFragmentActivity) {
            switch (v.getId()) {
                case R.id.img_btn_back:
                    ((BaseFragmentActivity) mContext).goBack();
                    break;

                case R.id.img_btn_extra:
                    edit_change();
                    break;
                case R.id.program_item_click:
                    Intent mIntent = new Intent(mContext, MediaPlayerActivity.class);
                    // SINGLE_TOP reuses the player activity if it is already on top of the stack
                    // rather than stacking a new one.
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // The row position was stored as the tag in getView.
                    int position = Integer.valueOf(v.getTag().toString());
                    Program item = ((LocalProgram) adapter.getItem(position)).toProgram();
                    mIntent.putExtra("program", item);
                    mContext.startActivity(mIntent);

                    // Records an analytics event carrying the program title.
                    MobclickAgent.onEvent(mContext, "play_program", item.getTitle());

                    break;
            }


        }
    }


    /**
     * In edit mode with checked rows, a press asks for confirmation, and rating_listener does the
     * deletion. Otherwise it toggles edit mode, clears the selection and reloads, so that every
     * row redraws with or without its checkbox.
     */
    public void edit_change() {
        if (isEdit && edit_list.size() > 0) {

            SimpleDialogFragment.show(((FragmentActivity) listview.getContext()), getString(R.string.string_delete), rating_listener);

        } else {

            isEdit = !isEdit;
            edit_list.clear();
            top_btn_more.setText(getEditTitle());
            new LocalMediaTask().execute();

        }


    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {

        Object object_tag = parent.getItemAtPosition(position);
        Intent mIntent = null;
        switch (parent.getId()) {
            case android.R.id.list:

                if (object_tag instanceof LocalProgram) {
                    Program msg = ((LocalProgram) object_tag).toProgram();

                    // Live programs open the live detail screen, which also receives the hdtype
                    // extra; others open the regular detail screen.
                    if (((Program) object_tag).getLive()) {
                        mIntent = new Intent(parent.getContext(), DetailLiveProgramActivity.class);
                        mIntent.putExtra("hdtype", msg.getHdType());
                    } else {
                        mIntent = new Intent(parent.getContext(), DetailProgramsActivity.class);
                    }


                    mIntent.putExtra("program", msg);
                    startActivity(mIntent);
                }
                break;
        }

    }

    /**
     * Loads this fragment's favorites or history; the base MirageTask receives the fragment, and
     * the result reaches init_view_data.
     */
    public class LocalMediaTask extends MirageTask {

        public LocalMediaTask() {
            super(
                    LocalMediaFragment.this
            );
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shows the loading text in the empty view while the query runs.
            handler.sendEmptyMessage(
                    1
            );
        }

        @Override
        protected Object doInBackground(Object... params) {
            List<LocalProgram> list = null;

            Context content = listview.getContext();
            if (content != null) {
                try {

                    switch (mType) {
                        case FAVORITE:
                            list = new LocalProgramService().getAllFavorites(
                                    content
                            );
                            break;
                        case HISTORY:
                            list = new LocalProgramService().getAllHistorys(
                                    content
                            );
                            break;

                    }
                } catch (Exception e) {
                    // The error goes to MirageTask's onError, and list stays null.
                    onError(e);
                }
            }
            // Null when the context is missing, the query threw, or mType matched neither case.
            return list;
        }
    }


}
