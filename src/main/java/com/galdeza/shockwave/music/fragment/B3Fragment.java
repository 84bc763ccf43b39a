/*
 * Shows a paged list of B3Detail items in one of three modes chosen by the type string. "ilive"
 * and "hotspot" fetch a list by id and type, while "hdetail" fetches the entries under one hotspot
 * id. init picks the row adapter and starts the first background task, which reads the id, type
 * and page fields. The result comes back through the base class to init_view_data, which appends
 * the items and stores the next cursor in page. Scrolling to the end calls load_next_page, which
 * starts another task only while the cursor is positive and differs from the page last requested.
 * Taps open a detail fragment, a player, an image viewer or a web page, depending on the item and
 * mode.
 */
package com.galdeza.shockwave.music.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdeza.shockwave.music.BaseFragmentActivity;
import com.galdeza.shockwave.music.ImageActivity;
import com.galdeza.shockwave.music.MediaPlayerActivity;
import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.WebViewActivity;
import com.galdeza.shockwave.music.adapter.SimpleAdapter;
import com.galdeza.shockwave.music.model.B3Detail;
import com.galdeza.shockwave.music.model.B3DetailList;
import com.galdeza.shockwave.music.task.MirageTask;
import com.galdeza.shockwave.music.util.HttpRequester;
import com.galdeza.shockwave.music.util.SystemTools;
import com.galdeza.shockwave.music.widget.AsyncImageView;

public class B3Fragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * page holds the cursor for the next request. It starts at 1 and is replaced by each
     * response's next cursor, with 0 meaning the end.
     */
    private int page = 1;
    private int id;
    private String type;
    private TextView empty;
    private SimpleAdapter adapter;
    private ListView listView;
    private View view_loadnext;
    /**
     * load_page is the page most recently requested. It starts equal to page, so a scroll before
     * the first result does not ask for page 1 a second time.
     */
    private int load_page = 1;

    /**
     * Stores id and type both in fields and in the arguments bundle, so onCreate can restore them
     * when the system recreates the fragment from its arguments. A null type becomes the empty
     * string, which matches none of the three modes.
     */
    public static B3Fragment newInstance(int id, String ts) {
        B3Fragment fragment = new B3Fragment();
        fragment.type = ts == null ? "" : ts;
        fragment.id = id;
        Bundle args = new Bundle();
        args.putInt("id", fragment.id);
        args.putString("type", fragment.type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null only when the fragment was built without newInstance; the fields then
        // keep their defaults.
        Bundle args = getArguments();
        if (args != null) {
            type = args.getString("type");
            id = args.getInt("id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        init(inflater, view);
        return view;
    }

    @Override
    protected void load_next_page() {
        // Example: the first response returns cursor 2, so page is 2 while load_page is 1, and one
        // task starts. load_page is set to 2 at once, so further scroll events before the response
        // do not start duplicates. Once page is 0, nothing more is loaded.
        if (page > 0 && page != load_page) {
            load_page = page;
            if (type.equals("ilive")) {
                new LoadB3Task().execute();
            } else if (type.equals("hotspot")) {
                new LoadB3Task().execute();
            } else if (type.equals("hdetail")) {
                new LoadHotspotTask().execute();
            }
        }
    }

    /**
     * The empty view shows the loading text until the first result arrives. The load-more footer
     * is added before setAdapter, which older platform versions require. Any type other than the
     * three modes sets no adapter and starts no load.
     */
    private void init(LayoutInflater inflater, View v) {
        listView = (ListView) v.findViewById(android.R.id.list);
        empty = (TextView) v.findViewById(android.R.id.empty);
        empty.setText(R.string.string_loading_search_load);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        listView.setEmptyView(empty);
        view_loadnext = inflater.inflate(R.layout.list_item_loadnext, listView, false);
        listView.addFooterView(view_loadnext);
        if (type.equals("ilive")) {
            listView.setAdapter(adapter = new MicroLiveAdapter());
            new LoadB3Task().execute();
        } else if (type.equals("hotspot")) {
            listView.setAdapter(adapter = new HotTopicAdapter());
            new LoadB3Task().execute();
        } else if (type.equals("hdetail")) {
            listView.setAdapter(adapter = new MicroLiveAdapter());
            new LoadHotspotTask().execute();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long rowId) {
        // The footer was added without data, so tapping it yields null and is ignored.
        B3Detail program = (B3Detail) adapterView.getItemAtPosition(position);
        if (program != null) {
            Context context = adapterView.getContext();
            // An empty url selects in-app handling. In hotspot mode, a new fragment in hdetail
            // mode is pushed for the tapped item's id. In ilive and hdetail modes, an item with a
            // non-empty m3u8 opens the player; otherwise its image opens full screen.
            if (program.getUrl().equals("")) {
                if (type.equals("hotspot")) {
                    if (context instanceof BaseFragmentActivity) {
                        BaseFragmentActivity fa = (BaseFragmentActivity) context;
                        fa.addFragment(R.id.fragment_layout_main, newInstance(program.getId(), "hdetail"));
                    }
                } else if (type.equals("ilive") || type.equals("hdetail")) {
                    if (program.getM3u8() != null && program.getM3u8().length() > 0) {
                        Intent intent = new Intent(context, MediaPlayerActivity.class);
                        intent.putExtra("program", program.getProgram());
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, ImageActivity.class);
                        intent.putExtra("ImageURL", program.getImage());
                        context.startActivity(intent);
                    }
                }
            } else {
                // A non-empty url opens in the web view. Concatenating with "" turns a null title
                // into the text null rather than leaving the extra unset.
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.setData(Uri.parse(program.getUrl()));
                intent.putExtra("topic", "" + program.getTitle());
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Hides the keyboard on any click, then handles only the back button, which asks the host
        // activity to go back.
        closeSoftKeyboard();
        Context context = view.getContext();
        if (context != null && context instanceof BaseFragmentActivity) {
            BaseFragmentActivity fa = (BaseFragmentActivity) context;
            switch (view.getId()) {
                case R.id.img_btn_back:
                    fa.goBack();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void changeTop() {
        initTopView();
        top_btn_more.setVisibility(View.GONE);
        if (type.equals("ilive")) {
            fragment_subtopbar_topic.setText("微直播");
        } else if (type.equals("hotspot")) {
            fragment_subtopbar_topic.setText("热点");
        } else if (type.equals("hdetail")) {
            fragment_subtopbar_topic.setText("热点详情");
        }
        top_btn_back.setOnClickListener(this);
    }

    @Override
    protected void init_view_data(MirageTask task, Object data) {
        // Any other result, including the null a failed task returns, leaves the list unchanged
        // but still switches the empty text from loading to no data.
        if (data instanceof B3DetailList) {
            B3DetailList b3List = (B3DetailList) data;
            page = b3List.getNext_cursor();
            adapter.addItems(b3List.getPrograms());
            // a cursor of 0 means there is no further page
            if (page == 0) {
                view_loadnext.setVisibility(View.GONE);
                // The count check avoids removing the footer a second time once it is already
                // gone.
                if (listView.getFooterViewsCount() > 0)
                    listView.removeFooterView(view_loadnext);
            } else {
                view_loadnext.setVisibility(View.VISIBLE);
                // The footer height is set to 72 dp, converted to pixels for the device.
                view_loadnext.getLayoutParams().height = SystemTools.dip2px(view_loadnext.getContext(), 72.0F);
            }
        }
        empty.setText(R.string.no_data);
    }

    /**
     * Fetches a page for the ilive and hotspot modes.
     */
    private class LoadB3Task extends MirageTask {
        private LoadB3Task() {
            super(B3Fragment.this);
        }

        @Override
        protected Object doInBackground(Object... params) {
            B3DetailList b3 = null;
            try {
                // The assignment records the requested page in load_page as the request is made.
                // Any exception is passed to onError, and the task returns null.
                b3 = HttpRequester.getB3ListByCidAndType(id, type, load_page = page);
            } catch (Exception e) {
                onError(e);
            }
            return b3;
        }
    }

    /**
     * Fetches a page of the entries for the hotspot id in hdetail mode.
     */
    private class LoadHotspotTask extends MirageTask {
        private LoadHotspotTask() {
            super(B3Fragment.this);
        }

        @Override
        protected Object doInBackground(Object... params) {
            B3DetailList b3 = null;
            try {
                b3 = HttpRequester.getHotspotList(id, load_page = page);
            } catch (Exception e) {
                onError(e);
            }
            return b3;
        }
    }

    /**
     * Holds the views of one hot-topic row, so findViewById runs once per inflated row rather than
     * on each bind.
     */
    private static final class HotTopicListItemCache {
        private AsyncImageView imgview_program;
        private TextView program_title;
        private TextView program_time_date;

        private HotTopicListItemCache(View v) {
            imgview_program = (AsyncImageView) v.findViewById(R.id.imgview_program);
            program_title = (TextView) v.findViewById(R.id.program_title);
            program_time_date = (TextView) v.findViewById(R.id.program_time_date);
        }

        /**
         * Sets every field on each bind, so a recycled row never keeps text or an image from its
         * previous item.
         */
        private void init(B3Detail program) {
            imgview_program.setUrl(program.getImage());
            program_time_date.setText(program.getPubdate());
            program_title.setText(program.getTitle());
        }
    }

    /**
     * Rows are inflated only when no recycled view is offered; a recycled view already carries its
     * holder as its tag.
     */
    private class HotTopicAdapter extends SimpleAdapter {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            B3Detail program = (B3Detail) getItem(position);
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.list_item_hottopic, parent, false);
                convertView.setTag(new HotTopicListItemCache(convertView));
            }
            HotTopicListItemCache holder = (HotTopicListItemCache) convertView.getTag();
            holder.init(program);
            return convertView;
        }
    }

    /**
     * Holds the views of one micro-live row: an icon, channel, date, text, image and play marker.
     */
    private static final class MicroLiveListItemCache {
        private AsyncImageView microlive_icon;
        private TextView microlive_msg;
        private TextView microlive_name;
        private TextView microlive_date;
        private AsyncImageView microlive_img;
        private ImageView microlive_click;
        private static final int shownVisibility = View.VISIBLE;
        private static final int hiddenVisibility = View.GONE;

        private MicroLiveListItemCache(View v) {
            microlive_icon = (AsyncImageView) v.findViewById(R.id.microlive_icon);
            microlive_msg = (TextView) v.findViewById(R.id.microlive_msg);
            microlive_name = (TextView) v.findViewById(R.id.microlive_name);
            microlive_date = (TextView) v.findViewById(R.id.microlive_date);
            microlive_img = (AsyncImageView) v.findViewById(R.id.microlive_img);
            microlive_click = (ImageView) v.findViewById(R.id.microlive_click);
        }

        private void init(B3Detail program) {
            microlive_icon.setUrl(program.getIcon());
            // Title and description share one text view, separated by a line break.
            microlive_msg.setText(program.getTitle() + "\n" + program.getDesc());
            microlive_name.setText(program.getChannel());
            microlive_date.setText(program.getPubdate());
            microlive_img.setUrl(program.getImage());
            // The play marker shows only when the item has a non-empty m3u8, the same test
            // onItemClick uses to choose the player over the image viewer.
            microlive_click.setVisibility(program.getM3u8() != null && program.getM3u8().length() > 0 ? shownVisibility : hiddenVisibility);
        }
    }

    /**
     * Same recycling scheme as HotTopicAdapter with the micro-live row layout; used for both ilive
     * and hdetail modes.
     */
    private class MicroLiveAdapter extends SimpleAdapter {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            B3Detail program = (B3Detail) getItem(position);
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.list_item_microlive, parent, false);
                convertView.setTag(new MicroLiveListItemCache(convertView));
            }
            MicroLiveListItemCache holder = (MicroLiveListItemCache) convertView.getTag();
            holder.init(program);
            return convertView;
        }
    }
}
