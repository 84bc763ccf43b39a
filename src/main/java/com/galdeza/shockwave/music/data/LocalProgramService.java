/*
 * Reads and deletes rows of the local programs table, opening a new helper on each call. Both list
 * methods filter on local_type and sort by create_time, newest first; on a SQLException they log
 * it and return an empty list, never null.
 */
package com.galdeza.shockwave.music.data;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LocalProgramService {

	public static final String TAG = LocalProgramService.class.getSimpleName();

	public List<LocalProgram> getAllFavorites(Context mContext) {
		List<LocalProgram> mList = new ArrayList<LocalProgram>();
		DatabaseHelper dbHelper = new DatabaseHelper(mContext);
		try {
			QueryBuilder<LocalProgram, Integer> mQueryBuilder = dbHelper.getLocalProgramData().queryBuilder();
			// false selects descending order, so the latest create_time comes first.
			mQueryBuilder.orderBy("create_time", false);
			mQueryBuilder.where().eq("local_type", LocalProgram.LocalType.FAVORITE);
			mList = mQueryBuilder.query();
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage());
		}
		return mList;
	}

	public List<LocalProgram> getAllHistorys(Context mContext) {
		List<LocalProgram> mList = new ArrayList<LocalProgram>();
		DatabaseHelper dbHelper = new DatabaseHelper(mContext);
		try {
			QueryBuilder<LocalProgram, Integer> mQueryBuilder = dbHelper.getLocalProgramData().queryBuilder();
			mQueryBuilder.orderBy("create_time", false);
			mQueryBuilder.where().eq("local_type", LocalProgram.LocalType.HISTORY);
			mList = mQueryBuilder.query();
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage());
		}
		return mList;
	}

	/**
	 * OrmLite deletes the given rows by their generated _id, so the objects need the key they got
	 * from a query on this table; returns true when at least one row was removed and false when
	 * none was or a SQLException occurred.
	 */
	public boolean deleteByIdList(Context mContext, List<LocalProgram> tableids) {
		DatabaseHelper dbHelper = new DatabaseHelper(mContext);
		try {
			return dbHelper.getLocalProgramData().delete(tableids) > 0;
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage());
		}
		return false;
	}

}
