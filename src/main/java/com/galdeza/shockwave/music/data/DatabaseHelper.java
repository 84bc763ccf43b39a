/*
 * Opens the app's SQLite database through OrmLite, creates ten entity tables on first run and
 * hands out one cached DAO per entity. The services in this package build a helper, call a getter
 * such as getLocalProgramData, and run queries on the DAO it returns. Each getter creates its DAO
 * on the first call and reuses it for that helper instance. Any rise in the version number makes
 * onUpgrade drop every table and rebuild them through onCreate, so stored favorites, history,
 * downloads and search terms are discarded rather than migrated.
 */
package com.galdeza.shockwave.music.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galdeza.shockwave.music.model.Channel;
import com.galdeza.shockwave.music.model.CustomHome;
import com.galdeza.shockwave.music.model.live.Focus;
import com.galdeza.shockwave.music.model.live.LiveAlertDetail;
import com.galdeza.shockwave.music.model.live.Program;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * File name of the database; changing it opens a separate, empty database without any of the
	 * existing rows.
	 */
	private static final String DATABASE_NAME = "android.shockwave.db";
	/**
	 * Raising this makes Android call onUpgrade on the next open, which drops and recreates all
	 * tables; a schema change to any entity needs a bump here or the old columns stay.
	 */
	private static final int DATABASE_VERSION = 9;

	private static final String TAG = DatabaseHelper.class.getName();

	private Dao<LocalUser, Integer> localUserDataDao = null;
	private Dao<LocalProgram, Integer> localProgramDataDao = null;
	private Dao<Download, Integer> downloadDataDao = null;
	private Dao<SearchHistory, Integer> searchHistoryDao = null;
	private Dao<CustomHome, Integer> customHomeSectionDao = null;
    private Dao<LiveAlertDetail, Integer> liveAlertDao=null;
	private Dao<Channel, Integer> channelDao=null;
	/**
	 * Fully qualified because the live Channel has the same simple name as the imported model
	 * Channel; the two map to separate tables.
	 */
	private Dao<com.galdeza.shockwave.music.model.live.Channel, Integer> liveChannel = null;
	private Dao<Focus, Integer> liveFocus = null;
	private Dao<Program, Integer> liveProgram = null;
	/**
	 * Shared instance filled by newInstance; the services below build their own helpers with the
	 * constructor instead.
	 */
	public static DatabaseHelper mInstance;

	
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Returns the shared helper, constructing it on the first call with the given context; later
	 * calls ignore their context argument.
	 */
	public static DatabaseHelper newInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DatabaseHelper(context);
		}
		return mInstance;
	}

	/**
	 * This is called when the database is first created. Usually you should
	 * call createTable statements here to create the tables that will store your
	 * data.
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		// Runs when the database is first created. A failure part way is only logged, so tables
		// after the failing one stay missing and later DAO queries on them throw SQLException.
		try {
			TableUtils.createTable(connectionSource, LocalUser.class);
			TableUtils.createTable(connectionSource, LocalProgram.class);
			TableUtils.createTable(connectionSource, Download.class);
			TableUtils.createTable(connectionSource, SearchHistory.class);
			TableUtils.createTable(connectionSource, CustomHome.class);
            TableUtils.createTable(connectionSource, LiveAlertDetail.class);
			TableUtils.createTable(connectionSource, Channel.class);
			TableUtils.createTable(connectionSource, com.galdeza.shockwave.music.model.live.Channel.class);
			TableUtils.createTable(connectionSource, Focus.class);
			TableUtils.createTable(connectionSource, Program.class);
		} catch (SQLException e) {
			Log.e(TAG, "Unable to create databases", e);
		}
	}

	/**
	 * This is called when your application is upgraded and it has a higher
	 * version number. This allows you to adjust the various data to match the
	 * new version number.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVer, int newVer) {
		// Each drop passes ignoreErrors true, so a table that never existed does not stop the
		// rest; onCreate then rebuilds the full set. The two version numbers are used only in the
		// log message.
		try {
			TableUtils.dropTable(connectionSource, LocalUser.class, true);
			TableUtils.dropTable(connectionSource, LocalProgram.class, true);
			TableUtils.dropTable(connectionSource, Download.class, true);
			TableUtils.dropTable(connectionSource, SearchHistory.class, true);
			TableUtils.dropTable(connectionSource, CustomHome.class, true);
			TableUtils.dropTable(connectionSource, SearchHistory.class, true);
            TableUtils.dropTable(connectionSource, LiveAlertDetail.class, true);
			TableUtils.dropTable(connectionSource, Channel.class, true);
			TableUtils.dropTable(connectionSource, com.galdeza.shockwave.music.model.live.Channel.class, true);
			TableUtils.dropTable(connectionSource, Focus.class, true);
			TableUtils.dropTable(connectionSource, Program.class, true);
			onCreate(db, connectionSource);
		} catch (SQLException e) {
			Log.e(TAG, "Unable to upgrade database from version " + oldVer + " to new " + newVer, e);
		}
	}

	/**
	 * Every getter below follows the same pattern: the first call asks OrmLite for the DAO and
	 * stores it in its field, and later calls on this helper return the stored one.
	 */
	public Dao<LocalUser, Integer> getLocalUserData() throws SQLException {

		if (localUserDataDao == null) {
			localUserDataDao = getDao(LocalUser.class);
		}
		return localUserDataDao;
	}

	public Dao<LocalProgram, Integer> getLocalProgramData() throws SQLException {
		if (localProgramDataDao == null) {
			localProgramDataDao = getDao(LocalProgram.class);
		}
		return localProgramDataDao;
	}
	public Dao<Download, Integer> getDownloadDao() throws SQLException {
		if (downloadDataDao == null) {
			downloadDataDao = getDao(Download.class);
		}
		return downloadDataDao;
	}
	public Dao<SearchHistory, Integer> getSearchHistoryDao() throws SQLException {
		if (searchHistoryDao == null) {
			searchHistoryDao = getDao(SearchHistory.class);
		}
		return searchHistoryDao;
	}
	public Dao<CustomHome, Integer> getCustomSelectionDao() throws SQLException {
		if (customHomeSectionDao == null) {
			customHomeSectionDao = getDao(CustomHome.class);
		}
		return customHomeSectionDao;
	}
	public Dao<LiveAlertDetail, Integer> getLiveAlertDao() throws SQLException{
		if (liveAlertDao == null){
			liveAlertDao = getDao(LiveAlertDetail.class);
		}
		return liveAlertDao;
	}

	public Dao<Channel, Integer> getChannelDao() throws SQLException{
		if(channelDao == null){
			channelDao = getDao(Channel.class);
		}
		return channelDao;
	}

	public Dao<com.galdeza.shockwave.music.model.live.Channel, Integer> getLiveChannelDao() throws SQLException {
		if (liveChannel == null) {
			liveChannel = getDao(com.galdeza.shockwave.music.model.live.Channel.class);
		}
		return liveChannel;
	}

	public Dao<Focus, Integer> getLiveFocusDao() throws SQLException {
		if (liveFocus == null) {
			liveFocus = getDao(Focus.class);
		}
		return liveFocus;
	}

	public Dao<Program, Integer> getLiveProgramDao() throws SQLException {
		if (liveProgram == null) {
			liveProgram = getDao(Program.class);
		}
		return liveProgram;
	}

	/**
	 * Close the database connections.
	 */
	@Override
	public void close() {
		// Closes only the underlying connection; the cached DAO fields keep their values.
		super.close();
	}




}
