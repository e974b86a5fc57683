/*
 * Sets up the app's libraries when the process starts, then serves as one shared store for device
 * and user details, storage paths, the download queue and viewing history. onCreate configures
 * speech, the X5 web core, image loading and social sharing. initData is a separate call that
 * resolves storage, then loads downloads and history from MovieDatabase tables. The getters return
 * the same collection objects the class holds, so callers that change them change the shared
 * state. Download rows are split by a finished flag into downloadingMap and finishedDownloads, and
 * refreshDownloadList copies the first of these into downloadList.
 */
package com.obrefen;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iflytek.cloud.SpeechUtility;
import com.karumi.dexter.Dexter;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.obrefen.bean.DownInfo;
import com.obrefen.bean.HistoryBean;
import com.obrefen.bean.ImageAlbum;
import com.obrefen.bean.PicInfo;
import com.obrefen.bean.UserInfo;
import com.obrefen.db.MovieDatabase;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppConstants;
import com.obrefen.util.AppUtils;
import com.obrefen.util.FileCache;
import com.obrefen.util.ImageLoaderHelper;
import com.obrefen.util.FrescoConfig;
import com.obrefen.util.PasswordEncoder;
import com.obrefen.util.StoragePaths;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.tools.NetworkTools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class WzmApplication extends Application {
    static public ArrayList<ImageAlbum> imageAlbums = null;

    /**
     * Stays null until initStorage finds mounted external storage and the movies folder either
     * already exists or is created.
     */
    public static String storagePath; // the folder path for storage
    /**
     * Refreshed from NetworkTools each time initStorage runs.
     */
    public static int networkState = 0;
    private static WzmApplication instance = null;
    private UserInfo userInfo = null;
    public String cachePath = null;
    /**
     * Keyed by picture-set id and filled through putPicInfos; a second put under the same id
     * replaces the earlier list.
     */
    private Map<String, ArrayList<PicInfo>> picInfoMap = new HashMap<String, ArrayList<PicInfo>>();

    private ArrayList<DownInfo> downloadList = new ArrayList<DownInfo>();
    /**
     * The linked maps keep rows in the order they were loaded, which is the database order.
     */
    private Map<String, DownInfo> finishedDownloads = new LinkedHashMap<String, DownInfo>();
    private Map<String, HistoryBean> historyMap = new LinkedHashMap<String, HistoryBean>();

    private Map<String, DownInfo> downloadingMap = new LinkedHashMap<String, DownInfo>();

    int pageNum = 0;

    int downloadIndex = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so that getInstance returns this running object to any code the library
        // setup below calls.
        instance = this;

        // Replacing the VM policy with one built without any detections turns off every VM-level
        // StrictMode check, including any the platform enables by default on N and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        Dexter.initialize(this);

        // Passes the app id and force_login=true to the speech library as one comma-separated
        // parameter string.
        SpeechUtility.createUtility(WzmApplication.this, "appid=" + "YOUR_IFLYTEK_APP_ID" + "," + "force_login=true");
        initX5();

        Fresco.initialize(this, FrescoConfig.getImagePipelineConfig(this));

        ImageLoaderHelper.getInstance().init(getApplicationContext());

        PlatformConfig.setWeixin(AppConstants.WEIXIN_APP_ID, AppConstants.WEIXIN_APP_SECRET);
        PlatformConfig.setSinaWeibo(AppConstants.SINA_APP_KEY, AppConstants.SINA_APP_SECRET);
        Config.REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";

        PlatformConfig.setQQZone(AppConstants.QQ_APP_ID, AppConstants.QQ_APP_KEY);

        // The social-share library settings are static, so they must be set before any share
        // screen reads them.
        Config.dialogSwitch = false;
    }

    private void initX5() {
        // Both callbacks are empty, so X5 setup runs in the background and nothing here waits for
        // its result.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean b) {
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // load on devices without native multidex.
        MultiDex.install(this);
    }

    public void initData() {
        // Storage and user info are resolved first; the download and history tables are then read
        // into memory.
        initStorage();
        loadDownloadsFromDb();
        loadHistoryFromDb();
    }

    public UserInfo getUserInfo() {
        if (userInfo == null) {
            // Loaded lazily, so the first call does the package and telephony lookups.
            loadUserInfo();
        }
        return userInfo;
    }

    public static WzmApplication getInstance() {
        // Normally onCreate has already set instance; a new object is built only when none is
        // stored yet.
        if (instance == null) {
            synchronized (WzmApplication.class) {
                if (instance == null) {
                    instance = new WzmApplication();
                }
            }
        }
        return instance;
    }

    public void initStorage() {
        boolean result = AppUtils.isExternalStorageMounted();
        if (!result) {
            // Only a short warning is shown; the steps below still run without a card.
            Toast.makeText(this, "你没有内存卡，无法使用下载功能", Toast.LENGTH_SHORT).show();
        }
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File folder = new File(StoragePaths.moviesDir);
            if (!folder.exists()) {
                if (folder.mkdirs()) {
                    storagePath = folder.getAbsolutePath();
                }
            } else {
                storagePath = folder.getAbsolutePath();
            }
        }

        // If the movie directories cannot be made, the stored movies path is cleared, so
        // getMoviesPath then returns null.
        if (!AppUtils.ensureMovieDirectories()) {
            setCachePath(null);
        }


        // The return value is dropped; the call only refreshes the cachePath field from
        // preferences.
        getMoviesPath();

        loadUserInfo();

        networkState = NetworkTools.getNetworkState(this);
    }

    public String getMoviesPath() {
        // cachePath holds the raw stored value, while the return value may carry the suffix.
        // Example: a stored "/sdcard/x" returns "/sdcard/x/MoviePic/movies/", and a value already
        // containing the suffix is returned unchanged.
        cachePath = AppUtils.loadStringWithDefault(getApplicationContext(), AppConstants.KEY_MOVIES_DIR, null);

        if (cachePath != null) {
            if (cachePath.contains("/MoviePic/movies/")) {
                return cachePath;
            }
            return cachePath + "/MoviePic/movies/";
        }
        return null;
    }

    public void setCachePath(String cachePath) {
        // Persisted before the field is set; null removes the saved folder and makes getMoviesPath
        // return null.
        AppUtils.saveString(getApplicationContext(), AppConstants.KEY_MOVIES_DIR, cachePath);
        this.cachePath = cachePath;
    }

    public void loadUserInfo() {
        // Each call builds a fresh UserInfo, replacing any earlier one.
        userInfo = new UserInfo();
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            userInfo.pInfo.version_code = String.valueOf(packageInfo.versionCode);
            userInfo.pInfo.version_name = packageInfo.versionName;
            userInfo.pInfo.package_name = packageInfo.packageName;
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            try {
                // getDeviceId throws SecurityException without the phone-state permission; the
                // empty catch lets the finally block supply the fallback.
                userInfo.pInfo.imei = telephonyManager.getDeviceId();
            } catch (SecurityException e) {
            } finally {
                // Fall back to a stored, generated id when the device id is unavailable
                if (TextUtils.isEmpty(userInfo.pInfo.imei)) {
                    // The time-based id is only a default: a previously saved id wins, and saving
                    // it back keeps the same id on later runs.
                    String imei = PasswordEncoder.encode(String.valueOf(System.currentTimeMillis()));
                    userInfo.pInfo.imei = AppUtils.loadStringWithDefault(this, AppConstants.KEY_IMEI, imei);
                    AppUtils.saveString(this, AppConstants.KEY_IMEI, userInfo.pInfo.imei);
                }
            }
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Channel values come from manifest meta-data under these two keys.
            userInfo.pInfo.channel = appInfo.metaData.get("UMENG_CHANNEL").toString();
            userInfo.pInfo.subchannel = appInfo.metaData.get("SUB_CHANNEL").toString();
            userInfo.mInfo.userid = AppUtils.loadStringWithDefault(this, AppConstants.KEY_USER_ID, "0");
            if (Build.MODEL.trim().length() > 0) {
                // Models containing an ideographic space get the placeholder name; spaces are then
                // stripped, so "Pixel 4 XL" becomes "Pixel4XL".
                if (ApiUtils.hasIdeographicSpace(Build.MODEL.trim())) {
                    userInfo.pInfo.phone_type = "GUNKNOW";
                } else {
                    userInfo.pInfo.phone_type = Build.MODEL;
                }
                userInfo.pInfo.phone_type = userInfo.pInfo.phone_type.replaceAll(" ", "");
            } else {
                userInfo.pInfo.phone_type = "GUNKNOW";
            }
            userInfo.pInfo.phoneid = FileCache.getOrCreateDeviceId(getApplicationContext());

        } catch (PackageManager.NameNotFoundException e) {
            // Fields not set before the failure keep their UserInfo defaults.
            Logger.error(e.getMessage());
        }
    }

    public Map<String, ArrayList<PicInfo>> getPicInfoMap() {
        return picInfoMap;
    }

    public void putPicInfos(String picsetId, ArrayList<PicInfo> picInfos) {
        picInfoMap.put(picsetId, picInfos);
    }

    public ArrayList<DownInfo> getDownloadList() {
        return downloadList;
    }

    public void setDownloadList(ArrayList<DownInfo> downloadList) {
        this.downloadList = downloadList;
    }

    public boolean isDownloading(String movieId) {
        boolean isDowning = false;
        // The result depends only on whether downloadingMap has movieId as a key; an empty map
        // gives false.
        for (int i = 0; i < downloadingMap.size(); i++) {
            if (downloadingMap.containsKey(movieId)) {
                isDowning = true;
                break;
            }
        }
        return isDowning;
    }

    public void refreshDownloadList() {
        if (downloadList != null) {
            downloadList.clear();
            // Rebuilds the list in the map's load order; a null list is left as is.
            for (DownInfo downInfo : WzmApplication.getInstance().getDownloadingMap().values()) {
                downloadList.add(downInfo);
            }

        }
    }

    public Map<String, DownInfo> getFinishedDownloads() {
        return finishedDownloads;
    }

    public Map<String, HistoryBean> getHistoryMap() {
        return historyMap;
    }

    public Map<String, DownInfo> getDownloadingMap() {
        return downloadingMap;
    }

    public int getDownloadIndex() {
        return downloadIndex;
    }

    public void setDownloadIndex(int downloadIndex) {
        this.downloadIndex = downloadIndex;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void loadDownloadsFromDb() {
        // Both maps are cleared first, so this call always replaces the in-memory queue with the
        // table's contents.
        downloadingMap.clear();
        finishedDownloads.clear();
        MovieDatabase db = MovieDatabase.getInstance(WzmApplication.this);
        String sql = "select * from downtable order by id asc";
        Cursor cursor = db.query(sql, null);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    DownInfo downInfo = new DownInfo();
                    // Columns are read by position: 0 row id, 1 movie id, 2 size, 3 current page,
                    // 4 name, 5 finished flag.
                    downInfo.setMoviename(cursor.getString(4));
                    downInfo.setId(cursor.getInt(0));
                    downInfo.setCurpage(cursor.getInt(3));
                    // The integer movie id becomes the string map key; a later row with the same
                    // id replaces the value but keeps the first row's position.
                    downInfo.setMovieid(cursor.getInt(1) + "");
                    downInfo.setSize(cursor.getInt(2));
                    // column 5 is 0 while the download is unfinished
                    if (cursor.getInt(5) == 0) {
                        downloadingMap.put(downInfo.getMovieid(), downInfo);
                    } else {
                        finishedDownloads.put(downInfo.getMovieid(), downInfo);
                    }
                } while (cursor.moveToNext());
            }} else {
                Logger.error("下载队列为空");
            }

        // The cursor is closed whether or not it held rows.
        if (cursor != null)
            cursor.close();
    }

    public void loadHistoryFromDb() {
        MovieDatabase db = MovieDatabase.getInstance(WzmApplication.this);
        // At most the 40 most recent entries are read, newest first, so historyMap iterates newest
        // to oldest.
        String sql = "select * from newhistory order by addtime desc limit 40";
        Cursor cursor = db.query(sql, null);
        if (cursor != null && cursor.getCount() > 0) {
            // Cleared only when rows come back; an empty or null result leaves the earlier history
            // in memory.
            historyMap.clear();
            if (cursor.moveToFirst()) {
                do {
                    HistoryBean historyBean = new HistoryBean();
                    // Unlike the download table, columns here are looked up by name, so their
                    // order in the table does not matter.
                    historyBean.setMovieid(cursor.getString(cursor.getColumnIndex("movieid")));
                    historyBean.setMoviename(cursor.getString(cursor.getColumnIndex("moviename")));
                    historyBean.setMark(cursor.getInt(cursor.getColumnIndex("mark")));
                    historyBean.setSize(cursor.getInt(cursor.getColumnIndex("size")));
                    historyBean.setAddtime(cursor.getString(cursor.getColumnIndex("addtime")));
                    historyBean.setImgurl(cursor.getString(cursor.getColumnIndex("imgurl")));
                    historyBean.setImgintro(cursor.getString(cursor.getColumnIndex("imgintro")));

                    // Keyed by movie id; if the same id appears twice, the older row overwrites
                    // the value but keeps the newer row's position.
                    historyMap.put(historyBean.getMovieid(), historyBean);
                    Logger.error("mid:--" + historyBean.getMovieid());
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null)
            cursor.close();
    }

    public String getSavedPath() {

        // Returns the stored secondary directory as is, or null when none has been saved.
        String path = AppUtils.loadStringWithDefault(getApplicationContext(), AppConstants.KEY_SEC_DIR, null);
        Logger.info("path:--" + path);
        if (path != null) {
            return path;
        }
        return null;
    }

}
