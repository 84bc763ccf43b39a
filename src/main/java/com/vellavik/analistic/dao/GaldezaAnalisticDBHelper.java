/*
 * Owns the one SQLite database that holds the three analytics event tables and hands out cached
 * ORMLite DAOs for them. Callers get the shared instance through getHelper, which counts each
 * call, and must pair every getHelper with one close. Only when that count drops to zero is the
 * connection released and the instance and cached DAOs cleared, so the next getHelper builds a
 * fresh helper. onCreate builds the three tables, onUpgrade drops and rebuilds them, and
 * getDaoByType maps an event's type code to the matching DAO.
 */
package com.vellavik.analistic.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 数据库管理类
 */
public class GaldezaAnalisticDBHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "galdeza_analistic_oper.db";
	/**
	 * Raising this value makes the open helper call onUpgrade, which discards every stored event.
	 */
	private static final int DATABASE_VERSION = 1;

	private static GaldezaAnalisticDBHelper helper = null;
	/**
	 * Counts getHelper calls not yet balanced by close; it is static so it outlives helper being
	 * reset to null.
	 */
	private static final AtomicInteger usageCounter = new AtomicInteger(0);
	
	private Dao<GaldezaOperEvent,Integer> operDao = null;
	private Dao<GaldezaVideoEvent,Integer> videoDao = null;
	private Dao<GaldezaVisitEvent,Integer> visitDao = null;
	
	private GaldezaAnalisticDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource source) {
		try {
			Log.i(GaldezaAnalisticDBHelper.class.getName(), "onCreate");
			// A failure is only logged, so any table after the failing one is not created and no
			// exception reaches the caller.
			TableUtils.createTable(connectionSource, GaldezaOperEvent.class);
			TableUtils.createTable(connectionSource, GaldezaVideoEvent.class);
			TableUtils.createTable(connectionSource, GaldezaVisitEvent.class);
		} catch (SQLException e) {
			Log.e(GaldezaAnalisticDBHelper.class.getName(), "Can't create oper database", e);
		}
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource source,
			int oldVersion, int newVersion) {
		try {
			// drop all tables and create them again
			Log.i(GaldezaAnalisticDBHelper.class.getName(), "onUpgrade");
			// The true argument ignores errors such as a missing table, then onCreate rebuilds
			// empty tables, so an upgrade loses all queued events.
			TableUtils.dropTable(connectionSource,GaldezaOperEvent.class,true);
			TableUtils.dropTable(connectionSource,GaldezaVisitEvent.class,true);
			TableUtils.dropTable(connectionSource,GaldezaVideoEvent.class,true);
			onCreate(db, connectionSource);
		} catch (SQLException ex) {
			Log.e(GaldezaAnalisticDBHelper.class.getName(),
					"Can't drop databases : " + ex.getMessage());
		}

	}
	
	public static synchronized GaldezaAnalisticDBHelper getHelper(Context context){
		if (helper == null){
			// Only the first caller's context builds the helper; contexts passed on later calls
			// are ignored until close resets it.
			helper = new GaldezaAnalisticDBHelper(context);
		}
		usageCounter.incrementAndGet();
		return helper;
	}
	
	public Dao<GaldezaOperEvent,Integer> getOperDao() throws SQLException{
		if (operDao == null){
			// Built on first use and reused until close clears it; the other two DAO getters
			// follow the same rule.
			operDao = getDao(GaldezaOperEvent.class);
		}
		return operDao;
	}
	
	public Dao<GaldezaVisitEvent,Integer> getVisitDao() throws SQLException{
		if (visitDao == null){
			visitDao = getDao(GaldezaVisitEvent.class);
		}
		return visitDao;
	}
	
	public Dao<GaldezaVideoEvent,Integer> getVideoDao() throws SQLException{
		if (videoDao == null){
			videoDao = getDao(GaldezaVideoEvent.class);
		}
		return videoDao;
	}
	
	public Dao<? extends GaldezaBaseEvent,Integer> getDaoByType(int type) throws SQLException{
		Dao<? extends GaldezaBaseEvent,Integer> dao = null;
		// 类型 ：visit  video  oper
		switch (type) {
		// These codes are the getType() values of GaldezaVisitEvent (97), GaldezaVideoEvent (98) and
		// GaldezaOperEvent (99); any other type returns null.
		case 97:
			dao = getVisitDao();
			break;
		case 98:
			dao = getVideoDao();
			break;
		case 99:
			dao = getOperDao();
			break;
		}
		return dao;
	}
	
	@Override
	public void close() {
		synchronized (GaldezaAnalisticDBHelper.class) {
		// 当实例数歸零时才釋放數據庫連接
		if (usageCounter.decrementAndGet() == 0) {
			super.close();
			operDao = null;
			videoDao = null;
			visitDao = null;
			helper = null;
		}
		}
	}
}
