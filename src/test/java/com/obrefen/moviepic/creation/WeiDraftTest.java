/*
 * Robolectric tests of weis kept as drafts in the local weicache table: a wei whose upload fails,
 * and a wei left while it is still being made. Before each test the stub server starts, user 4
 * signs in and all drafts are cleared, so the draft list holds only what that test adds. The two
 * failure tests reuse WeiPublishTest's static helpers to reach the upload, then poll the
 * notification manager for the failure title; the third leaves the maker and deletes the draft
 * from the grid. A test that stops the server itself sets stopped, so stop does not stop it a
 * second time.
 */
package com.obrefen.moviepic.creation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.obrefen.db.MovieDatabase;
import com.obrefen.moviepic.AppRunner;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.UnFiniWeiActivity;
import com.obrefen.moviepic.ui.activity.WeiMakerActivity;
import com.obrefen.moviepic.ui.activity.WeiPublishActivity;
import com.obrefen.stubserver.StubServer;
import com.obrefen.util.WeiBeanCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Unfinished weis: kept as drafts, listed, opened again in the maker, deleted; a failed upload keeps its wei there. */
@RunWith(RobolectricTestRunner.class)
public class WeiDraftTest {
    private StubServer server;
    /**
     * Set only by a test that shuts the server down before the upload.
     */
    private boolean stopped;

    @Before
    public void start() throws Exception {
        server = AppRunner.startServer();
        Creation.signIn("4");
        // Clearing drafts keeps the listing and table count assertions exact.
        Creation.clearDrafts();
    }

    @After
    public void stop() {
        if (!stopped) {
            server.stop();
        }
    }

    /**
     * The header_type extra is passed as "1"; the screen is built without the waiting open uses,
     * so it reads drafts already saved.
     */
    private static UnFiniWeiActivity drafts() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnFiniWeiActivity.class).putExtra("header_type", "1");
        return Robolectric.buildActivity(UnFiniWeiActivity.class, intent).setup().get();
    }

    /** The upload notice's title once it tells of a failure (or what it shows after 5 s). */
    private static String failedNoticeTitle() throws Exception {
        // Polls up to 100 times at 50 ms, reading the first notification's title each time and
        // stopping once it contains the failure text; if none arrives it returns the last title
        // read, or "" when nothing was shown.
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        String title = "";
        for (int i = 0; i < 100 && !title.contains("发布失败"); i++) {
            Creation.idle(50);
            List<Notification> shown = shadowOf(nm).getAllNotifications();
            title = shown.isEmpty() ? "" : String.valueOf(shadowOf(shown.get(0)).getContentTitle());
        }
        return title;
    }

    /**
     * Same row reading as in the wallet tests, over the draft grid: one line per draft, built
     * fresh from the adapter.
     */
    private static String texts(UnFiniWeiActivity screen) {
        GridView grid = (GridView) screen.findViewById(R.id.gv_unfinish);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            all.append(String.join("|", AppRunner.visibleTexts(grid.getAdapter().getView(i, null, grid)))).append('\n');
        }
        return all.toString();
    }

    @Test
    public void weiWhoseUploadFailsStaysAmongDraftsAndOpensAgain() throws Exception {
        WeiPublishActivity publish = WeiPublishTest.publishScreenWithChannel(Creation.makeWei("雨中的站台"));
        // With the server gone, the upload cannot reach it and fails.
        server.stop();
        stopped = true;
        WeiPublishTest.publish(publish);
        assertEquals("微图解:雨中的站台发布失败(已保存到未完成)", failedNoticeTitle());

        UnFiniWeiActivity drafts = drafts();
        String listed = texts(drafts);
        // The first draft line must start with "3P / " and hold the title as a later text.
        assertTrue(listed, listed.startsWith("3P / ") && listed.contains("|雨中的站台"));
        // Tapping the draft reopens it in the maker with the draft loaded into WeiBeanCache.
        AppRunner.tapRow((GridView) drafts.findViewById(R.id.gv_unfinish), 0);
        WeiMakerActivity again = Creation.next(drafts, WeiMakerActivity.class);
        assertEquals("雨中的站台", ((TextView) Creation.header(again).findViewById(R.id.tv_title)).getText().toString());
        // The words written for the third entry of the wei come back with the draft.
        assertEquals("灯一盏盏亮起来", WeiBeanCache.getInstance(again).getWeiBean().dataList.get(2).imageIntro);
    }

    @Test
    public void weiWhoseCoverPictureIsGoneFailsWithANotice() throws Exception {
        WeiPublishActivity publish = WeiPublishTest.publishScreenWithChannel(Creation.makeWei("褪色的照片"));
        // The picture picked as cover is deleted before the upload starts.
        assertTrue(new File(WeiBeanCache.getInstance(publish).getWeiBean().topImage).delete());
        WeiPublishTest.publish(publish);
        assertEquals("微图解:褪色的照片发布失败(已保存到未完成)", failedNoticeTitle());
    }

    @Test
    public void draftIsKeptWhileMakingAndCanBeDeleted() throws Exception {
        WeiMakerActivity maker = Robolectric.buildActivity(WeiMakerActivity.class).setup().get();
        Creation.writeTitle(maker, "写了一半", "下次再写");
        // Leaving the maker after writing only a title keeps it as a draft with no pictures,
        // listed as "0P".
        maker.finish();

        UnFiniWeiActivity drafts = drafts();
        // The pattern ends with a single newline, so exactly one draft row is allowed.
        assertTrue(texts(drafts), texts(drafts).matches("0P / .*\\|写了一半\n"));
        // btn_del turns on delete mode, which gives each cell its delete control; the alert's
        // positive button confirms.
        AppRunner.tap(drafts.findViewById(R.id.btn_del));
        GridView grid = (GridView) drafts.findViewById(R.id.gv_unfinish);
        AppRunner.tap(grid.getChildAt(0).findViewById(R.id.lly_del));
        AppRunner.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        Creation.idle(100);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // With the last draft gone the delete button hides itself.
        assertEquals(View.GONE, drafts.findViewById(R.id.btn_del).getVisibility());
        // The cursor is closed by try-with-resources; an empty table proves the draft left storage
        // and not only the grid.
        try (Cursor left = MovieDatabase.getInstance(drafts).query("select * from weicache", null)) {
            assertEquals(0, left.getCount());
        }
    }
}
