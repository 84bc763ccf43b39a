package com.galdeza.shockwave.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.model.Yinyue;

import java.util.List;

/**
 * Rows of the music membership list: song name and singer.
 */
public class HuiyuanAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private List<Yinyue> data;

	public HuiyuanAdapter(Context c, List<Yinyue> yinyue) {
		mLayoutInflater = LayoutInflater.from(c);
		this.data = yinyue;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Yinyue getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: mLayoutInflater.inflate(R.layout.list_item_huiyuan, parent, false);
		Yinyue item = getItem(position);
		((TextView) view.findViewById(R.id.huiyuan_name)).setText(item.getName());
		((TextView) view.findViewById(R.id.huiyuan_singer)).setText(item.getSinger());
		return view;
	}
}
