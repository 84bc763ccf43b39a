/*
 * Keeps a short list of past search keywords in the search history table. insertSearchingTable
 * adds a new keyword and trims the table, getSearchingList returns the keywords with the highest
 * id first, and clearSearching empties the table. Each call opens its own helper and only logs a
 * SQLException.
 */
package com.galdeza.shockwave.music.data;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SearchHistoryService {
  
	private Context mContext;
	
	private static final String TAG = SearchHistoryService.class.getSimpleName();

  	public SearchHistoryService(Context ContextBuilder) {
  		mContext = ContextBuilder;
	}
  	
  	public List<String> getSearchingList() {
  		
  		List<String> keywordsList = new ArrayList<String>();
  		DatabaseHelper dbHelper = new DatabaseHelper(mContext);
  		try {
  			QueryBuilder<SearchHistory, Integer> db = dbHelper.getSearchHistoryDao().queryBuilder();
  			// Descending id; only the keyword strings are returned, and the list is empty on
  			// error.
  			db.orderBy("id", false);
  			List<SearchHistory> ses = db.query();
  			
  			for(SearchHistory search : ses){
  				keywordsList.add(search.getKeyword());
  			}
  			
  		} catch (SQLException e) {
  			Log.e(TAG, e.getMessage());
  		}
  		
  		return keywordsList;
	}

  	public void clearSearching() {
  		DatabaseHelper dbHelper = new DatabaseHelper(mContext);
  		try {

			// Loads every row and deletes them all in one batch.
			List<SearchHistory> his = dbHelper.getSearchHistoryDao().queryForAll();
			dbHelper.getSearchHistoryDao().delete(his);
  			
  		} catch (SQLException e) {
  			Log.e(TAG, e.getMessage());
  		}
  		
	}
	
  	public void insertSearchingTable(String mKeyword) {
  		
  		DatabaseHelper dbHelper = new DatabaseHelper(mContext);
  		try {
  			// Exact match, so a repeated keyword is neither added again nor moved up the list; the
  			// trim below still runs.
  			List<SearchHistory> hisList = dbHelper.getSearchHistoryDao().queryForEq("keyword", mKeyword);
  			if (hisList.size() <= 0){
  				SearchHistory sh = new SearchHistory();
  				sh.setKeyword(mKeyword);
  				dbHelper.getSearchHistoryDao().createOrUpdate(sh);
  			}

  			// keep at most ten entries by dropping the oldest one
  			List<SearchHistory> allhis = dbHelper.getSearchHistoryDao().queryForAll();
  			// Only one row is removed per call, so the limit holds because each call adds at most
  			// one row: 10 rows plus a new keyword gives 11, the lowest id is deleted and 10
  			// remain.
  			if (allhis.size() >= 11) {
  				QueryBuilder<SearchHistory, Integer> db = dbHelper.getSearchHistoryDao().queryBuilder();
  				db.orderBy("id", true);
  				dbHelper.getSearchHistoryDao().delete(db.queryForFirst());
  			}

  		} catch (SQLException e) {
  			Log.e(TAG, e.getMessage());
  		}
  		
	}
}
