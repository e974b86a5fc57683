/*
 * Static helpers for the app: key-value storage in the "MOVIE" preferences file, date and time
 * formatting and parsing, random numbers, screen and storage queries, and navigation helpers that
 * fill a Bundle and start an activity with slide animations. handleScript is the main dispatcher.
 * It URL-decodes a JSON command, reads an integer action "a" and a parameter object "p", and
 * either opens a screen directly or hands off to a fetch method. Each fetch method posts a
 * "gmcmd"/"gmc" request through ServerApi.postJsonWithCoin and opens a screen from the decoded
 * reply. Notification helpers post system notices, and downloadAndSetWallpaper downloads an image
 * once into StoragePaths.saveImgDir before applying it. The only mutable static fields are
 * lastClickTime, which isDoubleClick reads and writes, and pushLog.
 */
package com.obrefen.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.obrefen.WzmApplication;
import com.obrefen.bean.GraphMaker;
import com.obrefen.bean.MovieInfo;
import com.obrefen.bean.NewItem;
import com.obrefen.bean.NewsPic;
import com.obrefen.bean.OfficialVideoBean;
import com.obrefen.bean.PaperInfo;
import com.obrefen.bean.PicInfo;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.bean.WMovieInfo;
import com.obrefen.db.MovieDatabase;
import com.obrefen.request.BitmapCallback;
import com.obrefen.request.JsonCallback;
import com.obrefen.request.RequestCallback;
import com.obrefen.request.RequestCallback3;
import com.obrefen.library.http.OkHttpClientManager;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.receiver.PushReceive;
import com.obrefen.moviepic.ui.activity.DownManageActivity;
import com.obrefen.moviepic.ui.activity.LoginActivity;
import com.obrefen.moviepic.ui.activity.MovieAlbumActivity;
import com.obrefen.moviepic.ui.activity.MovieDetailActivity;
import com.obrefen.moviepic.ui.activity.NewUserCenterActivity;
import com.obrefen.moviepic.ui.activity.PaperDetailActivity;
import com.obrefen.moviepic.ui.activity.PopListActivity;
import com.obrefen.moviepic.ui.activity.RankingListActivity;
import com.obrefen.moviepic.ui.activity.StudioActivActivity;
import com.obrefen.moviepic.ui.activity.StudioWorkActivity;
import com.obrefen.moviepic.ui.activity.TodayActivity;
import com.obrefen.moviepic.ui.activity.VideoDetailActivity;
import com.obrefen.moviepic.ui.activity.VideoListActivity;
import com.obrefen.moviepic.ui.activity.WebActivity;
import com.obrefen.moviepic.ui.activity.WeiCommentsActivity;
import com.obrefen.moviepic.ui.activity.WeiDetailActivity;
import com.obrefen.moviepic.ui.activity.WeiMakerActivity;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, and nothing in this class creates an instance of it.
 */
public class AppUtils {

    /**
     * Holds the time in milliseconds of the last tap that isDoubleClick accepted. The value 0 is
     * the default for a static long and means no tap has been recorded yet.
     */
    private static long lastClickTime;
    public static String pushLog = "";

    /**
     * Every save and load helper here shares the private "MOVIE" preferences file. saveBindFlag is
     * the exception and writes to the default preferences instead. commit() writes synchronously
     * to disk before returning, so a call on the main thread does disk I/O there.
     */
    public static void saveInt(Context context, String key, int value) {
        final SharedPreferences mPref = context.getSharedPreferences("MOVIE", Context.MODE_PRIVATE);
        final SharedPreferences.Editor mEdit = mPref.edit();
        mEdit.putInt(key, value);
        mEdit.commit();
    }

    /**
     * Returns 0 when the key is absent, so a stored 0 and a missing key look the same. Use
     * loadIntWithDefault to tell them apart. If the key holds a value of another type,
     * SharedPreferences throws ClassCastException.
     */
    public static int loadInt(Context context, String key) {
        final SharedPreferences mPref = context.getSharedPreferences("MOVIE", Context.MODE_PRIVATE);
        return mPref.getInt(key, 0);
    }

    /**
     * Same lookup as loadInt, but the caller chooses the value returned for a missing key.
     */
    public static int loadIntWithDefault(Context context, String key, int defaultValue) {
        final SharedPreferences mPref = context.getSharedPreferences("MOVIE", Context.MODE_PRIVATE);
        return mPref.getInt(key, defaultValue);
    }

    /**
     * Shares the "MOVIE" file with the other helpers, so a key written here can be read back by
     * loadString or loadStringWithDefault.
     */
    public static void saveString(Context context, String key, String value) {
        final SharedPreferences mPref = context.getSharedPreferences("MOVIE", Context.MODE_PRIVATE);
        final SharedPreferences.Editor mEdit = mPref.edit();
        mEdit.putString(key, value);
        mEdit.commit();
    }

    /**
     * The fallback is never null or empty. It is the current time formatted by currentDateTime,
     * both for a missing key and for a null context. A caller that needs to detect "not stored"
     * must use loadStringWithDefault.
     */
    public static String loadString(Context context, String key) {
        if (context == null) {
            return currentDateTime();
        }
        final SharedPreferences mPref = context.getSharedPreferences("MOVIE", Context.MODE_PRIVATE);
        return mPref.getString(key, currentDateTime());
    }

    /**
     * A null context skips the preferences lookup and returns defaultValue. A missing key also
     * returns defaultValue.
     */
    public static String loadStringWithDefault(Context context, String key, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        final SharedPreferences mPref = context.getSharedPreferences("MOVIE", Context.MODE_PRIVATE);
        return mPref.getString(key, defaultValue);
    }

    /**
     * defValue is returned when the key is absent. A key stored as an int by saveInt cannot be
     * read here, because SharedPreferences does not convert int to long and throws
     * ClassCastException.
     */
    public static long loadLong(Context context, String key, long defValue) {
        final SharedPreferences mPref = context.getSharedPreferences("MOVIE", Context.MODE_PRIVATE);
        return mPref.getLong(key, defValue);
    }

    /**
     * The long counterpart of saveInt, written with a synchronous commit to the same "MOVIE" file.
     */
    public static void saveLong(Context context, String key, long value) {
        final SharedPreferences mPref = context.getSharedPreferences("MOVIE", Context.MODE_PRIVATE);
        final SharedPreferences.Editor mEdit = mPref.edit();
        mEdit.putLong(key, value);
        mEdit.commit();
    }

    /**
     * time must be a decimal count of milliseconds. A null, empty or non-numeric string makes
     * Long.parseLong throw NumberFormatException. The output uses the device's default time zone:
     * "0" gives 00:00 at the epoch in UTC, and 08:00 on a UTC+8 device.
     */
    public static String formatTimestamp(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long millis = Long.parseLong(time);
        return sdf.format(new Date(millis));
    }

    /**
     * The canonical UUID string has 36 characters with hyphens at indices 8, 13, 18 and 23. The
     * five substrings skip exactly those four positions, giving 32 lowercase hex digits. For
     * example, the form 8-4-4-4-12 becomes a single unbroken 32-character run.
     */
    public static String generateUuid() {
        UUID uuid = UUID.randomUUID();
        String tempUuid = uuid.toString();
        return tempUuid.substring(0, 8) + tempUuid.substring(9, 13) + tempUuid.substring(14, 18)
                + tempUuid.substring(19, 23) + tempUuid.substring(24);
    }

    /**
     * A new SimpleDateFormat is built on each call because that class is not thread-safe. A shared
     * static formatter would need locking.
     */
    @SuppressLint("SimpleDateFormat")
    public static String currentDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        return formatter.format(date);
    }

    @SuppressLint("SimpleDateFormat")
    public static String currentDateTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        return formatter.format(date);
    }

    /**
     * Hours use the 24-hour "HH" field, so 3 pm is formatted as 15:00.
     */
    public static String currentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(new Date());
    }

    /**
     * Returns true only for MEDIA_MOUNTED. A read-only mount (MEDIA_MOUNTED_READ_ONLY), a removed
     * card or a shared card all return false.
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Resolves the folder under the application's movies path, adding "/" on both sides of
     * saveDir. When that path is null it falls back to StoragePaths.moviesDir, and there saveDir
     * is appended directly with no separator added. Any exception from FileUtils.getFolderSize is
     * logged and 0 is returned, so 0 can mean empty, missing or failed.
     */
    public static long getFolderSize(final String saveDir) {
        String dirPath = WzmApplication.getInstance().getMoviesPath();
        if (dirPath == null) {
            dirPath = StoragePaths.moviesDir + saveDir + "/";
        } else {
            dirPath = dirPath + "/" + saveDir + "/";
        }
        final File dir = new File(dirPath);
        long folderSize = 0l;
        try {
            folderSize = FileUtils.getFolderSize(dir);
        } catch (Exception e) {
            Logger.error("exception:" + e.getMessage());
        }
        Logger.info("文件大小:" + folderSize);
        return folderSize;
    }

    /**
     * For a positive num the result is in 1..num. For example, num = 8 gives ran % 8 in 0..7, so
     * the result is 1..8. num = 0 returns 0 before any division, which avoids an
     * ArithmeticException.
     */
    public static int randomOneTo(int num) {
        if (num == 0) return 0;
        Random random = new Random();
        int ran = Math.abs(random.nextInt());
        return ran % num + 1;
    }

    /**
     * For b > a the result is in a+1..b inclusive. For example, a = 2 and b = 5 gives ran % 3 in
     * 0..2, plus 2 plus 1, so 3..5. b = 0 returns 0. A nonzero b equal to a makes the modulus zero
     * and throws ArithmeticException.
     */
    public static int randomBetween(int a, int b) {
        if (b == 0) return 0;
        Random random = new Random();
        int ran = Math.abs(random.nextInt());
        return ran % (b - a) + a + 1;
    }

    // get device screen width
    public static int getScreenWidth(Activity activity) {
        // getMetrics fills dm for the default display, so the width follows the current
        // orientation.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        return dm.widthPixels;
    }

    // get device screen height
    public static int getScreenHeight(Activity activity) {
        // The height is in pixels and follows the current orientation, so it swaps with the width
        // after a rotation.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        return dm.heightPixels;
    }

    public static boolean isValidEmail(String email) {
        String strPattern = "^[a-z0-9A-Z]([-_|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(email);
        return m.find();
    }

    /**
     * parse date
     * yyyy-MM-dd HH:mm:ss
     *
     * @return milliseconds, 0 if the date can't be parsed
     */
    public static long parseDateTime(String ds) {
        // The parser is lenient by default, so out-of-range fields roll over; month 13 becomes
        // January of the next year. parse also stops after the matched prefix, so trailing text is
        // ignored. A null ds throws NullPointerException rather than returning 0.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d;
        long time = 0;
        try {
            d = sdf.parse(ds);
            time = d.getTime();
        } catch (ParseException pe) {
        }
        return time;
    }

    /**
     * randomOneTo(8) yields 1..8, and subtracting 1 gives index 0..7, exactly covering the eight
     * entries. If the array length changes, the literal 8 must change with it, or the index will
     * go out of bounds or skip entries.
     */
    public static String randomColorHex() {
        String[] colorHex = new String[]{"#00fcf3", "#ed0000", "#ff35ad", "#00c6ff", "#b3ff07", "#ff3d74", "#00ff12", "#ffffff"};
        int index = AppUtils.randomOneTo(8) - 1;
        return colorHex[index];
    }

    /**
     * 转换Drawable缩放适应TextView大小
     */
    public static Drawable getScaledDrawable(Context context, int resource) {
        // A Drawable used with TextView.setCompoundDrawables must already have bounds. Setting
        // them to the minimum width and height draws it at its intrinsic size.
        Drawable drawable = context.getResources().getDrawable(resource);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    /**
     * 判断本地电影可用
     */
    public static boolean ensureMovieDirectories() {
        // Checks every storage directory except StoragePaths.getStoragePath(). On each writable
        // one it ensures a MoviePic/movies/ folder exists, and returns true as soon as a mkdirs
        // succeeds. Otherwise flag keeps only the outcome of the last non-primary directory: true
        // if the folder already existed there, false if the directory was unwritable or mkdirs
        // failed. An empty directory list returns false.
        boolean flag = false;
        final String[] localMediaDirs = StoragePaths.getStorageDirs();
        for (String path : localMediaDirs) {
            if (!path.equals(StoragePaths.getStoragePath())) {
                File temp = new File(path);
                if (temp.canWrite()) {
                    String media = temp.getAbsolutePath() + "/MoviePic/movies/";
                    File mediaFile = new File(media);
                    if (!mediaFile.exists()) {
                        if (mediaFile.mkdirs()) {
                            return true;
                        }
                        flag = false;
                    } else {
                        flag = true;
                    }
                } else {
                    flag = false;
                }
            }
        }
        return flag;
    }

    @SuppressLint("NewApi")
    public static void copyToClipboard(String content, Context context) {
        ClipboardManager mClipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        mClipboardManager.setText(content);
    }

    public static void scanMediaFile(final String path, final String name) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path));
        WzmApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * overridePendingTransition only takes effect right after startActivity, which is why it comes
     * second. An animation id of 0 means no animation for that side. The finish step casts without
     * an instanceof check, so isFinish = true requires an Activity context; any other context
     * throws ClassCastException after the new screen has already started.
     */
    public static <T> void startActivityWithAnim(final Context context, final Class<T> cls, Bundle extras, int inAnim, int outAnim, boolean isFinish) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(inAnim, outAnim);
        }
        if (isFinish) {
            ((Activity) context).finish();
        }
    }

    /**
     * The tap guard is UiUtils.isDoubleClick, not this class's isDoubleClick. When it reports a
     * repeat tap, nothing opens. The MovieInfo goes under "movieinfo", the same key used by
     * fetchMovieDetail and fetchBaseInfoAndOpen for this screen.
     */
    public static void openMovieDetail(final Context context, final MovieInfo mi) {
        if (!UiUtils.isDoubleClick()) {
            final Bundle bu = new Bundle();
            bu.putParcelable("movieinfo", mi);
            AppUtils.startActivityWithAnim(context, MovieDetailActivity.class, bu, R.anim.push_left_in, 0, false);
        }
    }

    /**
     * Unlike openMovieDetail there is no repeat-tap guard, and the outgoing screen also plays
     * push_left_out.
     */
    public static void openMovieAlbum(final Context context, final MovieInfo mi) {
        Intent intent = new Intent(context, MovieAlbumActivity.class);
        Bundle extras = new Bundle();
        extras.putParcelable("movieinfo", mi);
        intent.putExtras(extras);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /**
     * Only wi.id travels in the extras, under "weiid", the key also used by openWeiDetailById and
     * handleScript actions 61 and 3. A null wi throws NullPointerException before anything starts.
     */
    public static void openWeiDetail(final Context context, final WMovieInfo wi) {
        Intent intent = new Intent(context, WeiDetailActivity.class);
        Bundle extras = new Bundle();
        extras.putString("weiid", wi.id);
        intent.putExtras(extras);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    public static void openPaperDetail(final Context context, final NewItem newItem) {
        // Logging dereferences newItem.vNew.readdata before the activity starts. An item without a
        // filled vNew, such as a "pic" item from fetchPaperInfo, throws NullPointerException here.
        Logger.info("ding:--" + newItem.vNew.readdata.ding);
        Intent intent = new Intent(context, PaperDetailActivity.class);
        Bundle extras = new Bundle();
        extras.putParcelable("paper", newItem);
        intent.putExtras(extras);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    public static void openWeiComments(final Context context, final WMovieInfo wi) {
        // Passes the work's id and title as separate strings rather than the parcelable, under
        // "wmi_id" and "wmi_title".
        Bundle bu = new Bundle();
        bu.putString("wmi_id", wi.id);
        bu.putString("wmi_title", wi.title);
        AppUtils.startActivityWithAnim(context, WeiCommentsActivity.class, bu, R.anim.push_left_in, 0, false);
    }

    public static void openPopList(final Context context, final MovieInfo mi, final int isShu, final int isAd) {
        // The two int flags are forwarded unchanged. "pindex" is always the string "1".
        Bundle bu = new Bundle();
        bu.putParcelable("movieinfo", mi);
        bu.putInt("isShu", isShu);
        bu.putInt("isAd", isAd);
        bu.putString("pindex", "1");
        AppUtils.startActivityWithAnim(context, PopListActivity.class, bu, R.anim.push_left_in, 0, false);
    }

    public static void openWebPage(final Context context, final String url, final String title) {
        // "s" is fixed at "1". This launch sets no "close" or "g" extra, unlike handleScript
        // action 11, which supplies both.
        Bundle bu = new Bundle();
        bu.putString("url", url);
        bu.putString("title", title);
        bu.putString("s", "1");
        AppUtils.startActivityWithAnim(context, WebActivity.class, bu, R.anim.push_left_in, 0, false);
    }

    public static void openLogin(final Activity mActivity, final String pindex) {
        // Starts the login screen with both slide animations. The caller's activity stays in the
        // back stack.
        mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
        mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Dispatches one command. The script is URL-decoded with UTF-8, parsed as JSON, and its
     * integer "a" picks the action while the object "p" carries the arguments. For example, the
     * encoded form of {"a":2,"p":{"mid":"123"}} calls fetchMovieDetail(context, "123", true). A
     * null or empty script does nothing. JSON and encoding errors are logged and open nothing.
     * Other runtime exceptions, such as the Activity casts in actions 60 and 63, propagate to the
     * caller.
     */
    public static void handleScript(final Context context, final String script, final JsonCallback callback) {
        if (!TextUtils.isEmpty(script)) {
            Logger.info("script:" + script);
            try {
                // URLDecoder also turns each "+" into a space, so a literal plus sign must arrive
                // encoded as %2B.
                String decodedScript = java.net.URLDecoder.decode(script, "utf-8");
                JSONObject data = new JSONObject(decodedScript);
                // "p" is read before the switch, so every command must carry a "p" object, even
                // for actions that ignore it such as 66 or 71. Without it, the JSONException is
                // logged and no action runs.
                JSONObject pData = data.getJSONObject("p");
                int action = data.getInt("a");
                switch (action) {
                    // Action 1 fetches a paper by "nid" and shows the loading dialog, so context
                    // must be an Activity.
                    case 1://new info
                        fetchPaperInfo(context, pData.getString("nid"), true);
                        break;
                    case 2://system video paly page
                        // Action 2 shows the loading dialog while fetching the movie by "mid".
                        fetchMovieDetail(context, pData.getString("mid"), true);
                        break;
                    case 4://system video list page
                        // Action 4 passes "tid" as the album id and fetches with the loading
                        // dialog.
                        fetchMovieAlbum(context, pData.getString("tid"), true);
                        break;
                    case 5://GraphMaker main page
                        // Action 5 is the only fetch here called without a loading dialog.
                        fetchGraphMaker(context, pData.getString("uid"), false);
                        break;
                    // Actions 6 to 10 are accepted and do nothing. Because they have their own
                    // cases, they skip the default branch's "unsupported" toast.
                    case 6:
                        break;
                    case 7:
                        break;
                    case 8:
                        break;
                    case 9:
                        break;
                    case 10:
                        break;
                    case 11://web page
                        // "u", "upvc", "t" and "s" are required through getString, so a missing
                        // one aborts the action through the JSONException catch. "gmid" and "g"
                        // default to "" and "close" defaults to "0". The user query is appended
                        // first, so ApiUtils.buildGmidQuery receives the URL that already carries
                        // it.
                        String wUrl = pData.getString("u");
                        String upvc = pData.getString("upvc");
                        String gmid = pData.optString("gmid");
                        String g = pData.optString("g");
                        if (upvc.equals("1")) {
                            wUrl += ApiUtils.buildUserQuery(wUrl);
                        }
                        if (gmid.equals("1")) {
                            wUrl += ApiUtils.buildGmidQuery(wUrl);
                        }
                        // The title is URL-decoded a second time after the whole script was
                        // decoded once. So "t" must be encoded twice by the sender to arrive
                        // intact.
                        String wTitle = java.net.URLDecoder.decode(pData.getString("t"), "utf-8");
                        String showTitle = pData.getString("s");
                        String close = pData.optString("close", "0");
                        Bundle bu = new Bundle();
                        bu.putString("url", wUrl);
                        bu.putString("title", wTitle);
                        bu.putString("s", showTitle);
                        bu.putString("close", close);
                        bu.putString("g", g);
                        AppUtils.startActivityWithAnim(context, WebActivity.class, bu, R.anim.push_left_in, 0, false);
                        break;
                    case 59://回传
                        // Actions 59 and 100 hand only the "p" object to the callback. Action 68
                        // hands over the whole decoded command. A null callback makes all three a
                        // no-op.
                        if (callback != null) {
                            callback.onJsonReceived(pData);
                        }
                        break;
                    case 60:
                        // The cached bean is cleared before its activeid is set. Reversing the two
                        // steps would drop the id. The transition call casts context to Activity
                        // unconditionally.
                        String actid = pData.getString("actid");
                        WeiBeanCache.getInstance(context).setWeiBean(null);
                        WeiBeanCache.getInstance(context).getWeiBean().activeid = actid;
                        Intent intent = new Intent(context, WeiMakerActivity.class);
                        intent.putExtra("actid", actid);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(com.obrefen.moviepic.R.anim.umeng_socialize_slide_in_from_bottom, 0);
                        break;
                    case 61://打开作品
                        // Same destination and "weiid" key as openWeiDetailById, but with no exit
                        // animation.
                        String wid = pData.getString("wid");
                        Bundle bun = new Bundle();
                        bun.putString("weiid", wid);
                        AppUtils.startActivityWithAnim(context, WeiDetailActivity.class, bun, R.anim.push_left_in, 0, false);
                        break;
                    case 66://关闭当前页面
                        // Action 66 closes the current screen only when context is an Activity;
                        // otherwise it does nothing.
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                        break;
                    case 65://打开今日页面
                        // Like the web title in action 11, "t" is decoded a second time before
                        // being passed as the "t" extra.
                        String date = java.net.URLDecoder.decode(pData.getString("t"), "utf-8");
                        Bundle bundle = new Bundle();
                        bundle.putString("t", date);
                        AppUtils.startActivityWithAnim(context, TodayActivity.class, bundle, R.anim.push_left_in, R.anim.alpha_out, false);
                        break;
                    case 63://用户反馈
                        // Opens WebActivity on a fixed feedback page with the user query appended.
                        // The same string is built twice, once for the extra and once for the log.
                        // The transition call needs an Activity context.
                        Intent fIntent = new Intent(context, WebActivity.class);
                        fIntent.putExtra("url", "http://api.picfilm.example/appweb/uc/feedBack.php" + ApiUtils.buildUserQuery("http://api.picfilm.example/appweb/uc/feedBack.php"));
                        Logger.info("http://api.picfilm.example/appweb/uc/feedBack.php" + ApiUtils.buildUserQuery("http://api.picfilm.example/appweb/uc/feedBack.php"));
                        fIntent.putExtra("title", "用户反馈");
                        fIntent.putExtra("s", "1");
                        context.startActivity(fIntent);
                        ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.alpha_out);
                        break;
                    case 62://消息提示
                        // "msg" is required; without it the JSONException catch swallows the
                        // action.
                        AppUtils.showMessage(context, pData.getString("msg"));
                        break;
                    case 64://跳转到broswer
                        // If no installed app can handle the URL, startActivity throws
                        // ActivityNotFoundException. That exception is not one of the two caught
                        // below, so it reaches the caller.
                        String surl = pData.getString("url");
                        Uri uri = Uri.parse(surl);
                        Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(webIntent);
                        break;
                    case 67://应用市场
                        final Intent market = new Intent(Intent.ACTION_VIEW);
                        final String pkgName = context.getPackageName();
                        final PackageManager pkgManager = context.getApplicationContext().getPackageManager();
                        market.setData(Uri.parse("market://details?id=" + pkgName));
                        if (market.resolveActivity(pkgManager) == null) {
                            market.setData(Uri.parse("http://a.myapp.com/h/?from=pcaccess#id=appdetail&appid=YOUR_APP_ID&pkgid=YOUR_PKG_ID&icfa=13143162101364002000"));
                        }
                        context.startActivity(market);
                        break;
                    case 68://回传完整数据
                        if (callback != null) {
                            callback.onJsonReceived(data);
                        }
                        break;
                    case 69://打开工作室页面
                        // A missing "tp" gives "" and so takes the else branch. Only "3" opens the
                        // activity list, and it passes no extras.
                        final String typeKey = pData.optString("tp");
                        if(typeKey.equals("3")) {
                            AppUtils.startActivityWithAnim(context, StudioActivActivity.class,null, R.anim.push_left_in, 0, false);
                        }else {
                            final Bundle mBundle = new Bundle();
                            mBundle.putString("id",pData.optString("id"));
                            mBundle.putString("chn_type",pData.optString("tp"));
                            AppUtils.startActivityWithAnim(context, StudioWorkActivity.class, mBundle, R.anim.push_left_in, 0, false);
                        }
                        break;
                    case 70://打开视频
                        // Action 70 is the only command routed through fetchBaseInfoAndOpen, using
                        // dtype "6" (video) with the loading dialog.
                        fetchBaseInfoAndOpen(context,"6",pData.optString("id"),true);
                        break;
                    case 71://打开排行榜视频列表
                        // Actions 71 and 72 open their list screens with no extras and fade the
                        // old screen out with alpha_out.
                        AppUtils.startActivityWithAnim(context, RankingListActivity.class,null, R.anim.push_left_in, R.anim.alpha_out, false);
                        break;
                    case 72://打开视频列表
                        AppUtils.startActivityWithAnim(context, VideoListActivity.class,null, R.anim.push_left_in, R.anim.alpha_out, false);
                        break;
                    case 100:
                        if(callback != null) {
                            callback.onJsonReceived(pData);
                        }
                        break;
                    default:
                        // Any action number without a case, including future ones, shows a toast
                        // and does nothing else.
                        Toast.makeText(context,"暂不支持,请检测是否版本过低,更新版本",Toast.LENGTH_SHORT).show();
                        break;
                }
            } catch (UnsupportedEncodingException e) {
                Logger.error(e.getMessage());
            } catch (JSONException e) {
                Logger.error(e.getMessage());
            }
        }
    }

    /**
     * Requests the base info of one paper. The request is built from ApiUtils.buildGmParams, with
     * gmcmd "base_info" and a gmc value holding the URL-encoded JSON {"dtype":"4","did":nid}. The
     * reply content is URL-decoded and its "info" object becomes the item. showDialog = true
     * requires an Activity context, because onBefore casts it.
     */
    public static void fetchPaperInfo(final Context context, final String nid, final boolean showDialog) {
        try {
            JSONObject jo = ApiUtils.buildGmParams();
            jo.put("gmcmd", "base_info");
            JSONObject js = new JSONObject();
            js.put("dtype", 4 + "");
            js.put("did", nid);
            Logger.info(js.toString());
            // The inner JSON is URL-encoded on its own, separately from the outer body. The other
            // request builders in this class follow the same pattern.
            jo.put("gmc", java.net.URLEncoder.encode(js.toString(), "utf-8"));
            Logger.error(jo.toString());
            // 266 is passed as the request index for every fetch method here; reportAdView and
            // reportMovieVolAdHit pass -1, and the other two senders pass 0.
            ServerApi.postJsonWithCoin(context, 266, jo.toString(), new RequestCallback3() {
                @Override
                public void onResult(final ResponeInfo result, boolean fromCache, int index) {
                    // Only status 1 is treated as success. Any other status shows the server's
                    // message as a long toast and opens nothing.
                    String finalResult = result.getContent();
                    try {
                        if (result.getStatus() == 1) {
                            finalResult = java.net.URLDecoder.decode(finalResult, "utf-8");
                            JSONObject data = new JSONObject(finalResult);
                            data = data.getJSONObject("info");
                            NewItem newItem = new NewItem();
                            newItem.type = data.getString("type");
                            // "type" decides which field is filled: "pic" fills vPic, "new" fills
                            // vNew and opens the paper (openPaperDetail dereferences vNew), and
                            // anything else fills neither.
                            if (newItem.type.equals("pic")) {
                                newItem.vPic = JsonUtils.getInstance().fromJson2(data.toString(), NewsPic.class);
                            } else if (newItem.type.equals("new")) {
                                newItem.vNew = JsonUtils.getInstance().fromJson2(data.toString(), PaperInfo.class);
                                openPaperDetail(context, newItem);
                            }
                        } else {
                            Toast.makeText(context, result.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e1) {
                        // A parse failure calls onAfter(), which dismisses the loading dialog when
                        // showDialog is set.
                        onAfter();
                    } catch (UnsupportedEncodingException e1) {
                        onAfter();
                    }
                }

                @Override
                public void onBefore(com.squareup.okhttp.Request request) {
                    // The loading dialog needs an Activity, so the cast fails with
                    // ClassCastException when showDialog is set and context is another kind of
                    // Context.
                    if (showDialog) {
                        LoadingDialogManager.showLoading((Activity) context, "读取中...");
                    }
                }

                @Override
                public void onAfter() {
                    if (showDialog) {
                        LoadingDialogManager.dismissLoading();
                    }
                }

                // Errors reported through this hook produce no toast and no navigation.
                @Override
                public void onError(int status, int index) {

                }
            }, false);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    /**
     * Resolves a graph maker by uid (dtype "5"), then opens the user center with the id from the
     * reply rather than the uid that was passed in. finalContext is only a final alias of context,
     * so the anonymous callback can capture it.
     */
    public static void fetchGraphMaker(Context context, String uid, final boolean showDialog) {
        try {
            JSONObject jo = ApiUtils.buildGmParams();
            jo.put("gmcmd", "base_info");
            JSONObject js = new JSONObject();
            js.put("dtype", 5 + "");
            js.put("did", uid);
            Logger.info(js.toString());
            jo.put("gmc", java.net.URLEncoder.encode(js.toString(), "utf-8"));
            Logger.error(jo.toString());
            final Context finalContext = context;
            ServerApi.postJsonWithCoin(context, 266, jo.toString(), new RequestCallback3() {
                @Override
                public void onResult(final ResponeInfo result, boolean fromCache, int index) {
                    String finalResult = result.getContent();
                    try {
                        if (result.getStatus() == 1) {
                            finalResult = java.net.URLDecoder.decode(finalResult, "utf-8");
                            JSONObject data = new JSONObject(finalResult);
                            data = data.getJSONObject("info");
                            GraphMaker mGraphMaker = JsonUtils.getInstance().fromJson2(data.toString(), GraphMaker.class);
                            // A null parse result from JsonUtils opens nothing.
                            if (mGraphMaker != null) {
                                final String userId = mGraphMaker.id;
                                openUserCenter(finalContext, userId);
                            }
                        } else {
                            Toast.makeText(finalContext, result.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e1) {
                        onAfter();
                    } catch (UnsupportedEncodingException e1) {
                        onAfter();
                    }
                }

                @Override
                public void onBefore(com.squareup.okhttp.Request request) {
                    if (showDialog) {
                        LoadingDialogManager.showLoading((Activity) finalContext, "读取中...");
                    }
                }

                @Override
                public void onAfter() {
                    if (showDialog) {
                        LoadingDialogManager.dismissLoading();
                    }
                }

                @Override
                public void onError(int status, int index) {

                }
            }, false);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    /**
     * Unlike the base_info requests, this uses gmcmd "m_movie_detail" with {"movieid": movieId}.
     * The reply holds the movie under "movie" instead of "info".
     */
    public static void fetchMovieDetail(Context context, String movieId, final boolean showDialog) {
        try {
            JSONObject jo = ApiUtils.buildGmParams();
            jo.put("gmcmd", "m_movie_detail");
            JSONObject js = new JSONObject();
            js.put("movieid", movieId);
            Logger.info(js.toString());
            jo.put("gmc", java.net.URLEncoder.encode(js.toString(), "utf-8"));
            Logger.error(jo.toString());
            final Context finalContext = context;
            ServerApi.postJsonWithCoin(context, 266, jo.toString(), new RequestCallback3() {
                @Override
                public void onResult(final ResponeInfo result, boolean fromCache, int index) {
                    String finalResult = result.getContent();
                    try {
                        if (result.getStatus() == 1) {
                            finalResult = java.net.URLDecoder.decode(finalResult, "utf-8");
                            // A reply that fails to parse is caught here and opens nothing, with
                            // no message to the user.
                            try {
                                JSONObject data = new JSONObject(finalResult);
                                MovieInfo mi = JsonUtils.getInstance().fromJson2(data.getJSONObject("movie").toString(), MovieInfo.class);
                                Bundle bu = new Bundle();
                                bu.putParcelable("movieinfo", mi);
                                AppUtils.startActivityWithAnim(finalContext, MovieDetailActivity.class, bu, R.anim.push_left_in, 0, false);
                            } catch (JSONException e1) {

                            }
                        } else {
                            Toast.makeText(finalContext, result.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (UnsupportedEncodingException e1) {
                        onAfter();
                    }
                }

                @Override
                public void onBefore(com.squareup.okhttp.Request request) {
                    if (showDialog) {
                        LoadingDialogManager.showLoading((Activity) finalContext, "读取中...");
                    }
                }

                @Override
                public void onAfter() {
                    if (showDialog) {
                        LoadingDialogManager.dismissLoading();
                    }
                }

                @Override
                public void onError(int status, int index) {

                }
            }, false);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    /**
     * Fetches an album as dtype "2". handleScript passes its "tid" value in as movieId. The
     * reply's "info" object is parsed into a MovieInfo and opened in MovieAlbumActivity.
     */
    public static void fetchMovieAlbum(final Context context, final String movieId, final boolean showDialog) {
        try {
            JSONObject jo = ApiUtils.buildGmParams();
            jo.put("gmcmd", "base_info");
            JSONObject js = new JSONObject();
            js.put("dtype", 2 + "");
            js.put("did", movieId);
            Logger.info(js.toString());
            jo.put("gmc", java.net.URLEncoder.encode(js.toString(), "utf-8"));

            Logger.error(jo.toString());
            ServerApi.postJsonWithCoin(context, 266, jo.toString(), new RequestCallback3() {
                @Override
                public void onResult(final ResponeInfo result, boolean fromCache, int index) {
                    String finalResult = result.getContent();
                    try {
                        if (result.getStatus() == 1) {
                            finalResult = java.net.URLDecoder.decode(finalResult, "utf-8");
                            JSONObject data = new JSONObject(finalResult);
                            data = data.getJSONObject("info");
                            MovieInfo mi = JsonUtils.getInstance().fromJson2(data.toString(), MovieInfo.class);
                            Bundle bu = new Bundle();
                            bu.putParcelable("movieinfo", mi);
                            AppUtils.startActivityWithAnim(context, MovieAlbumActivity.class, bu, R.anim.push_left_in, 0, false);
                        } else {
                            Toast.makeText(context, result.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e1) {
                        onAfter();
                    } catch (UnsupportedEncodingException e1) {
                        onAfter();
                    }
                }

                @Override
                public void onBefore(com.squareup.okhttp.Request request) {
                    if (showDialog) {
                        LoadingDialogManager.showLoading((Activity) context, "读取中...");
                    }
                }

                @Override
                public void onAfter() {
                    if (showDialog) {
                        LoadingDialogManager.dismissLoading();
                    }
                }

                @Override
                public void onError(int status, int index) {

                }
            }, false);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    /**
     * The id-only form of openWeiDetail, used when no WMovieInfo object is at hand.
     */
    public static void openWeiDetailById(final Context context, final String weiId) {
        Intent intent = new Intent(context, WeiDetailActivity.class);
        Bundle extras = new Bundle();
        extras.putString("weiid", weiId);
        intent.putExtras(extras);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /**
     * Fire-and-forget view count for an ad. Nothing is sent when the network is unavailable. All
     * four callbacks are empty and every exception is swallowed, so callers never learn whether
     * the report arrived.
     */
    public static void reportAdView(final Context context, final String adid, final String area) {
        if (NetworkTools.isNetworkAvailable(context)) {
            try {
                JSONObject jo = ApiUtils.buildGmParams();
                jo.put("gmcmd", "c_count_adview");
                JSONObject js = new JSONObject();
                js.put("adid", adid);
                js.put("area", area);
                jo.put("gmc", java.net.URLEncoder.encode(js.toString(), "utf-8"));
                ServerApi.postJsonWithCoin(context, -1, jo.toString(), new RequestCallback3() {
                    @Override
                    public void onResult(final ResponeInfo result, boolean fromCache, int index) {

                    }

                    @Override
                    public void onBefore(com.squareup.okhttp.Request request) {

                    }

                    @Override
                    public void onAfter() {

                    }

                    @Override
                    public void onError(int status, int index) {

                    }
                }, false);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Reports an ad hit for one movie volume in the same fire-and-forget way as reportAdView:
     * offline calls send nothing, and failures are silent.
     */
    public static void reportMovieVolAdHit(final Context context, final String movieid, final String volid) {
        if (NetworkTools.isNetworkAvailable(context)) {
            try {
                JSONObject jo = ApiUtils.buildGmParams();
                jo.put("gmcmd", "c_movie_vol_adv_hit");
                JSONObject js = new JSONObject();
                js.put("movieid", movieid);
                js.put("volid", volid);
                jo.put("gmc", java.net.URLEncoder.encode(js.toString(), "utf-8"));
                ServerApi.postJsonWithCoin(context, -1, jo.toString(), new RequestCallback3() {
                    @Override
                    public void onResult(final ResponeInfo result, boolean fromCache, int index) {

                    }

                    @Override
                    public void onBefore(com.squareup.okhttp.Request request) {

                    }

                    @Override
                    public void onAfter() {

                    }

                    @Override
                    public void onError(int status, int index) {

                    }
                }, false);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Platform 1, 2 or 3 selects the "sns" value. Any other number leaves "sns" out of the
     * request, which is still sent. Failures while building the request reach the callback's
     * onError as 601 (JSON) or 602 (encoding), with index 0, so callback must not be null.
     */
    public static void bindSnsAccount(final Context context, final int platform, final String snsId, String usd, final RequestCallback3 callback) {
        try {
            JSONObject jo = ApiUtils.buildGmParams();
            jo.put("gmcmd", "u_bind_sns");
            JSONObject js = new JSONObject();
            switch (platform) {
                case 1:
                    js.put("sns", "baiduyts");
                    break;
                case 2:
                    js.put("sns", "sinawb");
                    break;
                case 3:
                    js.put("sns", "qq");
                    break;
                default:
                    break;
            }
            js.put("sns_id", snsId);
            js.put("sns_data", usd);
            Logger.error("params:" + js.toString());
            jo.put("gmc", java.net.URLEncoder.encode(js.toString(), "utf-8"));
            ServerApi.postJsonWithCoin(context, 0, jo.toString(), callback, false);
        } catch (JSONException e1) {
            callback.onError(601, 0);
        } catch (UnsupportedEncodingException e1) {
            callback.onError(602, 0);
        }
    }


    /**
     * Opens a screen for any content type by id. When offline it only shows a toast and sends
     * nothing. The dType strings map as follows: "1" movie, "2" album, "3" wei work, "4" paper,
     * "5" graph maker, "6" video; any other value shows an "unsupported" toast. Codes 1 to 4 match
     * ContentType.getCode().
     */
    public static void fetchBaseInfoAndOpen(final Context context, final String dType, final String did, final boolean showDialog) {
        if (!NetworkTools.isNetworkAvailable(context)) {
            Toast.makeText(context, "您不在服务区哦", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject jo = ApiUtils.buildGmParams();
            jo.put("gmcmd", "base_info");
            JSONObject js = new JSONObject();
            js.put("dtype", dType);
            js.put("did", did);
            Logger.info(js.toString());
            jo.put("gmc", java.net.URLEncoder.encode(js.toString(), "utf-8"));
            ServerApi.postJsonWithCoin(context, 0, jo.toString(), new RequestCallback3() {
                @Override
                public void onResult(final ResponeInfo result, boolean fromCache, int index) {
                    try {
                        // A non-1 status maps to onError 600, bad JSON to 601, and a decoding
                        // failure to 602. Because onError below is empty, these codes only end the
                        // handling.
                        if (result.getStatus() == 1) {
                            String data = URLDecoder.decode(result.getContent(), "utf-8");
                            JSONObject jo = new JSONObject(data);
                            handleBaseInfo(jo, index);
                        } else {
                            onError(600, index);
                        }
                    } catch (JSONException e) {
                        onError(601, index);
                    } catch (UnsupportedEncodingException e) {
                        onError(602, index);
                    }
                }

                @Override
                public void onBefore(com.squareup.okhttp.Request request) {
                    if (showDialog) {
                        LoadingDialogManager.showLoading((Activity) context, "读取中...");
                    }
                }

                @Override
                public void onAfter() {
                    if (showDialog) {
                        LoadingDialogManager.dismissLoading();
                    }
                }

                @Override
                public void onError(int status, int index) {

                }

                // Dismisses the loading dialog itself before navigating. The "1", "2", "3" and "4"
                // branches add FLAG_ACTIVITY_NEW_TASK so they can also start from a non-Activity
                // context. The "6" branch instead finishes the caller through
                // startActivityWithAnim, so for videos context must be an Activity.
                private void handleBaseInfo(JSONObject jo, int index) throws JSONException {
                    if (showDialog) {
                        LoadingDialogManager.dismissLoading();
                    }
                    Logger.info(jo.toString());
                    Intent intent;
                    jo = jo.getJSONObject("info");
                    // Movies and albums share the same parser and the "movieinfo" extra; only the
                    // target screen differs.
                    if (dType.equals("2") || dType.equals("1")) {//专辑或电影
                        MovieInfo mi = ApiUtils.parseMovieInfo(jo);
                        if (dType.equals("2")) {
                            intent = new Intent(context, MovieAlbumActivity.class);
                        } else {
                            intent = new Intent(context, MovieDetailActivity.class);
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle extras = new Bundle();
                        extras.putParcelable("movieinfo", mi);
                        intent.putExtras(extras);
                        context.startActivity(intent);
                        if (context instanceof Activity) {
                            ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                        if (context instanceof Activity) {
                            ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                    } else if (dType.equals("3")) {//微作品
                        WMovieInfo wmi = ApiUtils.parseWMovieInfo(jo);
                        intent = new Intent(context, WeiDetailActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle extras = new Bundle();
                        extras.putString("weiid", wmi.id);
                        intent.putExtras(extras);
                        context.startActivity(intent);
                    } else if (dType.equals("4")) {//纸片
                        // Unlike fetchPaperInfo, this path fills vNew from parsePaperInfo whatever
                        // the "type" value is. As a result, PaperDetailActivity always receives an
                        // item with vNew set.
                        ArrayList<NewItem> newList = new ArrayList<NewItem>();
                        NewItem newItem = new NewItem();
                        newItem.type = jo.getString("type");
                        newItem.vNew = ApiUtils.parsePaperInfo(jo);
                        newList.add(newItem);
                        if (newList.size() > 0) {
                            intent = new Intent(context, PaperDetailActivity.class);
                            Bundle extras = new Bundle();
                            extras.putParcelable("paper", newItem);
                            intent.putExtras(extras);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            if (context instanceof Activity) {
                                ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            }
                        }
                    } else if (dType.equals("5")) {//合志作者
                        GraphMaker mGraphMaker = new GraphMaker();
                        mGraphMaker.id = jo.optString("id");
                        mGraphMaker.name = jo.optString("name");
                        mGraphMaker.avatar = jo.optString("avatar");
                        mGraphMaker.sex = jo.optString("sex");
                        mGraphMaker.belike = jo.optString("belike");
                        // '0' + "" is string concatenation of a char, giving "0". It is the
                        // fallback for each counter field missing from the reply.
                        mGraphMaker.becai = jo.optString("becai", '0' + "");
                        mGraphMaker.level = jo.optString("level", '0' + "");
                        mGraphMaker.follow_time = jo.optString("follow_time", '0' + "");
                        mGraphMaker.works = jo.optString("works");
                        mGraphMaker.beplayed = jo.optString("beplayed", '0' + "");
                        mGraphMaker.bekeep = jo.optString("bekeep", '0' + "");
                        mGraphMaker.beshare = jo.optString("beshare", '0' + "");
                        mGraphMaker.follow_show_time = jo.optString("follow_show_time", '0' + "");
                        mGraphMaker.isfollow = jo.optString("isfollow", '0' + "");
                        mGraphMaker.befollow = jo.optString("befollow", '0' + "");
                        mGraphMaker.follow = jo.optString("follow", '0' + "");
                        mGraphMaker.addtime = jo.optString("addtime");
                        // Only the id of the assembled GraphMaker is passed on. openUserCenter
                        // sends just that string.
                        openUserCenter(context, mGraphMaker.id);
                    } else if (dType.equals("6")) {//视频
                        OfficialVideoBean bean = JsonUtils.getInstance().fromJson2(jo.toString(), OfficialVideoBean.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("videoinfo", bean);
                        AppUtils.startActivityWithAnim(context, VideoDetailActivity.class, bundle, R.anim.push_left_in, R.anim.push_left_out, true);
                    } else {
                        Toast.makeText(context, "暂不支持，请更新到最新版本", Toast.LENGTH_SHORT).show();
                    }
                }
            }, false);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    /**
     * 过滤过的menu的ids，使用","间隔
     */
    public static String getCheckedMenuIds(Context context) {
        String ids = "";
        Cursor cursor = MovieDatabase.getInstance(context).query("select * from menus where uid ='" + WzmApplication.getInstance().getUserInfo().mInfo.userid + "' order by addtime asc", null);
        // The first query is only a count, used to tell "no menus at all" ("0") apart from "none
        // checked" ("-1").
        if (cursor != null && cursor.getCount() == 0) {
            cursor.close();
            return "0";
        } else if (cursor != null) {
            cursor.close();
        }
        cursor = MovieDatabase.getInstance(context).query("select * from menus where checked = 1 and uid ='" + WzmApplication.getInstance().getUserInfo().mInfo.userid + "' order by addtime asc", null);
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                ids += cursor.getString(cursor.getColumnIndex("mid")) + ",";
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        cursor = MovieDatabase.getInstance(context).query("select * from menus where checked = 2 and uid ='" + WzmApplication.getInstance().getUserInfo().mInfo.userid + "' order by sortid asc", null);
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                ids += cursor.getString(cursor.getColumnIndex("mid")) + ",";
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        // Every mid was appended with a trailing comma, so the last character is cut off.
        if (!TextUtils.isEmpty(ids)) {
            ids = ids.substring(0, ids.length() - 1);
        } else {
            ids = "-1";
        }
        return ids;
    }

    /**
     * Short toast, identical in effect to showMessage.
     */
    public static void showToast(Context context, String content) {
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * Retrieve Application's meta data.
     */
    public static String getMetaDataString(Context context, String key) {
        // Returns null when context or key is null, when the package lookup fails, when the
        // manifest declares no meta-data, or when the key is absent. Bundle.getString also returns
        // null when the value is not a String, such as a meta-data value declared as a number.
        String metaData = null;
        if (context == null || key == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != ai) {
                Bundle bundle = ai.metaData;
                if (null != bundle) {
                    metaData = bundle.getString(key);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return metaData;
    }

    public static void saveBindFlag(Context context, boolean isBind) {
        // Stores "ok" or "not" under "bind_flag" in the default preferences, not the "MOVIE" file.
        // So loadString cannot read it back.
        String flag = "not";
        if (isBind) flag = "ok";
        SharedPreferences.Editor spe = PreferenceManager.getDefaultSharedPreferences(context).edit();
        spe.putString("bind_flag", flag);
        spe.commit();
    }

    /**
     * Short toast; the msg text is shown unchanged.
     */
    public static void showMessage(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Formats the time elapsed since the given timestamp in its most suitable unit
     *
     * @param time Timestamp in milliseconds
     * @return a string indicating the elapsed time according to the most suitable unit
     */
    public static String formatTimeAgo(long time) {
        final long timeAfter = System.currentTimeMillis();
        // elapsed < 1minute
        long diff = timeAfter - time;
        // Each unit is truncated, and a zero count is shown as 1. So 50 minutes (3,000,000 ms)
        // reaches the hours branch and shows 1 hour. A future time gives a negative diff, which
        // falls into the seconds branch and also shows 1. Elapsed times from 24 up to 48 hours get
        // the fixed "yesterday" label instead of a count.
        if (diff < 60 * 1000) {
            final long timeS = toSeconds(diff);
            return (timeS > 0 ? timeS : 1) + "秒前";
        }
        // elapsed < 45 minutes
        if (diff < 45 * 60 * 1000) {
            final long timeM = toMinutes(diff);
            return (timeM > 0 ? timeM : 1) + "分钟前";
        }
        // elapsed < 24 hours
        if (diff < 24 * 60 * 60 * 1000) {
            final long timeH = toHours(diff);
            return (timeH > 0 ? timeH : 1) + "小时前";
        }
        // elapsed < 48 hours
        if (diff < 48 * 60 * 60 * 1000) {
            return "昨天";
        }
        // elapsed < 30 days
        if (diff < 30 * 24 * 60 * 60 * 1000L) {
            final long timeD = toDays(diff);
            return (timeD > 0 ? timeD : 1) + "天前";
        }
        // elapsed < 336 days
        if (diff < 336 * 24 * 60 * 60 * 1000L) {
            final long timeM = toMonths(diff);
            return (timeM > 0 ? timeM : 1) + "月前";
        }
        final long timeY = toYears(diff);
        return (timeY > 0 ? timeY : 1) + "年前";
    }

    /**
     * The conversion helpers each truncate through integer division and build on the previous one.
     */
    private static long toSeconds(long date) {
        return date / 1000L;
    }

    private static long toMinutes(long date) {
        return toSeconds(date) / 60L;
    }

    private static long toHours(long date) {
        return toMinutes(date) / 60L;
    }

    private static long toDays(long date) {
        return toHours(date) / 24L;
    }

    /**
     * A month is counted as a fixed 30 days, so 59 days is still 1 month.
     */
    private static long toMonths(long date) {
        return toDays(date) / 30L;
    }

    /**
     * A year is counted as a fixed 365 days from the day count. Combined with the 336-day
     * threshold in formatTimeAgo, 336 to 364 days are shown as 1 year.
     */
    private static long toYears(long date) {
        return toDays(date) / 365L;
    }


    /**
     * Posting with a notifyId already in use replaces that notification.
     */
    public static void showNotification(Context context, int notifyId, Intent intent, String tickerText, String contentTitle, String subText) {
        // PendingIntent.getActivity is used, so intent must target an activity. setAutoCancel
        // removes the notice when it is tapped. The large icon bitmap is decoded from resources on
        // every call.
        final NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context);
        // The request code is the notice's id, so each notice keeps its own intent; a notice that
        // replaces one of the same id takes the new intent's extras. The intent fires once.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setContentIntent(contentIntent);
        notification.setSmallIcon(R.mipmap.icon_small);
        notification.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon));
        notification.setColor(Color.parseColor("#000000"));
        notification.setWhen(System.currentTimeMillis());
        notification.setAutoCancel(true);
        notification.setContentTitle(contentTitle);
        notification.setContentText(subText);
        notification.setTicker(tickerText);
        mNM.notify(notifyId, notification.build());
    }

    /**
     * Reads "img" from json and loads it on a BitmapLoadTask. Bad JSON or a missing key leaves img
     * as "". When the bitmap arrives, it builds a custom collapsed view (image and title) and an
     * expanded view (image, title and description). Tapping broadcasts the raw json to PushReceive
     * under "contentstring". notifyId decides which earlier notice this one replaces.
     */
    public static void showPushNotification(final Context context, final int notifyId, final String json) {
        String img = "";
        try {
            img = (new JSONObject(json).getString("img"));
        }catch (JSONException e){
        }
        final BitmapLoadTask loadTask = new BitmapLoadTask(img, new BitmapCallback() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onBitmapLoaded(Bitmap bitmap) {
                final NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                final android.content.Intent buttonIntent = new Intent(context, PushReceive.class);
                buttonIntent.putExtra("contentstring", json);
                // The request code is the current time in whole seconds. So pushes in different
                // seconds get separate PendingIntents, each carrying its own json.
                final PendingIntent dismissIntent = PendingIntent.getBroadcast(context.getApplicationContext(), (int) (System.currentTimeMillis() / 1000), buttonIntent, PendingIntent.FLAG_ONE_SHOT);
                RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.diynotiview);
                contentView.setImageViewBitmap(R.id.notiimage, bitmap);


                String movieName = "";
                String graphName="";
                try {
                    movieName = new JSONObject(json).getString("title");
                    graphName = new JSONObject(json).getString("description");
                }catch (JSONException e){
                }

                contentView.setTextViewText(R.id.moviename, movieName);
                contentView.setTextViewText(R.id.graphmovie, graphName);


                RemoteViews contentViewCom = new RemoteViews(context.getPackageName(), R.layout.smalldiynotiview);
                contentViewCom.setImageViewBitmap(R.id.notiimage, bitmap);
                contentViewCom.setTextViewText(R.id.moviename, movieName);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                // Ticker, title and text are empty because the visible content comes from the
                // RemoteViews. DEFAULT_ALL turns on the default sound, vibration and lights.
                builder.setSmallIcon(R.mipmap.icon_small)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setAutoCancel(true)
                        .setTicker("")
                        .setContentTitle("")
                        .setContentText("")
                        .setWhen(System.currentTimeMillis())
                        .setContent(contentViewCom);
                Notification notification = builder.build();
                // bigContentView is the expanded layout, which only exists from Jelly Bean on;
                // this is why the method carries the TargetApi annotation. It is set on the built
                // Notification, because the builder here only takes the collapsed view. Assigning
                // contentIntent directly makes a tap fire the PushReceive broadcast.
                notification.bigContentView = contentView;
                notification.contentIntent = dismissIntent;
                mNM.notify(notifyId, notification);
            }
        });
        // Loading runs asynchronously, so this method returns before any notification is posted.
        loadTask.execute();

    }

    /**
     * Same input rule as formatTimestamp: a decimal millisecond string, or NumberFormatException.
     * The output is the compact yyyyMMdd date in the default time zone.
     */
    public static String currentDateCompact(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        long millis = Long.parseLong(time);
        return sdf.format(new Date(millis));
    }

    /**
     * Does nothing when imageUri is null. It builds the form fields by hand instead of with
     * ApiUtils.buildGmParams: device fields come from the application's pInfo and user id from
     * mInfo, so user info must be loaded. If UTF-8 encoding failed, "gmc" would simply be left
     * out.
     */
    public static void requestQiToken(final Context context, final String url, final Uri imageUri, final RequestCallback callback) {
        if (imageUri != null) {
            final Map<String, String> postMap = new HashMap<>();
            postMap.put("gmcmd", "getqitoken");
            try {
                postMap.put("gmc", java.net.URLEncoder.encode("{\"type\":\"wei\"}", "utf-8"));

            } catch (UnsupportedEncodingException e) {

            }
            postMap.put("gmver", WzmApplication.getInstance().getUserInfo().pInfo.version_code);
            postMap.put("gmplatform", WzmApplication.getInstance().getUserInfo().pInfo.platfrom);
            postMap.put("gmchannel", WzmApplication.getInstance().getUserInfo().pInfo.channel);
            postMap.put("gmimei", WzmApplication.getInstance().getUserInfo().pInfo.imei);
            postMap.put("gmpt", WzmApplication.getInstance().getUserInfo().pInfo.phone_type);
            // >> 2 divides the milliseconds by 4 with truncation; for example, 4000 becomes 1000.
            // gmsign is computed from this exact string, so the two values must come from the same
            // timeStamp.
            final String timeStamp = String.valueOf(System.currentTimeMillis() >> 2);
            postMap.put("gmtime", timeStamp);
            postMap.put("gmsign", ApiUtils.signWithPhoneId(timeStamp));
            postMap.put("gmuid", WzmApplication.getInstance().getUserInfo().mInfo.userid);
            postMap.put("gmpid", WzmApplication.getInstance().getUserInfo().pInfo.phoneid);
            ServerApi.postFormLogged(0, AppConstants.URL_QI_TOKEN, postMap, callback);
        }
    }

    /**
     * Keeps the extension from the last dot, dot included: "photo.v2.jpg" becomes 32 hex digits
     * followed by ".jpg". A name without a dot gives lastIndexOf = -1, and substring(-1) throws
     * StringIndexOutOfBoundsException.
     */
    public static String generateFileName(String fileName) {
        String ext = fileName.substring(fileName.lastIndexOf("."));
        UUID uuid = UUID.randomUUID();
        String tempUuid = uuid.toString();
        return tempUuid.substring(0, 8) + tempUuid.substring(9, 13) + tempUuid.substring(14, 18)
                + tempUuid.substring(19, 23) + tempUuid.substring(24) + ext;
    }

    /**
     * Drops the movie's entry from the application's pic-info map first. It then reads the first
     * finished row (downTag = 1) for this movie, whose column 7 holds the movie as text for
     * ApiUtils.parseMovieInfoText. If no row matches, nothing is posted.
     */
    public static void notifyDownloadComplete(final Context context, final String movieId) {
        MovieInfo mi = null;
        WzmApplication.getInstance().getPicInfoMap().remove(movieId);
        Cursor c = MovieDatabase.getInstance(context).query("select * from downtable where downTag = 1 and movieid='" + movieId + "'" + "order by id asc", null);
        if (c != null && c.getCount() > 0 && c.moveToFirst()) {
            mi = ApiUtils.parseMovieInfoText(c.getString(7));
        }
        if (c != null) {
            c.close();
        }
        if (mi != null) {
            Intent intent = new Intent(context, DownManageActivity.class);
            intent.putExtra("isNotify", 1);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // mi.id is used as the notice id, so it must be numeric; otherwise Integer.valueOf
            // throws NumberFormatException. A later completion of the same movie replaces its
            // earlier notice.
            AppUtils.showNotification(context, Integer.valueOf(mi.id), intent, "《" + mi.name + "》下载完成", "《" + mi.name + "》下载完成", mi.subtitle);
        }
    }

    /**
     * The "graphmaker" extra carries only the id string, not a GraphMaker object.
     */
    public static void openUserCenter(final Context context, final String gid) {
        Intent intent = new Intent(context, NewUserCenterActivity.class);
        Bundle extras = new Bundle();
        extras.putString("graphmaker", gid);
        intent.putExtras(extras);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /**
     * Rounds half away from zero by shifting the value by plus or minus 5 tenths and truncating.
     * For example, 2.5 gives (int) 30 / 10 = 3, 2.44 gives (int) 29.4 = 29 and 29 / 10 = 2, and
     * -2.5 gives (int) -30 / 10 = -3. Zero returns 0 directly.
     */
    public static int roundToInt(final float num) {
        if (num > 0) {
            return (int) (num * 10 + 5) / 10;
        } else if (num < 0) {
            return (int) (num * 10 - 5) / 10;
        }
        return 0;
    }

    public static String getStringRes(Context context, int resId) {
        final Resources res = context.getResources();
        // getText can return styled text. toString() drops the spans, leaving plain characters.
        final CharSequence target = res.getText(resId);
        return target.toString();
    }

    /**
     * The local name is the URL text after the last "/", trimmed. The image is downloaded into
     * StoragePaths.saveImgDir only when that file does not yet exist; otherwise the stored copy is
     * used at once. mode 0 sets the home wallpaper, 1 the lock-screen wallpaper, and 2 posts a
     * notice that opens the image. Any other mode just saves the file.
     */
    public static void downloadAndSetWallpaper(final Context context, final String url, final int mode) {
        final String filename = url.substring(url.lastIndexOf("/") + 1).trim();
        File dir = new File(StoragePaths.saveImgDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        final String filepath = StoragePaths.saveImgDir + filename;
        File file = new File(filepath);
        // An empty placeholder file is created before the download starts. If creating it throws
        // IOException, the method returns without downloading.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                return;
            }
            OkHttpClientManager.getDownloadDelegate().downloadAsyn(url, StoragePaths.saveImgDir, filename, new OkHttpClientManager.ResultCallback() {
                @Override
                public void onResponse(Object response) {
                    // The response object is cast to String but not used further. The handler
                    // works from filepath.
                    onDownloaded((String) response);
                }

                @Override
                public void onBefore(com.squareup.okhttp.Request request) {
                    super.onBefore(request);
                }

                public void onDownloaded(String s) {
                    //保存到相册
                    AppUtils.scanMediaFile(filepath, filename);
                    switch (mode) {
                        case 0://桌面壁纸
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
                            try {
                                wallpaperManager.setBitmap(FileUtils.decodeBitmapFile(filepath));
                                Toast.makeText(context, "设置成功", Toast.LENGTH_SHORT).show();
                            } catch (IOException e) {
                                Logger.error(e.getMessage());
                                AppUtils.showMessage(context, "该机型不支持设置");
                            }
                            break;
                        case 1://锁屏壁纸
                            try {
                                final WallpaperManager lockWallpaperManager = WallpaperManager.getInstance(context);
                                // setBitmapToLockWallpaper is not a public WallpaperManager
                                // method, so it is looked up reflectively. Any failure, including
                                // NoSuchMethodException, is caught as Throwable and shows the "not
                                // supported" toast.
                                Method method = lockWallpaperManager.getClass().getMethod("setBitmapToLockWallpaper", Bitmap.class);
                                method.invoke(lockWallpaperManager, BitmapFactory.decodeFile(filepath));

                                Toast.makeText(context, "设置成功", Toast.LENGTH_SHORT).show();
                            } catch (final Throwable t) {
                                Logger.error(t.getMessage());
                                AppUtils.showMessage(context, "该机型不支持设置");
                            }
                            break;
                        case 2://下载成功通知
                            final Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                            viewIntent.setDataAndType(Uri.parse("file://" + filepath), "image/*");
                            // The fixed id 8888 means each new image-download notice replaces the
                            // previous one.
                            AppUtils.showNotification(context, 8888, viewIntent, "下载完成", "点击可查看或编辑图片", "路径:/MoviePic/SaveImg/");
                            break;
                    }
                }

                @Override
                public void onError(com.squareup.okhttp.Request request, Exception e) {
                    // Deleting the placeholder matters: otherwise the empty file would make the
                    // next call skip the download and use the empty file.
                    new File(filepath).delete();
                    AppUtils.showMessage(context, "保存失败,请检查网络");
                }
            });
        } else {
            Logger.info("已经存在...");
            // Same three modes as after a download. Only mode 2 here adds a success toast before
            // posting the notice.
            switch (mode) {
                case 0://壁纸
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
                    try {
                        wallpaperManager.setBitmap(FileUtils.decodeBitmapFile(filepath));
                        showMessage(context, "设置成功");
                    } catch (IOException e) {
                        Logger.error(e.getMessage());
                        showMessage(context, "该机型不支持设置");
                    }
                    break;
                case 1://锁屏壁纸
                    try {
                        final WallpaperManager lockWallpaperManager = WallpaperManager.getInstance(context);
                        Method method = lockWallpaperManager.getClass().getMethod("setBitmapToLockWallpaper", Bitmap.class);
                        method.invoke(lockWallpaperManager, BitmapFactory.decodeFile(filepath));

                        showMessage(context, "设置成功");
                    } catch (final Throwable t) {
                        showMessage(context, "该机型不支持设置");
                        Logger.error(t.getMessage());
                    }
                    break;
                case 2://下载成功通知
                    showMessage(context, "下载成功");
                    final Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                    viewIntent.setDataAndType(Uri.parse("file://" + filepath), "image/*");
                    AppUtils.showNotification(context, 8888, viewIntent, "下载完成", "点击可查看或编辑图片", "路径:/MoviePic/SaveImg/");
                    break;
            }
        }
    }

    /**
     * The first call only records the time and returns false. A later call within 0 to 1500 ms of
     * the recorded tap returns true without moving lastClickTime, so a burst of taps is measured
     * from its first accepted one. For example, with a tap recorded at 0, a tap at 1000 returns
     * true, and a tap at 1600 returns false and records 1600. A negative span, from a clock set
     * backward, counts as a new tap.
     */
    public static boolean isDoubleClick() {
        if(lastClickTime == 0) {
            lastClickTime =  System.currentTimeMillis();
            return  false;
        }
        long curTime = System.currentTimeMillis();
        long span = curTime-lastClickTime;
        if(span>=0 && span<=1500) {
            return true;
        } else {
            lastClickTime = curTime;
            return false;
        }
    }

    /**
     * Compares only indices 0 to size - 3, so the last two entries are never matched. A list of
     * two or fewer returns at once. A miss returns 0, the same as a match at index 0. A null id
     * inside an item throws NullPointerException.
     */
    public static int indexOfPic(final String id,final ArrayList<PicInfo> data) {
        for (int i = 0; i < data.size()-2; i++) {
            final PicInfo item = data.get(i);
            if(item != null && item.id.equals(id)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * From KitKat on, the window draws under a translucent status bar. The first child of the
     * content view stops fitting system windows, so the layout extends under the bar. It must be
     * called after setContentView; otherwise getChildAt(0) is null and the next line throws
     * NullPointerException.
     */
    public static void applyTranslucentStatusBar(Activity activity) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup mChildView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            mChildView.setFitsSystemWindows(false);
            mChildView.setClipToPadding(true);
        }
    }

    /**
     * DecimalFormat rounds HALF_EVEN and uses the default locale's symbols. For example, 3.14159f
     * gives "3.14", 2f gives "2.00", and some locales use a comma as the separator.
     */
    public static String formatTwoDecimals(float f) {
        DecimalFormat df = new DecimalFormat("0.00");
       return df.format(f);
    }

    /**
     * Rounds HALF_EVEN like formatTwoDecimals. For example, 0.25f is exactly representable and
     * gives "0.2", while 0.35f gives "0.3" or "0.4" depending on the nearest float.
     */
    public static String formatOneDecimal(float f) {
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format(f);
    }


    /**
     * The four codes match dType "1" to "4" in fetchBaseInfoAndOpen: movie, album, wei work and
     * paper. getCode() converts to those numbers, and video ("6") and graph maker ("5") have no
     * constant here.
     */
    public enum ContentType{
        MOVIE(1),
        ALBUM(2),
        WEI(3),
        PAPER(4);
        private int code;

        public int getCode() {
            return code;
        }

        ContentType(int code) {
            this.code = code;
        }
    }

    /**
     * Any parse failure returns the current time instead of null, so a failure cannot be told
     * apart from "now". A null src throws NullPointerException, and an invalid format pattern
     * throws IllegalArgumentException from the constructor.
     */
    public static Date parseDate(final String src, final String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date date;
        try {
            date= formatter.parse(src);
        } catch (ParseException e) {
           date = new Date();
        }
        return date;
    }

    /**
     * Tests the range U+4E00 to U+9FA5 of the CJK Unified Ideographs block. Characters in its
     * extension blocks, CJK punctuation and full-width forms return false.
     */
    public static boolean isChineseChar(char c) {
        return c >= 0x4E00 &&  c <= 0x9FA5;// 根据字节码判断
    }

    /**
     * Returns true at the first character that isChineseChar accepts. Null and empty strings
     * return false.
     */
    public static boolean containsChinese(final String str) {
        if(str != null) {
            char[] cs = str.toCharArray();
            for(char c : cs) {
                if(isChineseChar(c)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Mode 0 returns 300 to 499 inclusive (nextInt(200) + 300). Any other mode returns 6 to 9
     * (nextInt(4) + 6).
     */
    public static int randomDelay(int mode) {
        if(mode == 0) {
            return new Random().nextInt(200) + 300;
        }
        return  new Random().nextInt(4)+6;
    }
}
