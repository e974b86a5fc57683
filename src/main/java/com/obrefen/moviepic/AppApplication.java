/*
 * Sets up process-wide state when the app starts and holds it for the other screens and receivers,
 * which reach it through the static getInstance(). onCreate stores the instance first, then
 * resolves an external data directory and reads the network state. When online it calls
 * AppManager's postsaveInfo; when offline it replays a cached JSON into AppManager's ding, cai and
 * played lists. It also stores the version code and name in Tag. Last, it loads the downinfo table
 * into two maps, split by a completion flag: dMap holds unfinished downloads and fMap holds
 * finished ones. The download list and the CurDownid index are shared with BaseBroadcastReceiver,
 * and the maps are shared with MovieAdapter.
 */
package com.obrefen.moviepic;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.os.Environment;

import com.obrefen.bean.AdInfo;
import com.obrefen.bean.DownInfo;
import com.obrefen.bean.DownloadItem;
import com.obrefen.bean.DownloadStatus;
import com.obrefen.bean.PicInfo;
import com.obrefen.cache.ConfigCache;
import com.obrefen.db.DBHelper;
import com.obrefen.manager.AppConfig;
import com.obrefen.manager.AppManager;
import com.obrefen.manager.Tag;
import com.obrefen.library.tools.Logger;
import com.obrefen.util.NetworkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppApplication extends Application {

	/**
	 * Absolute path of the data directory on external storage. It stays null when storage isn't
	 * mounted or when the directory is missing and mkdirs fails.
	 */
	public static String mSdcardDataDir;

	/**
	 * 0=no network,1=wifi network
	 */
	public static int mNetWorkState = 0;

	ArrayList<AdInfo> adbList = new ArrayList<AdInfo>();
	/**
	 * Set in onCreate. It is null before the Application has been created.
	 */
	private static AppApplication instance;
	/**
	 * Maps a movie id to its picture list. addMovie replaces any list already stored under the
	 * same id.
	 */
	private Map<String, ArrayList<PicInfo>> fileMap = new HashMap<String, ArrayList<PicInfo>>();

	private ArrayList<DownInfo> dList = new ArrayList<DownInfo>();
	/**
	 * Finished downloads, keyed by movie id. LinkedHashMap keeps the order rows were read, which
	 * is ascending downinfo id.
	 */
	private Map<String, DownInfo> fMap = new LinkedHashMap<String, DownInfo>();
	/**
	 * Unfinished downloads, keyed by movie id. MovieAdapter adds to this map when a movie is
	 * queued.
	 */
	private Map<String, DownInfo> dMap = new LinkedHashMap<String, DownInfo>();

	int CurDownMovie = 0;
	/**
	 * Index into dList of the download BaseBroadcastReceiver resumes or stops. It is only used
	 * after checking that it is below dList.size().
	 */
	int CurDownid = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must be set before initFileDir, because executeCacheJson passes instance to
		// AppManager.getInstance.
		instance = this;
		initFileDir();
		getDownListInfo();
	}

	/**
	 * 初始化SD卡缓存目录
	 */
	public void initFileDir() {
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			File dir = new File(
					Environment.getExternalStorageDirectory().getPath()
							+ AppConfig.URLDIR);
			if (!dir.exists()) {
				// If mkdirs fails, mSdcardDataDir is left unchanged.
				if (dir.mkdirs()) {
					mSdcardDataDir = dir.getAbsolutePath();
				}
			} else {
				mSdcardDataDir = dir.getAbsolutePath();
			}
		}

		mNetWorkState = NetworkUtil.getNetworkState(this);

		// The documented states are 0 for no network and 1 for wifi. Any nonzero value counts as
		// online here.
		if (mNetWorkState != 0) {
			AppManager.getInstance(this).postsaveInfo();
		} else {
			String cachejson = ConfigCache.getUrlTagCache(AppConfig.TAG_URL);
			// With no cached JSON under TAG_URL, the offline path does nothing.
			if (cachejson != null) {
				executeCacheJson(cachejson);
			}
		}
		// If the package lookup fails, Tag.VerNum keeps its previous value and Tag.VerName is not
		// updated.
		try {
			Tag.VerNum = String.valueOf(getVersionCode());
		} catch (NameNotFoundException e) {

		}
		Logger.info("versionNo:" + Tag.VerNum);
	}

	/**
	 * Expects an object holding three string arrays, read in order: ding, cai, played. Ids are
	 * appended to AppManager's lists without clearing them, so a second call adds duplicates. A
	 * missing key stops the parse, but arrays already read stay added. For example,
	 * {"ding":["12"],"cai":[]} adds 12 to ding, adds nothing to cai, then logs a JSONException for
	 * played.
	 */
	public void executeCacheJson(String cachejson) {
		Logger.info(cachejson);
		try {
			JSONObject result = new JSONObject(cachejson);
			JSONArray dlist = result.getJSONArray("ding");
			for (int i = 0; i < dlist.length(); i++) {
				String movieid = dlist.getString(i);
				AppManager.getInstance(instance).getDingList().add(movieid);
			}
			Logger.info("ding:"
					+ AppManager.getInstance(instance).getDingList().size());

			JSONArray clist = result.getJSONArray("cai");
			for (int i = 0; i < clist.length(); i++) {
				String movieid = clist.getString(i);
				AppManager.getInstance(instance).getCaiList().add(movieid);
			}
			Logger.info("cai:"
					+ AppManager.getInstance(instance).getCaiList().size());

			JSONArray plist = result.getJSONArray("played");
			for (int i = 0; i < plist.length(); i++) {
				String movieid = plist.getString(i);
				AppManager.getInstance(instance).getPlayedList().add(movieid);
			}
			Logger.info("played:"
					+ AppManager.getInstance(instance).getPlayedList().size());
		} catch (JSONException e) {
			Logger.error("jsonexception:" + e.getMessage());
		}
	}

	public ArrayList<AdInfo> getAdbList() {
		return adbList;
	}

	public void setAdbList(ArrayList<AdInfo> adbList) {
		this.adbList = adbList;
	}

	public Map<String, ArrayList<PicInfo>> getFileMap() {
		return fileMap;
	}

	public void addMovie(String movieid, ArrayList<PicInfo> list) {
		fileMap.put(movieid, list);
	}

	public ArrayList<DownInfo> getDownList() {
		return dList;
	}

	/**
	 * Replaces the reference, so callers still holding the old list from getDownList won't see the
	 * new one.
	 */
	public void setDList(ArrayList<DownInfo> dList) {
		this.dList = dList;
	}

	public static AppApplication getInstance() {
		return instance;
	}

	public Map<String, DownInfo> getfMap() {
		return fMap;
	}

	public Map<String, DownInfo> getDMap() {
		return dMap;
	}

	/** Older download screens: queued movies by movie id, the same in queue order, reading positions by movie id. */
	private final Map<String, DownloadItem> downloadMap = new LinkedHashMap<String, DownloadItem>();
	private final ArrayList<DownloadItem> downloadList = new ArrayList<DownloadItem>();
	private final Map<String, DownloadStatus> historyMap = new HashMap<String, DownloadStatus>();

	public Map<String, DownloadItem> getDownloadMap() {
		return downloadMap;
	}

	public ArrayList<DownloadItem> getDownloadList() {
		return downloadList;
	}

	/** Replaces the queue with the given order. */
	public void saveDownloadList(ArrayList<DownloadItem> items) {
		// Keeps the same list instance, so references from getDownloadList stay valid. Passing
		// that same list in would leave it empty, because it is cleared before the copy.
		downloadList.clear();
		downloadList.addAll(items);
	}

	public Map<String, DownloadStatus> getHistoryMap() {
		return historyMap;
	}

	public int getCurDownid() {
		return CurDownid;
	}

	/**
	 * The no-argument overload advances the index by one. The int overload sets it directly.
	 */
	public void setCurDownid() {
		this.CurDownid++;
	}

	public void setCurDownid(int downid) {
		this.CurDownid = downid;
	}

	public int getCurDownMovie() {
		return CurDownMovie;
	}

	public void setCurDownMovie(int curDownMovie) {
		CurDownMovie = curDownMovie;
	}

	/**
	 * Reads columns by position from "select *": 0 id, 1 movieid, 2 size, 3 curpage, 4 moviename,
	 * 5 completion flag. A flag of 0 puts the row in dMap and any other value in fMap. The maps
	 * aren't cleared first. A later row with the same movie id replaces the value but keeps the
	 * first row's position in the map.
	 */
	public void getDownListInfo() {
		Cursor cursor = null;
		cursor = DBHelper.getInstance(this).querySql(
				"select * from downinfo order by id asc", null);
		if (cursor != null && cursor.getCount() > 0) {
			Logger.error("下载队列:" + cursor.getCount());
			if (cursor.moveToFirst()) {
				do {
					DownInfo di = new DownInfo();
					di.setMoviename(cursor.getString(4));
					di.setId(cursor.getInt(0));
					di.setCurpage(cursor.getInt(3));
					Logger.info("电影ID：" + String.valueOf(cursor.getInt(1)));
					// The movie id is read as an integer and stored as its decimal string. That
					// string is the key used by both maps.
					di.setMovieid(String.valueOf(cursor.getInt(1)));
					di.setSize(cursor.getInt(2));
					if (cursor.getInt(5) == 0) {
						Logger.info("未完成");
						dMap.put(di.getMovieid(), di);
					} else {
						Logger.info("完成");
						fMap.put(di.getMovieid(), di);
					}
				} while (cursor.moveToNext());
			}
		} else {
			Logger.error("下载队列为空");
		}

		// The cursor is closed whether or not it held rows.
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
	}

	/**
	 * Besides returning the version code, it stores the version name in Tag.VerName as a side
	 * effect.
	 */
	private int getVersionCode() throws NameNotFoundException {
		int versiCode = 0;
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		versiCode = packInfo.versionCode;
		Tag.VerName = packInfo.versionName;
		return versiCode;
	}
}
