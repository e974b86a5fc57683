/*
 * Runs the offline download feature against a stub server that is started before each test and
 * stopped after it. A download starts from a movie's detail screen. download() taps through the
 * storage permission activity and the picker dialog, then returns the DownService intent that
 * nextService() polls for. The wifi test feeds that intent, and then the batch intent the service
 * starts, into one service controller by hand. The download manager tests write rows straight into
 * MovieDatabase and set KEY_IS_VERSION_FIVE before building DownManageActivity. All tests share
 * the app's cache folder, the MovieDatabase instance (setup calls ReadingScreens.forgetDatabase
 * first), and Robolectric's started-service and toast queues.
 */
package com.obrefen.moviepic.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.karumi.dexter.DexterActivity;
import com.obrefen.WzmApplication;
import com.obrefen.bean.DownInfo;
import com.obrefen.db.MovieDatabase;
import com.obrefen.moviepic.AppRunner;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.DownManageActivity;
import com.obrefen.moviepic.ui.activity.MovieDetailActivity;
import com.obrefen.service.DownService;
import com.obrefen.stubserver.StubServer;
import com.obrefen.util.AppConstants;
import com.obrefen.util.AppUtils;
import com.obrefen.util.StoragePaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Downloading a movie's pictures to read offline: only on wifi, into the movie folder, listed as finished; a listed download opened; downloads imported from a folder. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Set anew by startServer before every test and stopped by stopServer after it, failing tests
     * included.
     */
    private StubServer server;

    /**
     * JUnit makes this folder before each test and deletes it after; the import test fills it and
     * types its root path into the import dialog.
     */
    @Rule
    public TemporaryFolder importFrom = new TemporaryFolder();

    @Before
    public void startServer() throws Exception {
        // The server starts before anything else, so screens and services built later in the test
        // reach it.
        server = AppRunner.startServer();
        ReadingScreens.forgetDatabase();
        // The app's cache folder stays the one of the first test in this run: a picture list an earlier
        // test cached there names that test's server.
        File[] cached = new File(StoragePaths.cacheDir, "101").listFiles();
        // listFiles returns null when the folder does not exist yet, as on the first run, and the
        // loop then does nothing. Only files directly inside the folder are deleted, and a failed
        // delete is ignored.
        for (int i = 0; cached != null && i < cached.length; i++) {
            cached[i].delete();
        }
        // Marks external storage as mounted, so the download and import paths see mounted storage
        // in every test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stopServer() {
        // Runs after every test, including one that fails or has already stopped the server
        // itself.
        server.stop();
    }

    @Test
    public void aMovieDownloadedOnWifiIsOnDiskAndListedAsFinished() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A connected wifi network. Setting it as the active network is what separates this test
        // from the next one, which keeps Robolectric's default network and gets the protection
        // toast.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        // The controller is kept so that later intents reach the same service instance.
        ServiceController<DownService> service = Robolectric.buildService(DownService.class, download("星际归途"))
                .create().startCommand(0, 0);
        // Once the picture list is in, the service asks itself for the first batch of pictures.
        Intent batch = nextService();
        // The follow-up intent carries ACTION_DOWN_PIC in its "action" extra; any other action
        // fails here before the service is driven further.
        assertEquals(AppConstants.ACTION_DOWN_PIC, batch.getStringExtra("action"));
        // Robolectric only records startService calls, so the batch intent is passed to the same
        // service by hand, with start id 1 after the first command's 0.
        service.withIntent(batch).startCommand(0, 1);
        // Polls until isDownloading("101") turns true before the disk is read.
        ReadingScreens.waitFor(() -> MovieDatabase.getInstance(app).isDownloading("101"));

        String folder = WzmApplication.getInstance().getMoviesPath();
        // The configured movies path wins when it is set; otherwise StoragePaths.moviesDir is
        // used. The id is appended with no separator, so either base must end in one: moviesDir +
        // "101".
        String[] pictures = new File((folder == null ? StoragePaths.moviesDir : folder) + "101").list();
        // Six files, one for each picture the stub server lists for movie 101. list() returns null
        // if the folder is missing, so that case fails with an exception instead.
        assertEquals(6, pictures.length);
        // An install whose downloads were already rebuilt (the rebuild keeps only folders of 10 pictures or more).
        AppUtils.saveInt(app, AppConstants.KEY_IS_VERSION_FIVE, 1);
        Activity manage = Robolectric.buildActivity(DownManageActivity.class).setup().get();
        // The ListView has no child rows until it is laid out, and visibleTexts reads only those
        // rows.
        ReadingScreens.layOut(manage.findViewById(R.id.lv_down));
        assertTrue(AppRunner.visibleTexts(manage.findViewById(R.id.lv_down)).contains("星际归途"));
        // Besides the title, the row must show the status text of a download that has never been
        // opened.
        assertTrue(AppRunner.visibleTexts(manage.findViewById(R.id.lv_down)).contains("未阅读"));
    }

    @Test
    public void withoutWifiTheDownloadStopsAndTheUserIsTold() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // No network is set here, so the service runs on Robolectric's default active network.
        Robolectric.buildService(DownService.class, download("星际归途")).create().startCommand(0, 0);
        // The toast appears asynchronously; the assert below repeats the same check so that a
        // failure shows the actual text.
        ReadingScreens.waitFor(() -> "你开启了2G/3G/4G下载保护，将停止下载".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("你开启了2G/3G/4G下载保护，将停止下载", ShadowToast.getTextOfLatestToast());
        // No batch intent was started, so the service asked for no pictures.
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(MovieDatabase.getInstance(app).isDownloading("101"));
    }

    @Test
    public void tappingADownloadWhoseStoredDetailIsEmptyOpensTheMovie() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A finished download kept without the movie's detail text.
        DownInfo row = new DownInfo();
        row.setMovieid("101");
        row.setMoviename("星际归途");
        row.setSize(5);
        row.setJson("");
        MovieDatabase.getInstance(app).addDownloadingTask(row);
        // Without this flag, the manager screen works from a different state, so every manager
        // test sets it first.
        AppUtils.saveInt(app, AppConstants.KEY_IS_VERSION_FIVE, 1);
        Activity manage = Robolectric.buildActivity(DownManageActivity.class).setup().get();
        ListView list = (ListView) manage.findViewById(R.id.lv_down);
        ReadingScreens.layOut(list);
        AppRunner.tapRow(list, 0);
        // nextStarted takes the activity intent the tap produced; its component must be the movie
        // detail screen.
        assertEquals(MovieDetailActivity.class.getName(), ReadingScreens.nextStarted().getComponent().getClassName());
    }

    @Test
    public void importingFromAFolderThatHoldsAFolderOfOtherPicturesFinishes() throws Exception {
        // A subfolder of ten empty .jpg files; the chosen root itself holds only this folder.
        File others = importFrom.newFolder("相册");
        for (int i = 0; i < 10; i++) {
            new File(others, i + ".jpg").createNewFile();
        }
        AppUtils.saveInt(RuntimeEnvironment.getApplication(), AppConstants.KEY_IS_VERSION_FIVE, 1);
        Activity manage = Robolectric.buildActivity(DownManageActivity.class).setup().get();
        AppRunner.tap(manage.findViewById(R.id.btn_import));
        // The latest dialog is the import dialog that the btn_import tap opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_path)).setText(importFrom.getRoot().getPath());
        AppRunner.tap(dialog.findViewById(R.id.tv_yes));
        // Import runs off the main thread; the test waits for the completion toast.
        ReadingScreens.waitFor(() -> "导入完毕".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("导入完毕", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void afterABulkDeleteCheckingTheLastRowLeftChecksAll() throws Exception {
        Activity manage = manageWithTwoDownloads();
        ListView list = (ListView) manage.findViewById(R.id.lv_down);
        AppRunner.tap(manage.findViewById(R.id.btn_edit));
        ReadingScreens.layOut(list);
        // Row 0 is checked after edit mode is on and the list is laid out, so its checkbox exists.
        AppRunner.tap(list.getChildAt(0).findViewById(R.id.ck_checked));
        AppRunner.tap(manage.findViewById(R.id.btn_del));
        // Confirms the delete in the alert dialog, then waits until one of the two rows remains.
        AppRunner.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        ReadingScreens.waitFor(() -> list.getCount() == 1);
        checkingTheOnlyRowLeftChecksAll(manage, list);
    }

    @Test
    public void aRowCheckedThenEditCancelledAndDeletedAloneLeavesNoCount() throws Exception {
        Activity manage = manageWithTwoDownloads();
        ListView list = (ListView) manage.findViewById(R.id.lv_down);
        AppRunner.tap(manage.findViewById(R.id.btn_edit));
        ReadingScreens.layOut(list);
        AppRunner.tap(list.getChildAt(0).findViewById(R.id.ck_checked));
        // A second btn_edit tap leaves edit mode while row 0 is still checked.
        AppRunner.tap(manage.findViewById(R.id.btn_edit));
        ReadingScreens.layOut(list);
        // The row's own delete control, used outside edit mode, removes the row that had been
        // checked.
        AppRunner.tap(list.getChildAt(0).findViewById(R.id.lly_del));
        AppRunner.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        // Edit mode is entered again. The helper then expects a count of one, so no check may
        // carry over from before.
        AppRunner.tap(manage.findViewById(R.id.btn_edit));
        checkingTheOnlyRowLeftChecksAll(manage, list);
    }

    @Test
    public void downloadsDeletedTogetherNoLongerCountOnTheDownloadDialog() throws Exception {
        Activity manage = manageWithTwoDownloads();
        ListView list = (ListView) manage.findViewById(R.id.lv_down);
        AppRunner.tap(manage.findViewById(R.id.btn_edit));
        // ck_all checks both rows, so the bulk delete removes every download.
        AppRunner.tap(manage.findViewById(R.id.ck_all));
        AppRunner.tap(manage.findViewById(R.id.btn_del));
        AppRunner.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        ReadingScreens.waitFor(() -> list.getCount() == 0);
        Activity detail = ReadingScreens.movieFromUpdates("星际归途");
        AppRunner.tap(detail.findViewById(R.id.ll_downmovie));
        // Running the permission activity lets the download flow go on to open its dialog.
        Robolectric.buildActivity(DexterActivity.class, ReadingScreens.nextStarted()).setup();
        ReadingScreens.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_downingnum) != null);
        // The dialog is waited for through its tv_downingnum view; that view must exist but be
        // hidden, with no downloads left to count.
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.tv_downingnum).isShown());
    }

    /** In edit mode, checks the one row left: the count line reads one and the header box is checked. */
    private static void checkingTheOnlyRowLeftChecksAll(Activity manage, ListView list) {
        ReadingScreens.layOut(list);
        AppRunner.tap(list.getChildAt(0).findViewById(R.id.ck_checked));
        // The count line must read exactly "1部图解" after a single check.
        assertEquals("1部图解", ((TextView) manage.findViewById(R.id.tv_delcount)).getText().toString());
        assertTrue(((CheckBox) manage.findViewById(R.id.ck_all)).isChecked());
    }

    /** Two finished downloads kept in the table, shown on the download manager screen. */
    private static Activity manageWithTwoDownloads() {
        Application app = RuntimeEnvironment.getApplication();
        // Two rows, 101 and 102, each with size 5 and empty JSON; no titles are set.
        for (String id : new String[]{"101", "102"}) {
            DownInfo row = new DownInfo();
            row.setMovieid(id);
            row.setSize(5);
            row.setJson("");
            MovieDatabase.getInstance(app).addDownloadingTask(row);
        }
        // As the app does at start.
        WzmApplication.getInstance().loadDownloadsFromDb();
        // Set after the rows are loaded and before the screen is built, as in the other manager
        // tests.
        AppUtils.saveInt(app, AppConstants.KEY_IS_VERSION_FIVE, 1);
        Activity manage = Robolectric.buildActivity(DownManageActivity.class).setup().get();
        // Lays out the list here, so callers can read or tap the rows without laying it out again.
        ReadingScreens.layOut(manage.findViewById(R.id.lv_down));
        return manage;
    }

    /** Taps download on the movie's detail screen, grants storage and picks the movie; returns the service's intent. */
    private static Intent download(String title) throws Exception {
        Activity detail = ReadingScreens.movieFromUpdates(title);
        AppRunner.tap(detail.findViewById(R.id.ll_downmovie));
        // The tap starts the permission library's activity; building it from that intent runs the
        // permission request, and the download dialog opens after it.
        Robolectric.buildActivity(DexterActivity.class, ReadingScreens.nextStarted()).setup();
        ReadingScreens.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // Picks the row showing the title in the dialog's download list.
        ReadingScreens.tapRowWithText(ShadowDialog.getLatestDialog().findViewById(R.id.rv_downlist), title);
        // This toast confirms that the task was added; the service intent follows it.
        assertEquals("添加到下载任务", ShadowToast.getTextOfLatestToast());
        return nextService();
    }

    private static Intent nextService() throws Exception {
        // A one-element array lets the lambda store the polled intent, because a lambda can only
        // capture effectively final locals.
        final Intent[] started = new Intent[1];
        // getNextStartedService removes the intent from Robolectric's queue, so each call to this
        // method returns the next intent that was started.
        ReadingScreens.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        assertEquals(DownService.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }
}
