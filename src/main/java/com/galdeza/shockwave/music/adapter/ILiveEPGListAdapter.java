/*
 * Lists Detail entries for one pid, with a checkbox per entry that marks it for an alert. getView
 * asks SaveState whether an entry is marked, keyed by pid, today's date as yyyyMMdd followed
 * directly by the entry time, and the entry name. onCheckedChanged stores or deletes a
 * LiveAlertDetail through DBToolsLiveAlert and mirrors the flag in SaveState under the same key.
 * It then starts AlertTools.
 */
package com.galdeza.shockwave.music.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.model.live.Detail;
import com.galdeza.shockwave.music.model.live.LiveAlert;
import com.galdeza.shockwave.music.model.live.LiveAlertDetail;
import com.galdeza.shockwave.music.util.AlertTools;
import com.galdeza.shockwave.music.util.DBToolsLiveAlert;
import com.galdeza.shockwave.music.util.SaveState;
import com.galdeza.shockwave.music.view.AlwaysMarqueeTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ILiveEPGListAdapter extends SimpleAdapter implements CompoundButton.OnCheckedChangeListener{

	/**
	 * The id used in every SaveState key and in every stored alert.
	 */
	private int pid;

	public ILiveEPGListAdapter(int pid){
		super();
		this.pid=pid;
	}

	@Override
	public View getView(int position, View view, ViewGroup vp) {
		if (view == null) {
			view = LayoutInflater.from(vp.getContext()).inflate(
					R.layout.list_item_live_customize, vp, false);
			view.setTag(new ItemCache(view));
		}
		ItemCache icache = (ItemCache) view.getTag();
		Detail item = (Detail) getItem(position);
		// The listener is detached while the saved state is applied, so binding does not call
		// onCheckedChanged and write to the database; it is attached again once the box matches
		// the saved state.
		icache.item_check_view.setOnCheckedChangeListener(null);
		// The date is taken when the row binds, so the same entry maps to a different key on a
		// different day.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
		icache.change_state(item,new SaveState(view.getContext()).isOpen(String.valueOf(pid),
				sdf.format(new Date())+item.getTime(), item.getName()));
		icache.item_check_view.setOnCheckedChangeListener(this);
		icache.item_check_view.setTag(position);
		return view;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The position comes from the tag that getView sets after attaching this listener.
		int postion= (Integer) buttonView.getTag();
		Detail item=(Detail) getItem(postion);
		SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
		LiveAlert live_alert = new LiveAlert();
		live_alert.setId(String.valueOf(pid));
		live_alert.setDate(sdf.format(new Date()));
		// The stored row is looked up with the time from AlertTools.getTime, while the SaveState
		// key uses the date followed by item.getTime().
		LiveAlertDetail save_detail = new DBToolsLiveAlert(buttonView.getContext()).getItem(live_alert.getId(),
				AlertTools.getTime(live_alert, item), item.getName());
		// A row is inserted only when none is stored and deleted only when one exists, so repeated
		// events with the same checked state neither duplicate nor double-delete rows.
		if (isChecked && save_detail == null) {
			new DBToolsLiveAlert(buttonView.getContext()).insertOrUpdateItem(new LiveAlertDetail(live_alert, item));
			new SaveState(buttonView.getContext()).changeState(live_alert.getId(),
					live_alert.getDate() + item.getTime(), item.getName(), true);
		} else if (!isChecked && save_detail != null) {
			new DBToolsLiveAlert(buttonView.getContext()).delete(save_detail);
			new SaveState(buttonView.getContext()).changeState(live_alert.getId(),
					live_alert.getDate() + item.getTime(), item.getName(), false);
		}
		// Runs after every event, including ones that changed nothing.
		new AlertTools(buttonView.getContext()).start();
	}


	private class ItemCache {
		private ImageView item_icon;
		private CheckBox item_check_view;
		private AlwaysMarqueeTextView item_text_tag;

		private ItemCache(View view) {
			item_icon = (ImageView) view.findViewById(R.id.item_icon);
			item_check_view = (CheckBox) view.findViewById(R.id.item_check_box);
			item_text_tag = (AlwaysMarqueeTextView) view.findViewById(R.id.item_text_tag);
		}

		/**
		 * INVISIBLE rather than GONE keeps the icon's and checkbox's space, so the text does not
		 * shift between rows. A hidden checkbox still takes the saved checked state.
		 */
		private void change_state(Detail item, boolean isChecked) {
			item_text_tag.setText(item.toString());
			item_check_view.setChecked(isChecked);
			if (item.isPlaying()) {
				item_icon.setVisibility(View.VISIBLE);
			} else {
				item_icon.setVisibility(View.INVISIBLE);
			}
			if(item.getCanCheck()){
				item_check_view.setVisibility(View.VISIBLE);
			}else{
				item_check_view.setVisibility(View.INVISIBLE);
			}
		}
	}
}
