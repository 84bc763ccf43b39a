/*
 * Caches the live-program screens in three tables: channel titles, plus focus items and programs
 * keyed by category id cid. The replace methods wipe the relevant rows and write the new data; the
 * get methods read them back into Channels and LiveProgramHomepage objects. Every method closes
 * the helper in finally, and errors are printed and give null or false.
 */
package com.galdeza.shockwave.music.util;

import android.content.Context;

import com.galdeza.shockwave.music.data.DatabaseHelper;
import com.galdeza.shockwave.music.model.live.Channel;
import com.galdeza.shockwave.music.model.live.Channels;
import com.galdeza.shockwave.music.model.live.Focus;
import com.galdeza.shockwave.music.model.live.LiveProgramHomepage;
import com.galdeza.shockwave.music.model.live.Program;
import com.j256.ormlite.dao.Dao;

import java.util.List;

public class DBToolsLive extends DatabaseHelper{

	 private Dao<Channel, Integer> dao_channel;
	 private Dao<Focus, Integer> dao_focus;
	 private Dao<Program, Integer> dao_program;
	 
	public DBToolsLive(Context context) {
		super(context);
		try {
			dao_channel = getDao(Channel.class);
			dao_focus = getDao(Focus.class);
			dao_program = getDao(Program.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取所有的标题块
	 * @return
	 */
	public Channels getTitles(){
	    	try {
			    Channels channels = new Channels();
				channels.setChannels(dao_channel.queryForAll());
				return channels;
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				close();
			}
			return null;
	}
	
	/**
	 * 更新标题
	 * @param models
	 * @return
	 */
	public boolean replaceTitles(List<Channel> models){
		// A null list leaves the stored titles untouched and returns false.
		if (null == models)
			close();
		else {
			try {
				// All existing titles are deleted first, so any title missing from the new list
				// disappears.
				dao_channel.delete(dao_channel.queryForAll());
				for (Channel item : models) {
					dao_channel.createOrUpdate(item);
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				close();
			}
		}
		return false;
	}
	/**
	 * 获取所有分类的焦点图、节目单
	 * @return
	 */
	public LiveProgramHomepage getPage(int cid){
 	   	try {
 	   		LiveProgramHomepage homepage = new LiveProgramHomepage();
 	        // Both lists are filtered to the one cid; in() with a single value acts as an equality
 	        // test.
 	        homepage.setFocus(dao_focus.query(dao_focus.queryBuilder().where().in("cid", cid).prepare()));
 	        homepage.setPrograms(dao_program.query(dao_program.queryBuilder().where().in("cid", cid).prepare()));
 	        // Each loaded program is run through init2Detail, while replacePage calls init2DB on
 	        // every program before saving it.
 	        for (Program item : homepage.getPrograms()) {
				item.init2Detail();
			}
 			return homepage;
 		} catch (Exception e) {
 			e.printStackTrace();
 		}finally {
 			close();
 		}
 		return null;
	}
	
	/**
	 * 更新分类的焦点图、节目单
	 * @return
	 */
	public boolean replacePage(LiveProgramHomepage data,int cid){
 	   	try {
 	   	    // Only rows for this cid are removed, so other categories' cached pages stay.
 	   	    dao_focus.delete(dao_focus.query(dao_focus.queryBuilder().where().in("cid", cid).prepare()));
 	   	    dao_program.delete(dao_program.query(dao_program.queryBuilder().where().in("cid", cid).prepare()));
 	   	    
 	   	    for (Focus item : data.getFocus()) {
 	   	    	// The cid is stamped onto every item so that getPage with the same cid finds it.
 	   	    	item.setCid(cid);
 	   	    	dao_focus.createOrUpdate(item);
			}
 	   	    for (Program item : data.getPrograms()) {
 	   	    	item.setCid(cid);
 	   	    	item.init2DB();//序列化
 	   	    	dao_program.createOrUpdate(item);
			}
 	   	    
 	   	    return true;
 		} catch (Exception e) {
 			e.printStackTrace();
 		}finally {
 			close();
 		}
 	   	return false;
	}
	    
}
