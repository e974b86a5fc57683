/*
 * Checks, through a fresh MovieDatabase for each test, what the app's database stores and what
 * WzmApplication and AppUtils read back from it. Each test writes through the database and then
 * reloads the app's maps or asks AppUtils, so both the writing side and the reading side of a
 * feature are exercised together.
 */
package com.obrefen.moviepic.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obrefen.WzmApplication;
import com.obrefen.bean.DownInfo;
import com.obrefen.bean.HistoryBean;
import com.obrefen.bean.MenuItem;
import com.obrefen.db.MovieDatabase;
import com.obrefen.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;

/** What the history, download and column-menu features keep in the app's database. */
@RunWith(RobolectricTestRunner.class)
public class MovieDatabaseTest {
    private WzmApplication app;
    private MovieDatabase db;

    @Before
    public void openFreshDatabase() throws Exception {
        // The database is a process-wide singleton; each test's application has a new data folder.
        Field instance = MovieDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the static to null forces getInstance below to open the database again instead
        // of handing back the previous test's instance.
        instance.set(null, null);
        app = WzmApplication.getInstance();
        db = MovieDatabase.getInstance(app);
    }

    private static HistoryBean read(String movieid, String addtime) {
        HistoryBean bean = new HistoryBean();
        bean.setMovieid(movieid);
        bean.setMoviename("片" + movieid);
        bean.setAddtime(addtime);
        return bean;
    }

    @Test
    public void historyKeepsOneEntryPerMovieAndLoadsThe40NewestNewestFirst() {
        // Saves 41 movies with times from 10:00:01 to 10:00:41, one more than the 40 kept on load.
        for (int i = 1; i <= 41; i++) {
            db.saveHistory(read(String.valueOf(i), String.format("2024-01-01 10:00:%02d", i)));
        }
        // Saving movie 1 again with a later day must update its row rather than add a new one, and
        // it becomes the newest entry.
        db.saveHistory(read("1", "2024-01-02 09:00:00"));
        app.loadHistoryFromDb();
        // The key order is the load order, so index 0 is the newest entry.
        ArrayList<String> ids = new ArrayList<>(app.getHistoryMap().keySet());
        assertEquals(40, ids.size());
        assertEquals("1", ids.get(0));
        assertEquals("41", ids.get(1));
        // Movie 2 is now the oldest of the 41 and is the one dropped.
        assertFalse(ids.contains("2"));
    }

    @Test
    public void downloadIsUnfinishedUntilMarkedDoneAndGoneWhenRemoved() {
        DownInfo info = new DownInfo();
        info.setMovieid("8");
        info.setMoviename("片8");
        info.setSize(12);
        db.addDownInfo(info);
        app.loadDownloadsFromDb();
        assertTrue(app.getDownloadingMap().containsKey("8"));
        // isDownloading stays false for a newly added download and turns true once the progress
        // update below marks it done.
        assertFalse(db.isDownloading("8"));

        // After this call the entry moves from the downloading map to the finished map on reload.
        db.updateDownProgress("8", 12, 1, 4096);
        app.loadDownloadsFromDb();
        assertTrue(db.isDownloading("8"));
        assertTrue(app.getFinishedDownloads().containsKey("8"));
        assertFalse(app.getDownloadingMap().containsKey("8"));

        db.removeDownInfo("8");
        app.loadDownloadsFromDb();
        assertFalse(db.isDownloading("8"));
        // Removal deletes the row, so neither map has the entry after reload.
        assertTrue(app.getFinishedDownloads().isEmpty() && app.getDownloadingMap().isEmpty());
    }

    private static MenuItem menu(String id, String checked, int sortid) {
        MenuItem item = new MenuItem();
        item.id = id;
        item.checked = checked;
        item.sortid = sortid;
        return item;
    }

    @Test
    public void savedMenusGiveTheCheckedColumnIdsOfTheUser() throws Exception {
        app.getUserInfo().mInfo.userid = "4";
        // With no saved menus, the ids come back as "0".
        assertEquals("0", AppUtils.getCheckedMenuIds(app));
        db.saveMenu(menu("3", "1", 0), "{}");
        // The pause gives menu 7 a later save time than menu 3, and the expected string puts 3
        // before 7.
        Thread.sleep(3);
        db.saveMenu(menu("7", "1", 0), "{}");
        // Menus saved with checked "3" count only after updateMenuChecked sets them to "2". Their
        // sortid values, 1 and 2, match their order 5, 6 in the result.
        db.saveMenu(menu("5", "3", 0), "{}");
        db.saveMenu(menu("6", "3", 0), "{}");
        db.updateMenuChecked(menu("6", "2", 2));
        db.updateMenuChecked(menu("5", "2", 1));
        assertEquals("3,7,5,6", AppUtils.getCheckedMenuIds(app));

        // Saving menu 7 again with checked "4" deletes it instead of storing it.
        db.saveMenu(menu("7", "4", 0), "{}");
        assertFalse(db.isMenuExists("7"));
        assertEquals("3,5,6", AppUtils.getCheckedMenuIds(app));

        // Saved menus belong to a user id, so another user sees none of them.
        app.getUserInfo().mInfo.userid = "2";
        assertEquals("0", AppUtils.getCheckedMenuIds(app));
    }
}
