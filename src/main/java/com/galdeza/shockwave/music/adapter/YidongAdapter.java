/*
 * Shows MusicInfo entries in yidong_item rows, with the singer name, song name, album picture and
 * a download button. The layout inflater is fetched once from the constructor context, and getView
 * reuses a recycled row when one is given. updateData replaces the list silently, while refresh
 * replaces it and redraws.
 */
package com.galdeza.shockwave.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmsc.cmmusic.common.data.MusicInfo;
import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.widget.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

public class YidongAdapter extends BaseAdapter{
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    MusicInfo musicInfo;
    private List<MusicInfo> data = new ArrayList<MusicInfo>();
    public YidongAdapter(Context c, List<MusicInfo> downloads) {
        mContext = c;
        // Looking up the inflater once spares getView a system service lookup on every row.
        mLayoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This replaces the empty default list with the caller's list reference.
        this.data = downloads;
    }
    /**
     * The list is swapped without notifyDataSetChanged, so the caller must trigger a redraw, for
     * example through refresh.
     */
    public void updateData(List<MusicInfo> list) {
        this.data = list;
    }
    public void refresh(List<MusicInfo> list){
        this.data = list;
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public MusicInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            // Each row's child views are looked up again on every bind, since no holder is kept in
            // the tag.
            view = mLayoutInflater.inflate(R.layout.yidong_item, parent, false);
        } else {
            view = convertView;
        }
        // get MusicInfo
        MusicInfo down = getItem(position);
        // button click listener
        ImageView mImageBtn = (ImageView)view.findViewById(R.id.download_button);
        mImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        //texts
        TextView title = (TextView)view.findViewById(R.id.download_singerName);
        title.setText(down.getSingerName());
        TextView songName = (TextView)view.findViewById(R.id.download_songName);
        songName.setText(down.getSongName());
        // image
       AsyncImageView programImage= (AsyncImageView) view.findViewById(R.id.download_img);
        // The album picture path is handed to AsyncImageView, which loads the image.
        programImage.setUrl(down.getAlbumPicDir());

        return view;
    }
}
