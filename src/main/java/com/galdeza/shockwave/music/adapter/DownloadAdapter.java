/*
 * Lists downloads in either a normal mode or an edit mode, where each row shows a checkbox for
 * marking items. The marked downloads are kept in the static click_list, so every instance of this
 * adapter shares the same marks. getView binds each row through the holder's change_state, which
 * picks a status text and icon from the file state; change then toggles the widgets between edit
 * and normal, and between finished and in progress. Checking a box updates click_list and notifies
 * the OnDownloadEditListener. editAdapter flips the mode and clears the marks, and refreshItems
 * ignores new data while editing.
 */
package com.galdeza.shockwave.music.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.data.Download;
import com.galdeza.shockwave.music.widget.AsyncImageView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DownloadAdapter extends SimpleAdapter implements
        CompoundButton.OnCheckedChangeListener {

    /**
     * Icons shown on the tap image in normal mode; change_state chooses one from the file state.
     */
    private static final int img_pause = R.drawable.download_stop;
    private static final int img_play = R.drawable.download_btn;
    private static final int img_download = R.drawable.download_btn2;
    private static final int img_wait = R.drawable.download_time;

    private boolean isEdit = false;

    /**
     * Static, so it is shared by all adapters and outlives any one of them; editAdapter and
     * cleanDelList empty it.
     */
    private static final List<Download> click_list = new ArrayList<Download>();

    public interface OnDownloadEditListener {
        public void onEditChange(DownloadAdapter adapter);
    }

    private OnDownloadEditListener editListener;

    public void setOnDownloadEditListener(OnDownloadEditListener editListener) {
        this.editListener = editListener;
    }


    /**
     * Walks the inherited list and returns the position of the first download whose getId() equals
     * the boxed int, or -1 if none does. equals on a boxed value only matches when getId returns
     * an Integer with the same value.
     */
    public int indexOf(int id) {
        for (Object obj : list) {
            if (((Download) obj).getId().equals(id)) {
                return list.indexOf(obj);
            }
        }
        return -1;
    }

    /**
     * Returns the shared list itself, so changes made by the caller also change the marks the rows
     * display.
     */
    public List<Download> getDeleteList() {
        return click_list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // The parent is stored in the inherited field before it is used as the inflate root.
            this.parent = parent;
            convertView = inflater.inflate(R.layout.list_item_download, this.parent, false);
            convertView.setTag(new DownLoadListItemCache(convertView));
        }
        ((DownLoadListItemCache) convertView.getTag()).download_item_del.setOnCheckedChangeListener(this);
        ((DownLoadListItemCache) convertView.getTag()).download_item_del.setTag(getItem(position));
        ((DownLoadListItemCache) convertView.getTag()).change_state(isEdit, (Download) getItem(position));
        return convertView;
    }

    /**
     * Also fires when change_state calls setChecked during binding, because getView sets this
     * listener and the tag first. Since change_state sets the box from click_list membership,
     * those calls leave click_list unchanged, but they still reach editListener.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Download download = (Download) buttonView.getTag();
        // Membership is tested through indexOf before adding or removing, so a download is never
        // added twice and a remove is only attempted when the download is present.
        if (isChecked && (click_list.indexOf(download) == -1)) {
            click_list.add(download);
        } else if (!isChecked && (click_list.indexOf(download) != -1)) {
            click_list.remove(download);
        }
        if (editListener != null) {
            editListener.onEditChange(this);
        }
    }

    /**
     * Loads the list through super.refreshItems, bypassing the override that would drop it while
     * editing. It then flips the mode, clears the marks and redraws, and returns the new mode, for
     * example true right after entering edit mode.
     */
    public boolean editAdapter(List<Download> list) {
        super.refreshItems(list);
        isEdit = !isEdit;
        click_list.clear();
        this.notifyDataSetChanged();
        return isEdit;
    }

    public void cleanDelList() {
        click_list.clear();
        this.notifyDataSetChanged();
    }

    public boolean isEditState() {
        return isEdit;
    }


    @Override
    public void refreshItems(Collection<?> collection) {
        // While editing, incoming data is dropped so the rows stay in step with the checked set;
        // editAdapter supplies the list when the mode changes.
        if (!isEdit) {
            super.refreshItems(collection);
        }
    }

    private static final class DownLoadListItemCache {

        private static final int VISIBLE = View.VISIBLE;
        private static final int GONE = View.GONE;
        private AsyncImageView download_item_img;
        private ImageView download_item_click;
        private CheckBox download_item_del;
        private TextView download_item_title;

        private RelativeLayout download_state;
        private TextView download_state_tag;
        private ProgressBar download_progressbar;

        private RelativeLayout download_done;
        private TextView download_time;
        private RatingBar download_ratingbar;

        private DownLoadListItemCache(View view) {
            download_item_img = (AsyncImageView) view.findViewById(R.id.download_item_img);
            download_item_click = (ImageView) view.findViewById(R.id.download_item_click);
            download_item_del = (CheckBox) view.findViewById(R.id.download_item_del);
            download_item_title = (TextView) view.findViewById(R.id.download_item_title);

            download_done = (RelativeLayout) view.findViewById(R.id.download_done);
            download_time = (TextView) view.findViewById(R.id.download_time);
            download_ratingbar = (RatingBar) view.findViewById(R.id.download_ratingbar);

            download_state = (RelativeLayout) view.findViewById(R.id.download_state);
            download_state_tag = (TextView) view.findViewById(R.id.download_state_tag);
            download_progressbar = (ProgressBar) view.findViewById(R.id.download_progressbar);
        }

        /**
         * change state
         *
         * @param item     base item
         * @param edit     is edit
         * @param tag      download_state_tag
         * @param click_bg click bg
         * @param done     download done
         */
        private void change(Download item, boolean edit, String tag, int click_bg, boolean done) {
            // Edit mode hides the tap image and shows the checkbox; normal mode does the reverse.
            download_item_click.setVisibility(edit ? GONE : VISIBLE);
            download_item_del.setVisibility(edit ? VISIBLE : GONE);

            // A finished download shows the time and rating group, and any other state shows the
            // status text and progress bar.
            download_state.setVisibility(done ? GONE : VISIBLE);
            download_state_tag.setVisibility(done ? GONE : VISIBLE);
            download_progressbar.setVisibility(done ? GONE : VISIBLE);

            download_done.setVisibility(done ? VISIBLE : GONE);
            download_time.setVisibility(done ? VISIBLE : GONE);
            download_ratingbar.setVisibility(done ? VISIBLE : GONE);

            // In edit mode the box mirrors click_list membership. Outside edit mode it is always
            // cleared, and the tap image gets the icon for the current state.
            if (edit) {
                if (click_list.indexOf(item) != -1) {
                    download_item_del.setChecked(true);
                } else {
                    download_item_del.setChecked(false);
                }
            } else {
                download_item_del.setChecked(false);
                download_item_click.setImageResource(click_bg);
            }
            if (done) {
                // Shown as "pubdate/length", for example 12/300.
                download_time.setText(new StringBuilder(String.valueOf(item.getPubdate())).append("/").append(item.getLength()).toString());
                download_ratingbar.setRating(Float.valueOf(item.getRating()));
            } else {
                download_state_tag.setText(tag);
                // The bar's max is the file length and its progress is the current size, so a
                // length of 2000 with a size of 500 fills a quarter of the bar.
                download_progressbar.setMax(item.getFile_length());
                download_progressbar.setProgress(item.getFile_size());
            }
        }


        private void change_state(boolean isEdit, Download m) {
            download_item_title.setText(m.getTitle());
            download_item_img.setUrl(m.getImage());
            // Every state updates the title and image first; a state with no case here leaves the
            // remaining widgets as they were on the previous bind.
            switch (m.getFile_state()) {
                case FAILED:
                    // FAILED, STOPED and UNKNOWN use the download icon, WAITING the wait icon,
                    // STARTED the pause icon and DONE the play icon. Only DONE switches the row to
                    // the finished layout.
                    change(m, isEdit, "下载出错  点击重新下载", img_download, false);
                    break;
                case DONE:
                    change(m, isEdit, "", img_play, true);
                    break;
                case STOPED:
                    change(m, isEdit, "暂停", img_download, false);
                    break;
                case WAITING:
                    change(m, isEdit, "正在等待.....", img_wait, false);
                    break;
                case STARTED:
                    change(m, isEdit, "", img_pause, false);
                    break;
                case UNKNOWN:
                    change(m, isEdit, "未知状态", img_download, false);
                    break;
            }
        }

    }

}
