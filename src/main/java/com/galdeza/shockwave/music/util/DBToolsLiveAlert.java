/*
 * Stores live-program reminders as LiveAlertDetail rows, each with an alert_time, and keeps a
 * per-id count in SaveCount in step with them. AlertTools uses getNextAlertItem to pick the next
 * alarm time, AlarmReceiver uses getList and delete once it fires, and insertOrUpdateItem adds
 * reminders. Every method closes the helper in finally, and the shown callers build a new instance
 * for each call.
 */
package com.galdeza.shockwave.music.util;

import android.content.Context;
import android.util.Log;

import com.galdeza.shockwave.music.data.DatabaseHelper;
import com.galdeza.shockwave.music.model.live.LiveAlertDetail;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBToolsLiveAlert extends DatabaseHelper{
	/**
	 * Kept so SaveCount can be created on inserts and deletes.
	 */
	private Context context;
	private final static  String TAG = DBToolsLiveAlert.class.getSimpleName();
	private Dao<LiveAlertDetail, Integer> dao;

	public DBToolsLiveAlert(Context context) {
		super(context);
		this.context = context;
		try {
			dao = getDao(LiveAlertDetail.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取所有时间的提醒列表
	 * 
	 * @param date
	 * @return
	 */
	public List<LiveAlertDetail> getList(Date date) {
		try {
			// Only rows whose alert_time equals the given date are returned, so all share one
			// time; an error gives null.
			PreparedQuery<LiveAlertDetail> query = dao.queryBuilder().orderBy("alert_time", true).where().in("alert_time", date).prepare();
			List<LiveAlertDetail> list = dao.query(query);
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			close();
		}

		return null;
	}
	
	/**
	 * 获取记录个数
	 * @param pid
	 * @return
	 */
	public long getListCount(String pid){
		try {
			// Counts rows with this id; an error gives 0, the same as no rows.
			List<LiveAlertDetail> list= dao.queryForEq("id", pid);
			return list.size();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			close();
		}
		return 0;
	}
	
	/**
	 * 获取最近的提醒的item
	 * @return
	 */
	public Date getNextAlertItem(){
		try {
			// The earliest alert_time wins, even one already in the past; null when the table is
			// empty or on error.
			PreparedQuery<LiveAlertDetail> query = dao.queryBuilder().orderBy("alert_time", true).prepare();
			LiveAlertDetail item = dao.queryForFirst(query);
			if (item != null) {
				return item.getAlert_time();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			close();
		}
		return null;
	}
	
	/**
	 * 根据ID获取alert的item信息
	 * @param id
	 * @return
	 */
	public LiveAlertDetail getItem(String id,Date data,String channel_name) {
		try {
			// Only non-null arguments become match conditions, so passing null drops that field
			// from the query.
			Map<String, Object> ts = new HashMap<String, Object>();
			if (id != null)
				ts.put("id", id);
			if (data != null)
				ts.put("alert_time",data);
			if (channel_name != null)
				ts.put("name", channel_name);
			List<LiveAlertDetail> models = dao.queryForFieldValues(ts);
			// The first match, or null when nothing matches; an error instead returns a new empty
			// LiveAlertDetail.
			return models.size() > 0 ? models.get(0) : null;
		} catch (Exception e) {
			Log.e(TAG, "\u9429\u5b58\u6331\u68f0\u52eb\u757e\u93c1\u7248\u5d41\u947e\u5cf0\u5f47\u6fb6\u8fab\u89e6!"+e.getMessage());
		} finally {
			close();
		}
		return new LiveAlertDetail();
	}
	
	/**
	 * 添加或更新预约item
	 * @param item
	 * @return
	 */
	public boolean insertOrUpdateItem(LiveAlertDetail item) {
		if (item == null)
			close();
		else {
			try {
				Dao.CreateOrUpdateStatus status = dao.createOrUpdate(item);
			    // The count is raised only when a new row is created, not when an existing row is
			    // updated.
			    if (status.isCreated())
			        new SaveCount(context).addCount(item.getId());
				if (status.isCreated() || status.isUpdated())
					return true;
			} catch (Exception e) {
			    Log.e(TAG,e.getMessage(), e);
			}finally{
				close();
			}
		}
		return false;
	}
	
	/**
	 * 从通知列表中删除
	 * @param items
	 * @return
	 */
	public boolean delete(LiveAlertDetail items){
		try {
			dao.delete(items);
			// The count is reduced only after the row delete succeeds; if the delete throws, the
			// count is kept and false is returned.
			new SaveCount(context).reduceCount(items.getId());
			return true;
		} catch (Exception e) {
			Log.e(TAG,"\u9429\u5b58\u6331\u68f0\u52eb\u757e\u93c1\u7248\u5d41\u9352\u72bb\u6ace\u95bf\u6b12\ue1e4!"+e.getMessage());
		}finally {
			close();
		}
		return false;
	}

}
