/*
 * Shows the stored downloads and lets the user pause, resume, play or delete them. onCreateView
 * sets up the list and starts LoadDownloadTask, which reads every Download from DBToolsDownload
 * off the main thread. init_view_data takes that result and fills DownloadAdapter. updata redraws
 * one row when the adapter already holds that id and reloads the whole list otherwise. Row taps
 * become commands sent to DownloadService by broadcast. The top-bar button moves the adapter
 * through its edit state, and a confirm dialog deletes the selected rows from the database.
 */
package com.galdeza.shockwave.music.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdeza.shockwave.music.BaseFragmentActivity;
import com.galdeza.shockwave.music.MediaPlayerActivity;
import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.adapter.DownloadAdapter;
import com.galdeza.shockwave.music.data.Download;
import com.galdeza.shockwave.music.service.DownloadService;
import com.galdeza.shockwave.music.task.MirageTask;
import com.galdeza.shockwave.music.util.DBToolsDownload;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

public class DownloadFragment extends BaseFragment implements DownloadAdapter.OnDownloadEditListener, AdapterView.OnItemClickListener, View.OnClickListener {
    private ListView listview;

    private TextView empty;

    private DownloadAdapter adapter;


    public static Fragment newInstance() {
        return new DownloadFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment_list layout must hold views with the android.R.id.list and
        // android.R.id.empty ids that init looks up.
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        init(view);
        // The load starts only after init, because the task reads listview's context and
        // init_view_data writes into adapter.
        new LoadDownloadTask().execute();
        return view;
    }

    private void init(View view) {
        initTopView();
        listview = (ListView) view.findViewById(android.R.id.list);
        empty = (TextView) view.findViewById(android.R.id.empty);
        empty.setText(R.string.string_loading_search_load);
        // The empty view shows its loading text only while the adapter has no rows; init_view_data
        // later swaps the text for the no-history message.
        listview.setEmptyView(empty);
        listview.setOnItemClickListener(this);
        adapter = new DownloadAdapter();
        // Registering here lets onEditChange relabel the top button whenever the selection
        // changes.
        adapter.setOnDownloadEditListener(this);
        listview.setAdapter(adapter);
    }

    @Override
    public void changeTop() {

        fragment_subtopbar_topic.setText(getString(R.string.string_title_download));
        top_btn_more.setVisibility(View.VISIBLE);
        top_btn_more.setOnClickListener(this);
        // The label comes from getEditTitle so it matches the adapter's current edit state.
        top_btn_more.setText(getEditTitle());
        top_btn_back.setOnClickListener(this);
    }


    //更新数据
    public void updata(Download download) {
        // Calls that arrive before onCreateView has built the list do nothing.
        if (listview != null && adapter != null) {
            if (download != null) {
                int index = adapter.indexOf(download.getId());
                if (index != -1) {
                    // A row that is already listed is redrawn in place, and the database is not
                    // read again.
                    adapter.updateView(index, download);
                    return;
                }
            }
            // A null download, or an id the adapter does not hold (such as a newly queued one),
            // falls through to a full reload.
            empty.setText(R.string.string_loading);
            new LoadDownloadTask().execute();
        }
    }

    public class LoadDownloadTask extends MirageTask {

        public LoadDownloadTask() {
            super(DownloadFragment.this);
        }

        @Override
        protected Object doInBackground(Object... params) {
            List<Download> list = null;
            try {
                // The context comes from the list view, which init set up before any load task
                // starts.
                Context activity = listview.getContext();
                if (activity != null) {
                    list = new DBToolsDownload(activity).getAll();
                }
            } catch (Exception ex) {
                // On failure the task returns null, so init_view_data keeps the current rows but
                // still shows the no-history text.
                onError(ex);
            }
            return list;
        }
    }

    @Override
    protected void init_view_data(MirageTask task, Object data) {
        if (task instanceof LoadDownloadTask) {
            // A null or non-Collection result leaves the adapter's items unchanged.
            if (data != null && (data instanceof Collection) && listview != null && adapter != null) {
                adapter.refreshItems((Collection) data);
            }
            // This is set after every load, so an empty result shows the no-history message
            // instead of the loading text.
            empty.setText(R.string.string_null_history);
        }
    }

    /**
     * Answers the delete confirmation that onClick opens when rows are selected in edit mode.
     */
    private DialogInterface.OnClickListener rating_listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // The value that delete returns for the selected rows is handed to
                    // editAdapter.
                    adapter.editAdapter(new DBToolsDownload(top_btn_more.getContext()).delete(adapter.getDeleteList()));
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    // Cancel drops the selection but keeps the rows.
                    adapter.cleanDelList();
                    break;
                case DialogInterface.BUTTON_NEUTRAL:
                    // Neutral keeps both the rows and the selection.
                    break;
            }
            // The button is relabelled after any answer, because the selection may have changed.
            top_btn_more.setText(getEditTitle());
        }
    };

    @Override
    public void onClick(View v) {
        Context activity = v.getContext();
        // Clicks are ignored unless the host is a BaseFragmentActivity, since goBack is defined
        // there.
        if (activity != null && activity instanceof BaseFragmentActivity) {
            switch (v.getId()) {
                case R.id.img_btn_back:
                    ((BaseFragmentActivity) activity).goBack();
                    break;
                case R.id.img_btn_extra:
                    // When rows are selected in edit mode, deletion needs confirmation; otherwise
                    // the tap toggles edit mode using the items getEditItems returns.
                    if (adapter.isEditState() && adapter.getDeleteList().size() > 0) {
                        SimpleDialogFragment.show((FragmentActivity) v.getContext(), getString(R.string.string_delete), rating_listener);
                    } else {
                        adapter.editAdapter(new DBToolsDownload(activity).getEditItems());
                        top_btn_more.setText(getEditTitle());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private String getEditTitle() {
        // Three labels are possible: edit when not editing, done when editing with nothing
        // selected, and delete when editing with a selection.
        return getString(adapter.isEditState() ? (adapter.getDeleteList().isEmpty() ? R.string.string_done : R.string.string_del) : R.string.string_edit);
    }

    @Override
    public void onEditChange(DownloadAdapter adapter) {
        if (top_btn_more != null) {
            top_btn_more.setText(getEditTitle());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapter_view, View view, int position, long rowId) {
        Download download = (Download) adapter_view.getItemAtPosition(position);
        // STARTED and WAITING pause the download, STOPED and FAILED request it again, and DONE
        // opens the player with the item's program.
        switch (download.getFile_state()) {
            case STARTED:
                pause_item(download);
                break;
            case WAITING:
                pause_item(download);
                break;
            case STOPED:
                download_item(download);
                break;
            case DONE:
                Context mContext = adapter_view.getContext();
                Intent intent = new Intent(mContext, MediaPlayerActivity.class);
                intent.putExtra("program", download.getProgram());
                mContext.startActivity(intent);
                break;
            case FAILED:
                download_item(download);
                break;
        }
    }


    private void download_item(Download item) {
        send_broadcast(DownloadService.ReceiverStatus.DOWNLOAD, item);
    }

    private void pause_item(Download item) {
        send_broadcast(DownloadService.ReceiverStatus.DOWNLOAD_PAUSE, item);
    }

    protected void send_broadcast(DownloadService.ReceiverStatus status, Serializable item) {
        Context activity = listview.getContext();
        if (activity != null) {
            // The service is started first. The command then travels as a broadcast with the
            // receiver_download action, and the status and item extras are added only when they
            // are non-null.
            activity.startService(new Intent(activity, DownloadService.class));
            Intent intent = new Intent();
            intent.setAction(DownloadService.receiver_download);
            if (status != null) {
                intent.putExtra("status", status);
            }
            if (item != null) {
                intent.putExtra("item", item);
            }
            activity.sendBroadcast(intent);
        }
    }

}
