/*
 * Runs favorite, history and download lookups for the one program given at construction, using the
 * local programs and download tables through a new DatabaseHelper on each call. Favorite and
 * history rows are matched by the program id together with local_type, so the two lists stay
 * independent. Results come back both as return values and through an optional FinishedCallback,
 * which is called on the caller's thread before the method returns.
 */
package com.galdeza.shockwave.music.data;

import android.content.Context;
import android.util.Log;

import com.galdeza.shockwave.music.model.Program;
import com.galdeza.shockwave.music.util.SystemTools;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProgramService {

	public enum SourceType {
		LiveProgram, NormalProgram, MicroLiveProgram
	}

	private Program mProgram;
	private Context mContext;

	private static final String TAG = ProgramService.class.getSimpleName();

	public ProgramService(Context mContext, Program mProgram) {
		this.mContext = mContext;
		this.mProgram = mProgram;
	}

	public interface GetRelatedCallback {
		public void relatedProgramListLoaded();
	}

	public interface GetRatingCallback {
		public void ratingListLoaded();
	}

	public interface FinishedCallback {
		public void finished(boolean result);
	}

	/**
	 * Toggles the favorite. Example: with no FAVORITE row for id 42 it creates one, calls back
	 * true and returns true; a second call deletes the rows found, calls back false and returns
	 * false. A SQLException also gives false, so false alone does not tell removal from failure.
	 */
	public boolean add2Favorite(final FinishedCallback callback) {
		DatabaseHelper dbHelper = new DatabaseHelper(mContext);
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", mProgram.getId());
			map.put("local_type", LocalProgram.LocalType.FAVORITE);
			List<LocalProgram> favs = dbHelper.getLocalProgramData().queryForFieldValues(map);
			
			if (dbHelper.getLocalProgramData().queryForFieldValues(map).size() <= 0) {
				LocalProgram pro = new LocalProgram(mProgram);
				pro.setLocal_type(LocalProgram.LocalType.FAVORITE);
				pro.setCreate_time(SystemTools.getSystemDateTime());
				
				dbHelper.getLocalProgramData().create(pro);
				if (callback != null) {
					callback.finished(true);
				}
				return true;
			} else {
				dbHelper.getLocalProgramData().delete(favs);
				if (callback != null) {
					callback.finished(false);
				}
			}

		} catch (SQLException e) {
			Log.e(TAG, e.getMessage(), e);
			if (callback != null) {
				callback.finished(false);
			}
		}
		return false;
	}

	/**
	 * Deletes every FAVORITE row with this program id, with no callback; nothing happens if there
	 * is none.
	 */
	public void removeFavorite() {
		DatabaseHelper dbHelper = new DatabaseHelper(mContext);
		try {
			DeleteBuilder<LocalProgram, Integer> db = dbHelper.getLocalProgramData().deleteBuilder();
			
			db.where().eq("id", mProgram.getId()).and().eq("local_type", LocalProgram.LocalType.FAVORITE);
			db.delete();
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * Adds a HISTORY row only the first time; if one exists nothing changes, including
	 * create_time, so the history order keeps the first visit time. Callback false means either
	 * already present or an error.
	 */
	public void add2History(final FinishedCallback callback) {
		DatabaseHelper dbHelper = new DatabaseHelper(mContext);
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", mProgram.getId());
			map.put("local_type", LocalProgram.LocalType.HISTORY);
			List<LocalProgram> history = dbHelper.getLocalProgramData().queryForFieldValues(map);
			if (history.size() > 0) {
				// already in history, do nothing!!
				if (callback != null) {
					callback.finished(false);
				}
			} else {
				LocalProgram pro = new LocalProgram(mProgram);
				pro.setLocal_type(LocalProgram.LocalType.HISTORY);
				pro.setCreate_time(SystemTools.getSystemDateTime());
				dbHelper.getLocalProgramData().create(pro);
				if (callback != null) {
					callback.finished(true);
				}
			}

		} catch (SQLException e) {
			Log.e(TAG, e.getMessage(), e);
			if (callback != null) {
				callback.finished(false);
			}
		}
	}

	/**
	 * True if any FAVORITE row has this program id; false when none does or a SQLException occurs.
	 */
	public boolean getFavState() {
		DatabaseHelper dbHelper = new DatabaseHelper(mContext);
		try {
			QueryBuilder<LocalProgram, Integer> db = dbHelper.getLocalProgramData().queryBuilder();
			db.where().eq("local_type", LocalProgram.LocalType.FAVORITE).and().eq("id", mProgram.getId());
			List<LocalProgram> favList = db.query();
			if (favList.size() > 0) {
				return true;
			}
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return false;
	}

	/**
	 * True if any download row has this program id whatever its file_state, so stopped or failed
	 * downloads also count.
	 */
	public boolean getDownState() {
		DatabaseHelper dbHelper = new DatabaseHelper(mContext);
		try {
			List<Download> downList = dbHelper.getDownloadDao().queryForEq("id", mProgram.getId());
			if (downList.size() > 0) {
				return true;
			}
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return false;
	}
}
