/*
 * Shows one category's gifts in a grid and sizes each cell from the screen metrics. init reads the
 * page back from the arguments, falls back to the parent fragment as the click listener, fills the
 * adapter once and attaches the listener to the grid. Each cell keeps its child views in a
 * GiftItemCache, which works out the cell size once at inflation and resets the height and margins
 * on every bind so the last cell is taller.
 */
package com.galdeza.shockwave.music.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.adapter.SimpleAdapter;
import com.galdeza.shockwave.music.model.GiftItem;
import com.galdeza.shockwave.music.model.GiftPage;
import com.galdeza.shockwave.music.util.SystemTools;
import com.galdeza.shockwave.music.widget.AsyncImageView;

/**
 * One page of the gift grid. page_info is kept in the arguments and the click listener is set by
 * newInstance; a page the system re-creates sends its clicks to its parent, the gift sheet.
 */
public class GiftItemsFragment extends BaseFragment {
    private GiftPage page_info;
    private GridView grid_v;
    private AdapterView.OnItemClickListener onItemClickListener;

    public static GiftItemsFragment newInstance(GiftPage page_info, AdapterView.OnItemClickListener listener) {
        GiftItemsFragment fragment = new GiftItemsFragment();
        fragment.onItemClickListener = listener;
        // Kept in the arguments, so a page the system re-creates still has its gifts.
        Bundle args = new Bundle();
        args.putSerializable("page_info", page_info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gift_items, container, false);
        init(view);
        return view;
    }

    private void init(View v) {
        page_info = (GiftPage) getArguments().getSerializable("page_info");
        // A listener passed to newInstance takes priority; otherwise the parent fragment must
        // implement OnItemClickListener or the cast fails.
        if (onItemClickListener == null) onItemClickListener = (AdapterView.OnItemClickListener) getParentFragment();
        // The adapter field outlives a rebuilt view in the same instance, so the count check stops
        // the items from being added twice.
        if (adapter.getCount() == 0) {
            adapter.addItems(page_info.getItems());
        }
        grid_v = (GridView) v.findViewById(R.id.gift_gridview);
        grid_v.setAdapter(adapter);
        grid_v.setOnItemClickListener(onItemClickListener);
    }

    SimpleAdapter adapter = new SimpleAdapter() {
        @Override
        public View getView(int position, View view, ViewGroup viewgroup) {
            if (view == null) {
                view = LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.fragment_gift_item, viewgroup, false);
                // The cache is stored as the tag, so recycled views skip the lookups and sizing in
                // the GiftItemCache constructor.
                view.setTag(new GiftItemCache(view));
            }
            final GiftItemCache cache = (GiftItemCache) view.getTag();
            // The second argument is true only for the last position.
            cache.change_state((GiftItem) getItem(position), position + 1 == getCount());
            return view;
        }
    };

    private static final class GiftItemCache {
        private View item_view, bg_view;
        private int height, width;
        private TextView tag, gold;
        private AsyncImageView imgbtn_item;
        private int statusBarHeight;

        private GiftItemCache(View view) {
            item_view = view;
            Rect frame = new Rect();
            ((FragmentActivity) view.getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // The top of the visible frame is taken as the status bar height.
            statusBarHeight = frame.top;
            height = view.getContext().getResources().getDisplayMetrics().heightPixels;
            width = view.getContext().getResources().getDisplayMetrics().widthPixels;

            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Two rows share the height left after 172 dp, the player and the status bar; for
            // example, with 1920 px height, 3x density (516 px), a 675 px player and 72 px status
            // bar, (1920 - 1263) / 2 = 328.
            int item_height = (height - (SystemTools.dip2px(view.getContext(), 168 + 4) + getPlayLayoutHeight(view.getContext()) + statusBarHeight)) / 2;
            layoutParams.height = item_height;

            // This is the same LayoutParams object as above, now given its width.
            ViewGroup.LayoutParams layoutParams1 = view.getLayoutParams();
            // Four columns share the width minus 48 dp; for example, (1080 - 144) / 4 = 234.
            int item_width = (width - SystemTools.dip2px(view.getContext(), 16 * 3)) / 4;
            layoutParams1.width = item_width;
            // The icon is half the shorter side, and the text rows are a 4.5th of it; with 328 and
            // 234 that gives a 117 px icon and 52 px text rows.
            float item_length = Math.min(item_height, item_width);
            imgbtn_item = (AsyncImageView) view.findViewById(R.id.imgbtn_item);
            imgbtn_item.getLayoutParams().width = (int) (item_length / 2.0f);
            imgbtn_item.getLayoutParams().height = (int) (item_length / 2.0f);

            bg_view = view.findViewById(R.id.bg_view);
            tag = (TextView) view.findViewById(R.id.tag);
            tag.getLayoutParams().height = (int) (item_length / 4.5f);
            tag.setGravity(Gravity.BOTTOM);

            gold = (TextView) view.findViewById(R.id.gold);
            gold.getLayoutParams().height = (int) (item_length / 4.5f);
            gold.setGravity(Gravity.BOTTOM);

        }

        /**
         * 获取播放器layout的高度
         */
        public int getPlayLayoutHeight(Context context) {
            int width = context.getResources().getDisplayMetrics().widthPixels;
            // The player height assumes a 16:10 frame; for example, a 1080 px width gives 675 px.
            return (int) (width / 16f * 10f);
        }

        private void change_state(GiftItem item, boolean change_view_height) {
            imgbtn_item.setUrl(item.getImg());
            tag.setText(item.getName());
            gold.setText("中国币:" + item.getPrice());
            // Ordinary cells get the base height, with the icon 2 dp from the top.
            if (!change_view_height) {
                item_view.getLayoutParams().height = (height - (SystemTools.dip2px(item_view.getContext(), 168 + 4) + getPlayLayoutHeight(item_view.getContext()) + statusBarHeight)) / 2;
                ((RelativeLayout.LayoutParams) imgbtn_item.getLayoutParams()).topMargin = SystemTools.dip2px(item_view.getContext(), 2);
                ((RelativeLayout.LayoutParams) bg_view.getLayoutParams()).topMargin = -SystemTools.dip2px(item_view.getContext(), 0);
            } else {
                // The last cell gains 32 dp of height, and its background and icon are pulled up
                // by 32 dp and 30 dp.
                item_view.getLayoutParams().height = (height - (SystemTools.dip2px(item_view.getContext(), 168 + 4) + getPlayLayoutHeight(item_view.getContext()) + statusBarHeight)) / 2 + SystemTools.dip2px(item_view.getContext(), 32);
                ((RelativeLayout.LayoutParams) bg_view.getLayoutParams()).topMargin = -SystemTools.dip2px(item_view.getContext(), 32);
                ((RelativeLayout.LayoutParams) imgbtn_item.getLayoutParams()).topMargin = -SystemTools.dip2px(item_view.getContext(), 30);
            }
        }
    }
}
