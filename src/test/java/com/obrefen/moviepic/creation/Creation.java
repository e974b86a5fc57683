package com.obrefen.moviepic.creation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.obrefen.moviepic.AppRunner;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.WeiMakerActivity;
import com.obrefen.moviepic.ui.activity.WeiPhotoLibActivity;
import com.obrefen.moviepic.ui.activity.WeiUrlPhotoActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrefen.WzmApplication;
import com.obrefen.db.MovieDatabase;
import com.obrefen.util.WeiBeanCache;
import com.obrefen.request.RequestCallback2;
import com.obrefen.util.AppConstants;
import com.obrefen.util.AppUtils;
import com.obrefen.util.FileCache;
import com.obrefen.util.ServerApi;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import java.time.Duration;

/** Helpers of the creation and wallet tests: a signed-in user, waiting for the server, following started screens. */
final class Creation {
    private Creation() {
    }

    /** The app as a user who signed in before: the stored user id, then the profile the app loads from the server. */
    static void signIn(String userId) throws Exception {
        WzmApplication app = WzmApplication.getInstance();
        AppUtils.saveString(app, AppConstants.KEY_USER_ID, userId);
        FileCache.deleteCache(AppConstants.ACTION_CHECK_USER);
        app.loadUserInfo();
        final boolean[] done = {false};
        ServerApi.loadUserInfo(true, app, 0, new RequestCallback2() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object data) {
                done[0] = true;
            }

            @Override
            public void onFailure(Throwable error, int errorCode, String body) {
                throw new AssertionError("profile not loaded: " + body);
            }
        }, false);
        for (int i = 0; i < 100 && !done[0]; i++) {
            idle(50);
        }
        if (!done[0]) {
            throw new AssertionError("profile not loaded");
        }
    }

    /** No wei in the making and no drafts (the app's database outlives a test). */
    static void clearDrafts() {
        WzmApplication app = WzmApplication.getInstance();
        WeiBeanCache.getInstance(app).setWeiBean(null);
        try (Cursor rows = MovieDatabase.getInstance(app).query("select cachetime from weicache", null)) {
            for (boolean more = rows.moveToFirst(); more; more = rows.moveToNext()) {
                MovieDatabase.getInstance(app).removeWeiCache(rows.getString(0));
            }
        }
    }

    /** Runs the main looper for about {@code ms}, letting background requests answer. */
    static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 25) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(10);
        }
    }

    /** Waits until the latest toast says {@code text} (at most about 5 s); the latest toast. */
    static String awaitToast(String text) throws InterruptedException {
        for (int i = 0; i < 100 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle(50);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Starts the screen that {@code from} started last (asserting it is {@code type}). */
    static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " started, got " + intent);
        }
        return AppRunner.loaded(Robolectric.buildActivity(type, intent).setup().get());
    }

    /** Hands {@code result}'s set result back to {@code caller}, as the system does when it finishes. */
    static void returnResult(Activity caller, Activity result) {
        shadowOf(caller).receiveResult(result.getIntent(), shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
    }

    /** The maker's header (title, intro, cover), the first row of its list. */
    static View header(WeiMakerActivity maker) {
        ListView list = (ListView) maker.findViewById(R.id.lv_wei);
        return list.getChildAt(0);
    }

    /** Types {@code text} into the editor dialog that shows and confirms it. */
    static void typeInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_intro)).setText(text);
        AppRunner.tap(dialog.findViewById(R.id.btn_ok));
    }

    /** Writes the title and the intro through the maker's editors. */
    static void writeTitle(WeiMakerActivity maker, String title, String intro) {
        AppRunner.tap(header(maker).findViewById(R.id.tv_title));
        typeInDialog(title);
        AppRunner.tap(header(maker).findViewById(R.id.tv_intro));
        typeInDialog(intro);
    }

    /** Picks the cover: the maker opens the picture library, which hands back a cropped picture file. */
    static void pickCover(WeiMakerActivity maker) throws Exception {
        AppRunner.tap(header(maker).findViewById(R.id.lly_selecttop));
        AppRunner.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_photos));
        Intent library = shadowOf(maker).getNextStartedActivity();
        File cover = new File(maker.getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        shadowOf(maker).receiveResult(library, 888, new Intent().putExtra("filepath", cover.getPath()));
    }

    /** Adds the first {@code count} pictures of the first gallery of the picture library. */
    static void addGalleryPictures(WeiMakerActivity maker, int count) throws Exception {
        AppRunner.tap(maker.findViewById(R.id.iv_urls));
        WeiPhotoLibActivity library = next(maker, WeiPhotoLibActivity.class);
        ListView galleries = ((PullToRefreshListView) library.findViewById(R.id.pull_refresh_listview)).getRefreshableView();
        AppRunner.tapRow(galleries, 1);
        WeiUrlPhotoActivity gallery = next(library, WeiUrlPhotoActivity.class);
        GridView grid = (GridView) gallery.findViewById(R.id.gv_images);
        for (int i = 0; i < count; i++) {
            AppRunner.tap(grid.getChildAt(i).findViewById(R.id.item_img));
        }
        AppRunner.tap(gallery.findViewById(R.id.btn_ok));
        returnResult(library, gallery);
        returnResult(maker, library);
    }

    /** A wei ready to publish: title, intro, cover, two gallery pictures and a text with words. */
    static WeiMakerActivity makeWei(String title) throws Exception {
        WeiMakerActivity maker = Robolectric.buildActivity(WeiMakerActivity.class).setup().get();
        writeTitle(maker, title, "夜里的街头");
        pickCover(maker);
        addGalleryPictures(maker, 2);
        AppRunner.tap(maker.findViewById(R.id.iv_txts));
        typeInDialog("灯一盏盏亮起来");
        return maker;
    }
}
