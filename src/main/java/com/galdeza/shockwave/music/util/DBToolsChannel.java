/*
 * Stores a two-level channel tree through DatabaseHelper's channel DAO. Root rows carry cip -1 and
 * each child's cip holds its parent's cid; replace writes that layout and getData rebuilds the
 * tree from it. Errors are only logged, so getData may return an empty or partial list and replace
 * returns false.
 */
package com.galdeza.shockwave.music.util;

import android.content.Context;
import android.util.Log;

import com.galdeza.shockwave.music.data.DatabaseHelper;
import com.galdeza.shockwave.music.model.Channel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DBToolsChannel {
	private  final static String TAG = DBToolsChannel.class.getSimpleName();
	
	private Context mContext;
	public DBToolsChannel(Context mcontext) {
		this.mContext = mcontext;
	}
	
	/**
	 * 获取数据
	 * @return
	 */
	public List<Channel> getData(){
		List<Channel> data = new ArrayList<Channel>();
		try {
			DatabaseHelper dbHelper = DatabaseHelper.newInstance(mContext);
			// Only rows with cip -1 are roots, and their children are fetched with one query per
			// root, so deeper levels are not read.
			List<Channel> models = dbHelper.getChannelDao().queryForEq("cip", -1);
			for (Channel item : models) {
				item.addChilds(dbHelper.getChannelDao().queryForEq("cip", item.getCid()));
				data.add(item);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return data;
	}

	/**
	 * 更新channel
	 * @param data
	 * @return
	 */
	public boolean replace(Collection<?> data){
			try {
				DatabaseHelper dbHelper = DatabaseHelper.newInstance(mContext);
				// Every existing channel row is removed first, so afterwards the table holds only
				// the given collection; an item that is not a Channel fails the cast and gives
				// false.
				dbHelper.getChannelDao().delete(dbHelper.getChannelDao().queryForAll());
				for (Object item : data) {			
					dbHelper.getChannelDao().create((Channel)item);
					List<Channel> list = ((Channel)item).getChild();
					for (Channel dataItem : list) {
						// Each child is linked by copying its parent's cid into cip before the
						// child is written.
						dataItem.setCip(((Channel)item).getCid());
						dbHelper.getChannelDao().create(dataItem);
					}
				}
				return true;	
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
				
				try {
					return false;	
				} catch (Exception e2) {
					Log.e(TAG, e2.getMessage(), e2);
				}
			}
			return false;
	}
}
