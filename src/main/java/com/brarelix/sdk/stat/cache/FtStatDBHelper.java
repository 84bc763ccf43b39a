/*
 * Keeps pending statistics events in a SQLite database with two tables that have identical
 * columns. New events go into the main table, and the backup table holds the batch currently being
 * sent. Events move between the tables in bulk, by copying every row and then deleting the source.
 * This lets a caller stage main into backup and read backup, then clear backup on success or move
 * it back to main on failure. Every data method is synchronized on the helper, gets its handle
 * through getWritableDatabaseTwice, and does nothing when that returns null.
 */
package com.brarelix.sdk.stat.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brarelix.sdk.base.log.FtLog;
import com.brarelix.sdk.stat.data.FtStatEvent;

import java.util.LinkedList;

/**
 * FtStatDBHelper
 * 
 * FtStatSdk使用的专用的存储数据的数据库
 * 
 *
 */
public class FtStatDBHelper extends SQLiteOpenHelper {
	private static final String tag = FtStatDBHelper.class.getSimpleName();
	
	private static final String dbName = "ftstatevent";							///< 数据库的名称
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs. onUpgrade
	 * drops and recreates both tables, so any stored events are discarded.
	 */
	private static final int dbVersion = 2;										///< 数据库版本号
	private static final String tableName = "ftstatevent";						///< 主数据区的名称
	/**
	 * Must keep the same column list and order as the main table, because the moves copy rows with
	 * select * and insert them by position.
	 */
	private static final String backupTableName = "ftstatevemtbackup";			///< 待发送数据区的名称
	
	public static final String typeName = "type";								///< typeName，对应于FtStatEvent.getTypeString()
	public static final String eventName = "event";								///< eventName，对应于FtStatEvent.getEventId()
	public static final String label1Name = "label1";							///< label1Name，对应于FtStatEvent.getLabel1()
	public static final String label2Name = "label2";							///< label2Name，对应于FtStatEvent.getLabel2()
	public static final String num1Name = "num1";								///< num1Name，对应于FtStatEvent.getNum1()
	public static final String num2Name = "num2";								///< num2Name，对应于FtStatEvent.getNum2()
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		if (db != null) {
			try {
				// A SQLException from either statement is logged and not rethrown, so opening the
				// helper continues past it.
				db.execSQL("CREATE TABLE " + tableName + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + 
						typeName + " TEXT, " + eventName + " TEXT, " + label1Name + " TEXT, " + label2Name + " TEXT, " + 
						num1Name + " INTEGER, " + num2Name + " INTEGER);");
				db.execSQL("CREATE TABLE " + backupTableName + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + 
						typeName + " TEXT, " + eventName + " TEXT, " + label1Name + " TEXT, " + label2Name + " TEXT, " + 
						num1Name + " INTEGER, " + num2Name + " INTEGER);");
			} catch (SQLException e) {
				FtLog.w(tag, e);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (db != null) {
			try {
				// Nothing is migrated: rows in both tables are dropped before recreation, whatever
				// oldVersion was.
				db.execSQL("DROP TABLE IF EXISTS " + tableName);
				db.execSQL("DROP TABLE IF EXISTS " + backupTableName);
				db.execSQL("CREATE TABLE " + tableName + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + 
						typeName + " TEXT, " + eventName + " TEXT, " + label1Name + " TEXT, " + label2Name + " TEXT, " + 
						num1Name + " INTEGER, " + num2Name + " INTEGER);");
				db.execSQL("CREATE TABLE " + backupTableName + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + 
						typeName + " TEXT, " + eventName + " TEXT, " + label1Name + " TEXT, " + label2Name + " TEXT, " + 
						num1Name + " INTEGER, " + num2Name + " INTEGER);");
			} catch (SQLException e) {
				FtLog.w(tag, e);
			}
		}
	}
	
	public FtStatDBHelper(Context context) {
		super(context, dbName, null, dbVersion);
	}
	
	/**
	 * 插入一条数据，注意该数据插入到主数据区
	 * 
	 * @param event
	 */
	public synchronized void insert(FtStatEvent event) {
		if (event != null) {
			long start = System.currentTimeMillis();
			FtLog.v(tag, "insert stat event:", event.toJsonString());
			SQLiteDatabase db = getWritableDatabaseTwice();
			if (db != null) {
				ContentValues value = new ContentValues();
				value.put(typeName, event.getTypeString());
				value.put(eventName, event.getEventId());
				value.put(label1Name, event.getLabel1());
				value.put(label2Name, event.getLabel2());
				value.put(num1Name, event.getNum1());
				value.put(num2Name, event.getNum2());
				// Inserts always target the main table. Rows reach the backup table only through
				// moveMainDataToBackup.
				db.insert(tableName, "null", value);
				// The handle is closed after each insert, so every call opens the database again.
				db.close();
				FtLog.v(tag, "insert cost time ", System.currentTimeMillis() - start);
			}
		}
	}
	
	/**
	 * 读取所有的数据，读取的是待发送的数据
	 * 
	 * @return
	 */
	public synchronized LinkedList<FtStatEvent> getBackupData() {
		LinkedList<FtStatEvent> evenList = null;
		long start = System.currentTimeMillis();
		SQLiteDatabase db = getWritableDatabaseTwice();
		if (db != null) {
			// Passes no selection or ordering, so every backup row is returned in the order SQLite
			// yields them.
			Cursor cursor = db.query(backupTableName, null, null, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				evenList = new LinkedList<FtStatEvent>();
				if (cursor.moveToFirst()) {
					do {
						FtStatEvent event = FtStatEvent.createByCursor(cursor);
						evenList.add(event);
					} while (cursor.moveToNext());
				}
				cursor.close();
				FtLog.v(tag, "getBackupData cost time ", System.currentTimeMillis() - start);
			} else {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		// Null, not an empty list, when the database could not be opened or the backup table has
		// no rows. FtStatCache.readToSend checks for this before merging.
		return evenList;
	}
	
	/**
	 * 将主要存储区的数据整体转移到待发送区域，注意，该过程没有使用事务，建议直接刚从待发送区读取完数据后就启动此过程
	 */
	public synchronized void moveMainDataToBackup() {
		long start = System.currentTimeMillis();
		SQLiteDatabase db = getWritableDatabaseTwice();
		if (db != null) {
			// Copies every column, _id included, so a row keeps its id when it moves into backup.
			// The delete that follows is a separate statement.
			db.execSQL("insert into " + backupTableName + " select * from " + tableName);
			db.delete(tableName, null, null);
			db.close();
			FtLog.v(tag, "moveMainDataToBackup cost time ", System.currentTimeMillis() - start);
		}
	}
	
	/**
	 * 将待发送区数据，转移到主要存储区，注意，该过程没有使用事务，建议直接刚从待发送区读取完数据，并直接加入到待发送区后启动该过程
	 */
	public synchronized void moveBackupDataToMain() {
		long start = System.currentTimeMillis();
		SQLiteDatabase db = getWritableDatabaseTwice();
		if (db != null) {
			// The reverse move, run when a send fails and at the start of each read. Rows from an
			// unsent batch rejoin main, so they are staged again with newer events.
			db.execSQL("insert into " + tableName + " select * from " + backupTableName);
			db.delete(backupTableName, null, null);
			db.close();
			FtLog.v(tag, "moveBackupDataToMain cost time ", System.currentTimeMillis() - start);
		}
	}
	
	/**
	 * 清空待发送区域
	 */
	public synchronized void clearBackupData() {
		long start = System.currentTimeMillis();
		SQLiteDatabase db = getWritableDatabaseTwice();
		if (db != null) {
			// Deletes only backup rows. Events inserted into main while a send was in progress
			// stay queued for the next one.
			db.delete(backupTableName, null, null);
			db.close();
			FtLog.v(tag, "clearBackupData cost time ", System.currentTimeMillis() - start);
		}
	}
	
	/**
	 * 获取数据库句柄，最多尝试两次，失败时返回null
	 * @return
	 */
	public SQLiteDatabase getWritableDatabaseTwice() {
		SQLiteDatabase db = null;
		try {
			// Any exception on the first attempt triggers exactly one retry. A second failure is
			// swallowed and null is returned, which each caller treats as "skip this operation".
			db = getWritableDatabase();
		} catch (Exception e) {
			try {
				db = getWritableDatabase();
			} catch (Exception e2) {
				
			}
		}
		return db;
	}
}
