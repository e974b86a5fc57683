/*
 * Opens the app's SQLite database "movies.db" once and keeps it open, with two tables: history and
 * downinfo. The database is reached through the singleton from getInstance, whose constructor
 * opens a writable handle right away. Every query and update method then uses that shared db
 * field. Schema setup goes through SQLiteOpenHelper: onCreate builds both tables, and onUpgrade
 * migrates history when the stored version is 2 and then runs onCreate. Because both CREATE
 * statements use "if not exists", running onCreate after an upgrade does not touch tables that
 * already exist.
 */
package com.obrefen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obrefen.bean.DownInfo;
import com.obrefen.bean.HistoryBean;
import com.obrefen.library.tools.Logger;

public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "movies.db";

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the old number, so onUpgrade
	 * must handle it.
	 */
	private static final int VERSION = 3;

	

	private static DBHelper instance = null;

	/**
	 * Shared handle used by every query and update method; it is null after closedatabase until
	 * opendatabase runs again.
	 */
	private SQLiteDatabase db = null;

	private Context mContext = null;

	/**
	 * The history schema without the subtitle and onlineurl columns.
	 */
	private String HOSTORYSQL = "CREATE TABLE if not exists history("
			+ "id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
			+ "movieid INTEGER, mark INTEGER, moviename TEXT,"
			+ " addtime DATETIME,size INTEGER)";
	
	/**
	 * The history schema that onCreate and upgradeTables use; rows copied during an upgrade get
	 * the two default values for subtitle and onlineurl.
	 */
	private String NEWHOSTORYSQL = "CREATE TABLE if not exists history("
			+ "id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
			+ "movieid INTEGER, mark INTEGER, moviename TEXT ,addtime DATETIME,size INTEGER," +
					"subtitle TEXT default '十分钟品味精彩影视'," +
					"onlineurl Text default 'http://www.cinema-api.example')";

	/**
	 * downTag and filesize default to 0, so insertDownInfo, which leaves them out, stores 0 for
	 * both.
	 */
	private String DOWNSQL = "CREATE TABLE if not exists downinfo ("
			+ "id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
			+ "movieid INTEGER, size INTEGER default 0 ,"
			+ " curpage INTEGER default 0, moviename TEXT,downTag INTEGER default 0," +
					"filesize DOUBLE DEFAULT 0)";

	DBHelper(Context c) {
		super(c, DB_NAME, null, VERSION);
		this.mContext = c;
		this.opendatabase();
	}

	/**
	 * Only the Context from the first call is used; later callers get the same object whatever
	 * Context they pass.
	 */
	public static synchronized DBHelper getInstance(final Context c) {
		if (instance == null)
			instance = new DBHelper(c);
		return instance;
	}

	public synchronized void opendatabase() {
		if (db == null)
			db = getWritableDatabase();
	}

	/**
	 * Any query or update after this must be preceded by opendatabase, because those methods use
	 * db directly.
	 */
	public synchronized void closedatabase() {
		if (db != null)
			db.close();
		db = null;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(NEWHOSTORYSQL);
		db.execSQL(DOWNSQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.info("oldVersion:" + oldVersion + "newVersion:" + newVersion);
		// Only a version-2 database has its history table rebuilt; every path then runs onCreate
		// to make any missing tables.
		if (oldVersion == 2) {
			this.upgradeTables(db);
		}
		this.onCreate(db);
	}

	/**
	 * Renames history, creates it again with the newer columns and copies the five shared columns
	 * across. If any step throws, endTransaction runs without setTransactionSuccessful, so SQLite
	 * rolls the whole rename and copy back.
	 */
	public void upgradeTables(SQLiteDatabase db) {
		try {
			db.beginTransaction();
			String sql = "ALTER TABLE history RENAME TO temphistory";
			db.execSQL(sql);
			db.execSQL(NEWHOSTORYSQL);
			db.execSQL("INSERT INTO history (movieid, mark, moviename,addtime,size) SELECT movieid, mark, moviename,addtime,size FROM temphistory;");
			db.setTransactionSuccessful();
		} catch (SQLException ex) {
			Logger.error(ex.getMessage());
		} catch (Exception ex) {
			Logger.error(ex.getMessage());
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The cursor is moved to its first row only when it has rows, so callers can read at once but
	 * must check the count first; closing it is up to the caller.
	 */
	public Cursor querySql(String sql, String[] sqlstr) {
		Cursor cursor = null;
		cursor = db.rawQuery(sql, sqlstr);
		if (cursor != null && cursor.getCount() > 0)
			cursor.moveToFirst();
		return cursor;
	}

	/**
	 * Returns the new row id, or -1 from SQLiteDatabase.insert if the insert fails.
	 */
	public long insertHistory(HistoryBean hb) {
		ContentValues values = new ContentValues();
		values.put("movieid", hb.getMovieid());
		values.put("mark", hb.getMark());
		values.put("moviename", hb.getMoviename());
		values.put("addtime", hb.getAddtime());
		values.put("size", hb.getSize());
		values.put("subtitle", hb.getSubtitle());
		values.put("onlineurl", hb.getOnlieUrl());
		return db.insert("history", null, values);
	}

	/**
	 * Matches on the row id, not the movie id, and returns the number of rows changed.
	 */
	public long updateHistory(long historyid, int mark, String updatetime,
			int size) {
		ContentValues values = new ContentValues();
		values.put("mark", mark);
		values.put("addtime", updatetime);
		values.put("size", size);
		return db.update("history", values, "id=?", new String[] { historyid
				+ "" });
	}

	/**
	 * Only movieid, moviename, size and curpage are stored; the other columns take their defaults.
	 */
	public long insertDownInfo(DownInfo di) {
		ContentValues values = new ContentValues();
		values.put("movieid", di.getMovieid());
		values.put("moviename", di.getMoviename());
		values.put("size", di.getSize());
		values.put("curpage", di.getCurpage());
		return db.insert("downinfo", null, values);
	}
	
	public long updateDownInfo(String movieid, int curPage,int tag,long size) {
		ContentValues values = new ContentValues();
		values.put("curpage", curPage);
		values.put("downTag", tag);
		values.put("filesize", size);
		return db.update("downinfo", values, "movieid=?",
				new String[] { movieid });
	}

	public long updateDownInfo(String movieid, int curPage,int tag) {
		ContentValues values = new ContentValues();
		values.put("curpage", curPage);
		values.put("downTag", tag);
		return db.update("downinfo", values, "movieid=?",
				new String[] { movieid });
	}

	public long updateDownInfoSize(String movieid, int curPage, int size) {
		ContentValues values = new ContentValues();
		values.put("curpage", curPage);
		values.put("size", size);
		return db
				.update("downinfo", values, "movieid=?", new String[] { movieid });
	}

	/**
	 * Removes the movie's history rows as well, but the return value counts only the deleted
	 * downinfo rows.
	 */
	public long delDownInfo(String movieid) {
		db.delete("history", "movieid=?", new String[] { movieid });
		return db.delete("downinfo", "movieid=?", new String[] { movieid });
	}

	public void excutesql(String sql) {
		db.execSQL(sql);
	}
}
