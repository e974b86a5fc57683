/*
 * Gives screens a process-wide singleton that reaches the one MovieDatabase, mostly forwarding
 * each call under another name. A few methods adapt their argument first: a DownloadItem becomes a
 * DownInfo, a DownloadStatus becomes a HistoryBean, and a MenuBean becomes a MenuItem.
 * isDownloaded, isDinged and updateMark run their own SQL against downtable, mding and newhistory.
 * Several methods are aliases of one another and return the same answer.
 */
package com.obrefen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obrefen.bean.DialogInfoBean;
import com.obrefen.bean.DownInfo;
import com.obrefen.bean.DownloadItem;
import com.obrefen.bean.DownloadStatus;
import com.obrefen.bean.HistoryBean;
import com.obrefen.bean.MenuBean;
import com.obrefen.bean.MenuItem;
import com.obrefen.util.AppUtils;

/**
 * The older names of MovieDatabase's members, for the older screens; their beans are turned into
 * MovieDatabase's.
 */
public class DatabaseHelper {
    private static DatabaseHelper instance;
    private final MovieDatabase db;

    private DatabaseHelper(Context context) {
        db = MovieDatabase.getInstance(context);
    }

    /**
     * The method is synchronized so two threads cannot both create an instance. The application
     * context is kept so the singleton holds no Activity, and the context passed on later calls is
     * ignored.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * query and rawQuery both forward to MovieDatabase.query. The caller owns the returned cursor
     * and must close it.
     */
    public Cursor query(String sql, String[] selectionArgs) {
        return db.query(sql, selectionArgs);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db.query(sql, selectionArgs);
    }

    /** True when the movie's download is finished (its pictures can be read offline). */
    public boolean isDownloaded(String movieId) {
        // Only rows with downTag=1 count, so a movie that is still downloading answers false. A
        // null cursor also gives false, and the cursor is closed before returning.
        Cursor cursor = db.query("select id from downtable where movieid=? and downTag=1", new String[]{movieId});
        boolean found = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        return found;
    }

    /**
     * isDownloadFinished, isOffline and hasCache all return isDownloaded's answer.
     */
    public boolean isDownloadFinished(String movieId) {
        return isDownloaded(movieId);
    }

    public boolean isOffline(String movieId) {
        return isDownloaded(movieId);
    }

    public boolean hasCache(String movieId) {
        return isDownloaded(movieId);
    }

    public long addDownInfo(DownInfo info) {
        return db.addDownInfo(info);
    }

    public long insertDownload(DownloadItem item) {
        // Only the movie id, size and status are copied. The size is cast to int, so a value
        // beyond int range does not come through unchanged.
        DownInfo info = new DownInfo();
        info.setMovieid(item.getMovieId());
        info.setSize((int) item.getSize());
        info.setStatus(item.getStatus());
        return db.addDownInfo(info);
    }

    public long deleteDownInfo(String movieId) {
        return db.removeDownInfo(movieId);
    }

    public long addCollect(String movieId, String json) {
        return db.addCollection(movieId, json);
    }

    public long deleteCollect(String movieId) {
        return db.removeCollection(movieId);
    }

    public boolean isCollected(String movieId) {
        return db.isCollected(movieId);
    }

    /**
     * This one-argument form checks the collection table, while the two-argument form checks the
     * love table by id and type, so the overloads answer different questions.
     */
    public boolean isFavorite(String movieId) {
        return db.isCollected(movieId);
    }

    public boolean isFavorite(String id, String type) {
        return db.isLoved(id, type);
    }

    public long addPraise(String id, String type) {
        return db.addLove(id, type);
    }

    public long deletePraise(String id, String type) {
        return db.removeLove(id, type);
    }

    public boolean isPraised(String id, String type) {
        return db.isLoved(id, type);
    }

    /** The movies the user asked to be told about (the mding table). */
    public long insertPlan(String movieId) {
        return db.addMding(movieId);
    }

    public long deletePlan(String movieId) {
        return db.removeMding(movieId);
    }

    public boolean isDinged(String movieId) {
        // Works like isDownloaded, matching the movie id against mding's mid column; any row means
        // true.
        Cursor cursor = db.query("select id from mding where mid=?", new String[]{movieId});
        boolean found = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        return found;
    }

    public boolean hasHistory(String movieId) {
        return db.isInHistory(movieId);
    }

    private static HistoryBean toHistory(DownloadStatus status) {
        HistoryBean bean = new HistoryBean();
        bean.setMovieid(status.getMovieId());
        // current becomes the mark and total becomes the size. addtime is stamped with the current
        // time, so every save and update records when it was called.
        bean.setMark(status.getCurrent());
        try {
            // total is text: "120" gives 120, while null, "" or "12a" throw NumberFormatException
            // and fall back to 0.
            bean.setSize(Integer.parseInt(status.getTotal()));
        } catch (NumberFormatException e) {
            bean.setSize(0);
        }
        bean.setAddtime(AppUtils.currentDateTime());
        return bean;
    }

    public long saveHistory(DownloadStatus status) {
        return db.saveHistory(toHistory(status));
    }

    /**
     * Does the same as saveHistory.
     */
    public long insertHistory(DownloadStatus status) {
        return db.saveHistory(toHistory(status));
    }

    public long updateHistory(long id, DownloadStatus status) {
        // id names the history row that is overwritten with the converted bean.
        return db.updateHistory(id, toHistory(status));
    }

    /** The page the movie is read at, in its history row. */
    public long updateMark(String movieId, int page) {
        // Only the mark column changes, in every newhistory row of the movie. The result is the
        // number of rows updated, which is 0 when the movie has no history yet.
        ContentValues values = new ContentValues();
        values.put("mark", page);
        return db.getWritableDatabase().update("newhistory", values, "movieid=?", new String[]{movieId});
    }

    public long removeDraft(String cachetime) {
        return db.removeWeiCache(cachetime);
    }

    private static MenuItem toMenuItem(MenuBean bean) {
        // name becomes title and intro becomes subtitle; the other fields keep their names.
        MenuItem item = new MenuItem();
        item.id = bean.id;
        item.title = bean.name;
        item.subtitle = bean.intro;
        item.icon = bean.icon;
        item.checked = bean.checked;
        item.isdeleted = bean.isDeleted;
        item.sortid = bean.sortId;
        return item;
    }

    public long insertMenu(MenuBean bean, String json) {
        return db.saveMenu(toMenuItem(bean), json);
    }

    public long updateMenu(MenuBean bean) {
        return db.updateMenuChecked(toMenuItem(bean));
    }

    public boolean hasDialog(String id) {
        return db.isPopDialogExists(id);
    }

    public long addDialog(DialogInfoBean bean, String isPop) {
        return db.savePopDialog(bean, isPop);
    }

    /**
     * The dialog getters map to the pop-dialog getters: type comes from getPopTimes, date from
     * getPopDate and closed from getPopIsPop.
     */
    public String getDialogType(String id) {
        return db.getPopTimes(id);
    }

    public String getDialogDate(String id) {
        return db.getPopDate(id);
    }

    public String getDialogClosed(String id) {
        return db.getPopIsPop(id);
    }

    public void updateDialogDate(String id) {
        db.updatePopDate(id);
    }
}
