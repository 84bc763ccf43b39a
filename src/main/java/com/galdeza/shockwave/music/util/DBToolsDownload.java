/*
 * Keeps the download queue as one Download row per file, each with a file_state such as WAITING,
 * STARTED, STOPED, DONE or FAILED. Callers add or update rows, ask whether anything is active,
 * fetch the next waiting item, stop waiting items, and delete rows together with their files on
 * disk. Every public method calls close() in a finally block, so each call ends by closing the
 * helper. Errors are printed and turned into false, -1 or null results.
 */
package com.galdeza.shockwave.music.util;

import android.content.Context;

import com.galdeza.shockwave.music.data.DatabaseHelper;
import com.galdeza.shockwave.music.data.Download;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DBToolsDownload extends DatabaseHelper{

	 /**
	  * Stays null if the lookup in the constructor fails; each method then fails inside its try
	  * and returns its failure value.
	  */
	 private Dao<Download, Integer> dao;
	
	public DBToolsDownload(Context context) {
		super(context);
		try {
			dao = getDao(Download.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除item
	 * @param items
	 * @throws Exception
	 */
	private void deleteItems(List<Download> items)throws Exception{
		for (Download item : items) {
			 dao.delete(item);
			 // The row is deleted before its file, and the file delete's result is ignored, so a
			 // missing file does not stop the loop.
			 deleteFile(item.getFile_path());
		}
	}
	
	/**
	 * 查询item
	 * @param columnName
	 * @param values
	 * @return
	 * @throws Exception
	 */
	private List<Download> query_list(String columnName, Object... values)
			throws Exception {
		// in() matches any of the given values, so passing several states fetches rows in any of
		// them.
		PreparedQuery<Download> query = dao
				.queryBuilder().where().in(columnName, values).prepare();
		List<Download> list = dao.query(query);
		return list;
	}
	
	private Download query_item(String columnName, Object... values)
			throws Exception {
		PreparedQuery<Download> query = dao
				.queryBuilder().where().in(columnName, values).prepare();
		// queryForFirst gives null when no row matches.
		Download item = dao.queryForFirst(query);
		return item;
	}
   
	 /**
	  * 删除文件
	  * @param path
	  * @return
	  */
   private boolean deleteFile(String path){
	   File file = new File(path);
	   return  file.delete();
   }
	
	/**
	 * 添加或更新记录
	 * @param item
	 * @return
	 */
	public boolean insertOrUpdateItem(Download item) {
		if (item == null)
			close();
		else {
			try {
				Dao.CreateOrUpdateStatus status = dao.createOrUpdate(item);
				// True when a row was inserted or changed; a null item only closes the helper and
				// returns false.
				if (status.isCreated() || status.isUpdated())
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
	 * 下载任务
	 */
	public boolean haseDownload(){
		try {
			// Any row still STARTED or WAITING counts as pending work.
			List<Download> list_file = query_list("file_state",Download.FileState.STARTED,Download.FileState.WAITING);
			return list_file.size()>0?true :false;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			close();
		}
		return false;
	}
	/**
	 * 停止下载
	 */
	public void stopAll() {
			try {
				// Only WAITING rows become STOPED; rows already STARTED keep their state.
				List<Download> list = query_list("file_state", Download.FileState.WAITING);
				for (Download model : list) {
					model.setFile_state(Download.FileState.STOPED);
					dao.createOrUpdate(model);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				close();
			}
	}
	
	public List<Download> getDownloadItems(){
		try {
			List<Download> list = query_list("file_state", Download.FileState.STARTED);
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			close();
		}

		return null;
	}

	/**
	 * 获取可编辑的项目
	 * @return
	 */
	public List<Download> getEditItems(){
		try {
			// These are the states with no transfer under way; an empty result becomes an empty
			// list, while an error gives null.
			List<Download> list = query_list("file_state", Download.FileState.UNKNOWN,Download.FileState.STOPED,Download.FileState.DONE,Download.FileState.FAILED);
			if (list!=null) {
				return list;
			}else {
				return new ArrayList<Download>();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			close();
		}

		return null;
	}
	
    public Download getDownloadItem(int id){
    	try {
			Download item = query_item("id", id);
			return item;
		} catch (Exception e) {
			 e.printStackTrace();
		}finally {
			close();
		}
		return null;
    }

    public Download getNextItem(){
    	try {
			Download item = query_item("file_state", Download.FileState.WAITING);
			return item;
		} catch (Exception e) {
			 e.printStackTrace();
		}finally {
			close();
		}
		return null;
    }
    
    /**
     * 更新
     * @param item
     * @return
     */
    public int updateItem(Download item){
    	if (item == null)
			close();
		else {
			try {
				// The row must already exist: a null item, a missing row or an error gives -1;
				// otherwise the count returned by update is passed back.
				Download models = query_item("id",item.getId());
				if (models !=null) 
					return dao.update(item);
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				close();
			}
		}
		return -1;
    }
   
    public List<Download> getAll(){
    	try {
			return dao.queryForAll();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			close();	
		}
		return null;
    }
    
    
	/**
	 * 删除项目
	 * 
	 * @param items
	 * @return
	 */
	public List<Download> delete(List<Download> items) {
		try {
			deleteItems(items);
			// Returns the rows left after deletion, or null on error; rows deleted before a
			// failure stay deleted.
			return dao.queryForAll();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			close();
		}
		return null;
	}
	
	public void clean(){
		try {
			// Removes every row along with its file on disk.
			List<Download> list =dao.queryForAll();
			deleteItems(list);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			 this.close();
		}
	}
}
