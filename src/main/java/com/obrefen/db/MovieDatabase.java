/*
 * Keeps the app's local SQLite store in movies.db behind one shared helper, with a table each for
 * downloads, watch history, favourites, cached feed JSON, per-user menus, likes and popup records.
 * getInstance builds the helper once, and its constructor opens a writable handle kept in db.
 * Every other method reads or writes through that handle. Presence checks run a parameterised
 * select through query and report whether any row matched; addCollection, addLove, saveHistory and
 * saveMenu call such a check first, so a repeat call skips or updates instead of inserting. Schema
 * creation and upgrade both replay the same CREATE TABLE IF NOT EXISTS statements.
 */
package com.obrefen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obrefen.WzmApplication;
import com.obrefen.bean.DialogInfoBean;
import com.obrefen.bean.DownInfo;
import com.obrefen.bean.HistoryBean;
import com.obrefen.bean.MenuItem;
import com.obrefen.library.tools.Logger;
import com.obrefen.util.AppUtils;

public class MovieDatabase extends SQLiteOpenHelper {
	/**
	 * Single shared helper, set once by getInstance under the class lock and never cleared in this
	 * class.
	 */
	private static MovieDatabase instance = null;
	/**
	 * Writable handle that every query and write method uses; the constructor sets it through
	 * openDatabase before any of them can run.
	 */
	private SQLiteDatabase db = null;
	/**
	 * With the singleton this is the context from the first getInstance call; later contexts are
	 * not stored.
	 */
	private Context context = null;

	private String createDownInfoSql = "CREATE TABLE if not exists downinfo (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , movieid INTEGER, size INTEGER default 0 , curpage INTEGER default 0, moviename TEXT,downTag INTEGER default 0,filesize DOUBLE DEFAULT 0)";
	/**
	 * Same columns as downinfo plus json; a downTag of 1 is what isDownloading looks for.
	 */
	private String createDownTableSql = "CREATE TABLE if not exists downtable (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , movieid INTEGER, size INTEGER default 0 , curpage INTEGER default 0, moviename TEXT,downTag INTEGER default 0,filesize DOUBLE DEFAULT 0,json text)";
	private String createNewHistorySql = "CREATE TABLE if not exists newhistory(id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , movieid INTEGER, moviename TEXT,mark INTEGER,size INTEGER,imgurl TEXT,imgintro TEXT,addtime DATETIME,json Text)";
	private String createShoucangSql = "CREATE TABLE if not exists shoucang(id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL,movieid Text NOT NULL,json Text default null)";
	private String createZjShoucangSql = "CREATE TABLE if not exists zjshoucang(id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL,movieid Text NOT NULL,json Text default null)";
	private String createWeiCacheSql = "CREATE TABLE if not exists weicache(id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL,cachetime Text NOT NULL,json Text default null)";
	private String createMdingSql = "CREATE TABLE if not exists mding(id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL,mid Text NOT NULL,json Text default null,addtime DATETIME)";
	private String createMzanSql = "CREATE TABLE if not exists mzan(id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL,mid Text NOT NULL,json Text default null,addtime DATETIME)";
	private String createMczanSql = "CREATE TABLE if not exists mczan(id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL,mcid Text NOT NULL)";
	private String createVczanSql = "CREATE TABLE if not exists vczan(id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL,vcid Text NOT NULL)";
	private String createVzanSql = "CREATE TABLE if not exists vzan(id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL,vid Text NOT NULL)";
	private String createWzanSql = "CREATE TABLE if not exists wzan(id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL,mid Text NOT NULL,json Text default null,addtime DATETIME)";
	private String createZjmzanSql = "CREATE TABLE if not exists zjmzan(id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL,mid Text NOT NULL,json Text default null,addtime DATETIME)";
	private String createMenusSql = "CREATE TABLE if not exists menus(id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL,sortid INTEGER default 0,mid Text NOT NULL,name Text,intro Text,checked Text,uid Text,json Text,addtime DATETIME,isdeleted Text)";
	private String createLovesSql = "CREATE TABLE if not exists loves(id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL,lid Text NOT NULL,type Text NOT NULL,json Text default null,addtime DATETIME)";
	/**
	 * times, date and ispop are all stored as text and read back as strings by the getPop methods.
	 */
	private String createPopDialogSql = "CREATE TABLE if not exists popdialog(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,pid Text NOT NULL,times Text NOT NULL,date Text NOT NULL,ispop Text NOT NULL)";

	MovieDatabase(Context context) {
		// Version 18, so a device holding a lower version gets onUpgrade the first time the
		// database is opened.
		super(context, "movies.db", null, 18);
		this.context = context;
		// Opening here means onCreate or onUpgrade runs inside the constructor, on whichever
		// thread first calls getInstance.
		openDatabase();
	}

	/**
	 * Later calls return the first instance and ignore their context argument; synchronized keeps
	 * two threads from building two helpers.
	 */
	public static synchronized MovieDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new MovieDatabase(context);
		}
		return instance;
	}

	public synchronized void openDatabase() {
		// getWritableDatabase is called at most once per helper, and the handle is then reused.
		if (db == null) {
			db = getWritableDatabase();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Uses the parameter, not the db field, because this runs inside getWritableDatabase
		// before openDatabase has stored the handle. Each statement uses IF NOT EXISTS, so running
		// this again from onUpgrade only adds missing tables and leaves existing tables and their
		// columns untouched.
		db.execSQL(createDownTableSql);
		db.execSQL(createNewHistorySql);
		db.execSQL(createShoucangSql);
		db.execSQL(createZjShoucangSql);
		db.execSQL(createWeiCacheSql);
		db.execSQL(createMdingSql);
		db.execSQL(createMzanSql);
		db.execSQL(createZjmzanSql);
		db.execSQL(createWzanSql);
		db.execSQL(createMenusSql);
		db.execSQL(createLovesSql);
		db.execSQL(createPopDialogSql);

		db.execSQL(createMczanSql);
		db.execSQL(createVczanSql);
		db.execSQL(createVzanSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.info("db onUpgrade" + oldVersion + "--" + newVersion);
		// Only an upgrade from exactly version 3 copies download rows. For example, 3 to 18
		// migrates and then creates any missing tables, while 10 to 18 only creates whatever
		// tables are missing.
		if (oldVersion == 3) {
			migrateDownInfo(db);
		}
		onCreate(db);

	}

	// Copies rows from the old downinfo table into downtable.
	public void migrateDownInfo(SQLiteDatabase sqLiteDatabase) {
		try {
			// The copy runs in one transaction. Any exception is logged and swallowed, and because
			// setTransactionSuccessful is then skipped, endTransaction rolls the copy back while
			// the upgrade carries on.
			sqLiteDatabase.beginTransaction();
			// downtable is created here because in the upgrade path onCreate has not yet run, and
			// the INSERT needs a target.
			sqLiteDatabase.execSQL(createDownTableSql);
			// Copied rows get a null json, because downinfo has no such column.
			sqLiteDatabase
					.execSQL("INSERT INTO downtable (movieid, size, curpage,moviename,downTag,filesize)"
							+ " SELECT movieid, size, curpage,moviename,downTag,filesize FROM downinfo;");
			sqLiteDatabase.setTransactionSuccessful();
		} catch (SQLException e) {
			Logger.error(e.getMessage());
		} catch (Exception e) {
			Logger.error(e.getMessage());
		} finally {
			sqLiteDatabase.endTransaction();
		}
	}

	/**
	 * Values are bound through selectionArgs. A non-empty cursor comes back already on its first
	 * row, so callers such as getPopTimes read it without moving it; the caller must close the
	 * cursor.
	 */
	public Cursor query(String sql, String[] selectionArgs) {
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * True only when a row for movieid has downTag 1, which addDownloadingTask sets and
	 * updateDownProgress or updateDownTag can change.
	 */
	public boolean isDownloading(String movieid) {
		boolean result = true;
		Cursor cursor = query(
				"select * from downtable where downTag = 1 and movieid=?",
				new String[] { movieid });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.close();
		} else {
			result = false;
			if (cursor != null) cursor.close();
		}
		return result;
	}

	/**
	 * No duplicate check, so calling it twice stores two rows, and removeMding deletes all of
	 * them. addtime holds epoch milliseconds.
	 */
	public long addMding(String mid) {
		ContentValues values = new ContentValues();
		values.put("mid", mid);
		values.put("addtime", System.currentTimeMillis());
		return db.insert("mding", null, values);
	}

	public long removeMding(String mid) {
		return db.delete("mding", "mid=?", new String[] { mid });
	}

	/**
	 * Returns the new row id, -1 if the insert fails, or 1 when movieid is already saved, in which
	 * case the stored json is left as it was.
	 */
	public long addCollection(String movieid, String json) {
		long result;
		if (!isCollected(movieid)) {
			ContentValues values = new ContentValues();
			values.put("movieid", movieid);
			values.put("json", json);
			result = db.insert("shoucang", null, values);
		} else {
			result = 1;
		}
		return result;
	}

	public boolean isCollected(String movieid) {
		boolean result = true;
		Cursor cursor = query("select * from shoucang where movieid=?",
				new String[] { movieid });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.close();
		} else {
			result = false;
			if (cursor != null) cursor.close();
		}
		return result;
	}

	public long removeCollection(String movieid) {
		return db.delete("shoucang", "movieid=?", new String[] { movieid });

	}

	/**
	 * Unlike addCollection, this inserts without calling isZjCollected, so each call adds a row.
	 */
	public long addZjCollection(String movieid, String json) {
		ContentValues values = new ContentValues();
		values.put("movieid", movieid);
		values.put("json", json);
		return db.insert("zjshoucang", null, values);
	}

	public boolean isZjCollected(String movieid) {
		boolean result = true;
		Cursor cursor = query("select * from zjshoucang where movieid=?",
				new String[] { movieid });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.close();
		} else {
			result = false;
			if (cursor != null) cursor.close();
		}
		return result;
	}

	public long removeZjCollection(String movieid) {
		return db.delete("zjshoucang", "movieid=?", new String[] { movieid });

	}

	public long addWeiCache(String cachetime, String json) {
		ContentValues values = new ContentValues();
		values.put("cachetime", cachetime);
		values.put("json", json);
		return db.insert("weicache", null, values);
	}

	public boolean isWeiCached(String cachetime) {
		boolean result = true;
		Cursor cursor = query("select * from weicache where cachetime=?",
				new String[] { cachetime });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.close();
		} else {
			result = false;
			if (cursor != null) cursor.close();
		}
		return result;
	}

	public long removeWeiCache(String cachetime) {
		return db.delete("weicache", "cachetime=?", new String[] { cachetime });

	}

	/**
	 * Overwrites json on every row whose cachetime matches and returns how many rows changed; 0
	 * means no cached row matched.
	 */
	public long updateWeiCache(String cachetime, String json) {
		ContentValues values = new ContentValues();
		values.put("cachetime", cachetime);
		values.put("json", json);
		return db.update("weicache", values, "cachetime=?",
				new String[] { cachetime });
	}

	public boolean isInHistory(String movieid) {
		boolean result = true;
		Cursor cursor = query("select * from newhistory where movieid=?",
				new String[] { movieid });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.close();
		} else {
			result = false;
			if (cursor != null) cursor.close();
		}
		return result;
	}

	/**
	 * Matches by row id rather than movieid, and leaves the json column as it was.
	 */
	public long updateHistory(long id, HistoryBean bean) {
		ContentValues values = new ContentValues();
		values.put("movieid", bean.getMovieid());
		values.put("moviename", bean.getMoviename());
		values.put("mark", bean.getMark());
		values.put("size", bean.getSize());
		values.put("imgurl", bean.getImgurl());
		values.put("imgintro", bean.getImgintro());
		values.put("addtime", bean.getAddtime());
		return db.update("newhistory", values, "id=?", new String[] { id + "" });
	}

	public long saveHistory(HistoryBean bean) {
		ContentValues values = new ContentValues();
		values.put("movieid", bean.getMovieid());
		values.put("moviename", bean.getMoviename());
		values.put("mark", bean.getMark());
		values.put("size", bean.getSize());
		values.put("imgurl", bean.getImgurl());
		values.put("imgintro", bean.getImgintro());
		values.put("addtime", bean.getAddtime());
		values.put("json", bean.getJson());

		long result;
		// Upsert keyed by movieid. For an existing entry, every row with that movieid is
		// overwritten, json included, and the count updated is returned; otherwise the new row id,
		// or -1, is returned.
		if (isInHistory(bean.getMovieid())) {
			Logger.info("update:" + bean.getMark());
			result = db.update("newhistory", values, "movieid=?",
					new String[] { bean.getMovieid() });
		} else {
			Logger.info("insert:" + bean.getMark());
			result = db.insert("newhistory", null, values);
		}
		return result;
	}

	/**
	 * downTag and filesize keep their column defaults of 0, so isDownloading reports false for
	 * this row until a later update sets downTag.
	 */
	public long addDownInfo(DownInfo downInfo) {
		ContentValues values = new ContentValues();
		values.put("movieid", downInfo.getMovieid());
		values.put("moviename", downInfo.getMoviename());
		values.put("size", downInfo.getSize());
		values.put("curpage", downInfo.getCurpage());
		values.put("json", downInfo.getJson());

		return db.insert("downtable", null, values);
	}

	public long addDownloadingTask(DownInfo downInfo) {
		ContentValues values = new ContentValues();
		values.put("movieid", downInfo.getMovieid());
		values.put("moviename", downInfo.getMoviename());
		values.put("size", downInfo.getSize());
		values.put("curpage", downInfo.getCurpage());
		values.put("json", downInfo.getJson());
		// downTag 1 makes isDownloading true for this movieid at once.
		values.put("downTag", 1);
		values.put("filesize", downInfo.getFilesize());
		return db.insert("downtable", null, values);
	}

	/**
	 * Each updateDown method changes every downtable row with the given movieid and returns the
	 * number changed; 0 means no row exists for it.
	 */
	public long updateDownProgress(String movieid, int curpage, int downTag,
			long filesize) {
		ContentValues values = new ContentValues();
		values.put("curpage", curpage);
		values.put("downTag", downTag);
		values.put("filesize", filesize);
		return db.update("downtable", values, "movieid=?",
				new String[] { movieid });
	}

	public long updateDownTag(String movieid, int curpage, int downTag) {
		ContentValues values = new ContentValues();
		values.put("curpage", curpage);
		values.put("downTag", downTag);
		return db.update("downtable", values, "movieid=?",
				new String[] { movieid });
	}

	public long updateDownSize(String movieid, int curpage, int size) {
		ContentValues values = new ContentValues();
		values.put("curpage", curpage);
		values.put("size", size);
		return db.update("downtable", values, "movieid=?",
				new String[] { movieid });
	}

	public long updateDownJson(String movieid, String json) {
		ContentValues values = new ContentValues();
		values.put("json", json);
		return db.update("downtable", values, "movieid=?",
				new String[] { movieid });
	}

	public long removeDownInfo(String movieid) {
		return db.delete("downtable", "movieid=?", new String[] { movieid });
	}
	
	/**
	 * Runs the string as given with no bound arguments; execSQL is for statements that return no
	 * rows.
	 */
	public void execRawSql(String sql){
		db.execSQL(sql);
	}

	// A menu item with checked "4" is deleted instead of saved.
	public long saveMenu(MenuItem item, String json) {
		long res;
		// item.checked must not be null, since equals is called on it. The delete case returns -1,
		// the same value insert gives on failure.
		if (item.checked.equals("4")) {
			Logger.info("删除菜单");
			removeMenu(item);
			return -1;
		}
		ContentValues values = new ContentValues();
		values.put("mid", item.id);
		values.put("name", item.title);
		values.put("intro", item.subtitle);
		values.put("json", json);
		values.put("isdeleted", item.isdeleted);
		values.put("addtime", System.currentTimeMillis());
		// Rows are scoped to the current user's id, read from the application's user info, which
		// every menu method depends on.
		values.put("uid", WzmApplication.getInstance().getUserInfo().mInfo.userid);
		// The update branch leaves checked as stored, so only a first insert records item.checked.
		if (isMenuExists(item.id)) {
			Logger.info("更新菜单");
			res = db.update("menus", values, "mid=? and uid=?", new String[] { item.id,WzmApplication.getInstance().getUserInfo().mInfo.userid });
		} else {
			Logger.info("插入菜单");
			values.put("checked", item.checked);
			res = db.insert("menus", null, values);
		}
		return res;
	}

	/**
	 * Writes only checked and sortid, on the current user's row with this mid.
	 */
	public long updateMenuChecked(MenuItem item) {
		ContentValues values = new ContentValues();
		values.put("checked", item.checked);
		values.put("sortid", item.sortid);
		return db.update("menus", values, "mid=? and uid=?", new String[] {item.id,WzmApplication.getInstance().getUserInfo().mInfo.userid});
	}

	public long removeMenu(MenuItem item) {
		return db.delete("menus", "mid=? and uid=?", new String[] { item.id,WzmApplication.getInstance().getUserInfo().mInfo.userid });
	}

	public boolean isMenuExists(String mid) {
		boolean result = true;
		Cursor cursor = query("select * from menus where mid=? and uid=?",
				new String[] { mid,WzmApplication.getInstance().getUserInfo().mInfo.userid });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.close();
		} else {
			result = false;
			if (cursor != null) cursor.close();
		}
		return result;
	}

	/**
	 * A love is keyed by the pair lid and type, so the same lid under another type counts as a
	 * separate entry.
	 */
	public boolean isLoved(String lid, String type) {
		boolean result = true;
		Cursor cursor = query(
				"select * from loves where lid=? and type=?", new String[] {
						lid, type });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.close();
		} else {
			result = false;
			if (cursor != null) cursor.close();
		}
		return result;
	}

	/**
	 * Returns 1 without inserting when the pair already exists, otherwise the new row id or -1.
	 */
	public long addLove(String lid, String type) {
		long result;
		if (!isLoved(lid, type)) {
			ContentValues values = new ContentValues();
			values.put("lid", lid);
			values.put("type", type);
			values.put("addtime", System.currentTimeMillis());
			result = db.insert("loves", null, values);
		} else {
			result = 1;
		}
		return result;
	}

	public long removeLove(String lid, String type) {
		return db.delete("loves", "lid=? and type=?", new String[] { lid, type });

	}

	public boolean isPopDialogExists(String pid) {
		boolean result = true;
		Cursor cursor = query("select * from popdialog where pid=?",
				new String[] { pid });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.close();
		} else {
			result = false;
			if (cursor != null) cursor.close();
		}
		return result;
	}

	/**
	 * Always inserts. date comes from AppUtils.currentDate, the same source that updatePopDate
	 * uses.
	 */
	public long savePopDialog(DialogInfoBean bean, String ispop) {
		ContentValues values = new ContentValues();
		values.put("pid", bean.id);
		values.put("times", bean.times);
		values.put("date", AppUtils.currentDate());
		values.put("ispop", ispop);
		return db.insert("popdialog", null, values);
	}

	/**
	 * Reads the first matching row, on which query has already placed the cursor; with no row for
	 * pid it returns the string "0".
	 */
	public String getPopTimes(String pid) {
		Cursor cursor = query("select times from popdialog where pid=?",
				new String[] { pid });
		if (cursor != null && cursor.getCount() > 0) {
			String times = cursor.getString(cursor.getColumnIndex("times"));
			cursor.close();
			return times;
		}
		if (cursor != null) cursor.close();
		return "0";
	}

	public String getPopDate(String pid) {
		Cursor cursor = query("select date from popdialog where pid=?",
				new String[] { pid });
		if (cursor != null && cursor.getCount() > 0) {
			String date = cursor.getString(cursor.getColumnIndex("date"));
			cursor.close();
			return date;
		}
		if (cursor != null) cursor.close();
		return "0";
	}

	public void updatePopDate(String pid) {
		ContentValues values = new ContentValues();
		values.put("date", AppUtils.currentDate());
		db.update("popdialog", values, "pid=?", new String[] { pid });
	}

	/**
	 * With no row for pid this returns "-1", unlike getPopTimes and getPopDate, which return "0".
	 */
	public String getPopIsPop(String pid) {
		Cursor cursor = query("select ispop from popdialog where pid=?",
				new String[] { pid });
		if (cursor != null && cursor.getCount() > 0) {
			String ispop = cursor.getString(cursor.getColumnIndex("ispop"));
			cursor.close();
			return ispop;
		}
		if (cursor != null) cursor.close();
		return "-1";
	}
	
	/**
	 * Inserts without calling isMczanExists and discards the insert result.
	 */
	public void addMczan(String mcid){
		ContentValues values = new ContentValues();
		values.put("mcid", mcid);
		db.insert("mczan", null, values);
	}
	public void addVczan(String vcid){
		ContentValues values = new ContentValues();
		values.put("vcid", vcid);
		db.insert("vczan", null, values);
	}
	/**
	 * Closes the cursor once after deciding, rather than in each branch as the earlier checks do;
	 * the result is the same.
	 */
	public boolean isMczanExists(String mcid) {
		boolean result = true;
		Cursor cursor = query("select * from mczan where mcid=?",
				new String[] { mcid });
		if (cursor != null && cursor.getCount() > 0) {
			result = true;
		} else {
			result = false;
		}
		if (cursor != null) cursor.close();
		return result;
	}
	public boolean isVczanExists(String vcid) {
		boolean result = true;
		Cursor cursor = query("select * from vczan where vcid=?",
				new String[] { vcid });
		if (cursor != null && cursor.getCount() > 0) {
			result = true;
		} else {
			result = false;
		}
		if (cursor != null) cursor.close();
		return result;
	}
	
	public void addVzan(String vid){
		ContentValues values = new ContentValues();
		values.put("vid", vid);
		db.insert("vzan", null, values);
	}
	public boolean isVzanExists(String vid){
		Cursor cursor = query("select *from vzan where vid=?",
				new String[] {vid });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.close();
			return true;
		}
		if (cursor != null) cursor.close();
		return false;
	}
}
