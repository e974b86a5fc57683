/*
 * Robolectric tests of making and publishing a wei against a stub server, with user 4 signed in
 * and drafts cleared before each test. The static helpers publishScreenWithChannel and publish are
 * also used by WeiDraftTest and must run in that order: the first goes from the maker to the
 * publish screen and chooses a channel, the second taps publish, checks the service intent and
 * runs the upload service by hand. The tests cover the maker's refusals, reordering pictures,
 * editing words, choosing a previous part and a related film, and the success notification that
 * opens the published wei. Some steps poll or idle because loading and uploading run
 * asynchronously.
 */
package com.obrefen.moviepic.creation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.bean.ImageItem;
import com.obrefen.db.MovieDatabase;
import com.obrefen.moviepic.AppRunner;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.WeiDetailActivity;
import com.obrefen.moviepic.ui.activity.WeiLastActivity;
import com.obrefen.moviepic.ui.activity.WeiMakerActivity;
import com.obrefen.moviepic.ui.activity.WeiPinDaoActivity;
import com.obrefen.moviepic.ui.activity.WeiPublishActivity;
import com.obrefen.moviepic.ui.activity.WeiRelationActivity;
import com.obrefen.moviepic.ui.activity.WeiSortActivity;
import com.obrefen.moviepic.ui.activity.WeiUploadActivity;
import com.obrefen.service.WeiUploadTaskService;
import com.obrefen.stubserver.StubServer;
import com.obrefen.util.WeiBeanCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Making and publishing a wei: pictures and words in the maker, a channel, the upload through Qiniu, the server's answer. */
@RunWith(RobolectricTestRunner.class)
public class WeiPublishTest {
    /**
     * A new server per test, so each test's published weis start from the same seed.
     */
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = AppRunner.startServer();
        Creation.signIn("4");
        Creation.clearDrafts();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The publish screen with a channel chosen on the channel screen. */
    static WeiPublishActivity publishScreenWithChannel(WeiMakerActivity maker) throws Exception {
        // The first publish tap has no channel chosen and must be refused, which checks that rule
        // before a channel is picked.
        AppRunner.tap(maker.findViewById(R.id.btn_publish));
        WeiPublishActivity publish = Creation.next(maker, WeiPublishActivity.class);
        AppRunner.tap(publish.findViewById(R.id.tv_publish));
        assertEquals("请最少选择个频道", ShadowToast.getTextOfLatestToast());
        AppRunner.tap(publish.findViewById(R.id.lly_glworks));
        WeiPinDaoActivity channels = Creation.next(publish, WeiPinDaoActivity.class);
        Creation.idle(500);
        // The first channel listed is picked; the caller sees it as 旅行.
        AppRunner.tapRow((ListView) channels.findViewById(R.id.gv_pindao), 0);
        AppRunner.tap(channels.findViewById(R.id.btn_ok));
        // The channel screen's result is handed back to the publish screen before its channel is
        // read.
        Creation.returnResult(publish, channels);
        return publish;
    }

    /** Publishing starts the upload screen, which starts the upload service; the service is run. */
    static WeiUploadActivity publish(WeiPublishActivity publish) throws InterruptedException {
        AppRunner.tap(publish.findViewById(R.id.tv_publish));
        WeiUploadActivity screen = Creation.next(publish, WeiUploadActivity.class);
        // Robolectric records the started service without running it, so the test creates it and
        // delivers the start command (flags 0, start id 1).
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(WeiUploadTaskService.class.getName(), upload.getComponent().getClassName());
        Robolectric.buildService(WeiUploadTaskService.class, upload).create().startCommand(0, 1);
        return screen;
    }

    @Test
    public void madeWeiIsUploadedAndPublished() throws Exception {
        WeiPublishActivity publish = publishScreenWithChannel(Creation.makeWei("东京夜色"));
        assertEquals("旅行", ((android.widget.TextView) publish.findViewById(R.id.tv_pindao)).getText().toString());
        WeiUploadActivity upload = publish(publish);

        assertEquals("发布成功,点击通知栏进入详情", Creation.awaitToast("发布成功,点击通知栏进入详情"));
        // The upload screen showed the service's progress and closed when it was over.
        assertEquals("3/3", ((TextView) upload.findViewById(R.id.tv_info)).getText().toString());
        assertTrue(upload.isFinishing());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification listed is the success notice whose title is checked next.
        Notification done = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("微图解:东京夜色发布成功", shadowOf(done).getContentTitle().toString());
        // A published wei leaves no draft row behind.
        try (Cursor drafts = MovieDatabase.getInstance(RuntimeEnvironment.getApplication()).query("select * from weicache", null)) {
            assertEquals(0, drafts.getCount());
        }
        // The notification opens the published wei, which the server now serves with its pictures and words.
        Intent open = shadowOf(done.contentIntent).getSavedIntent();
        // The detail screen is opened with the intent the notice would send, as tapping it would.
        WeiDetailActivity detail = AppRunner.loaded(Robolectric.buildActivity(WeiDetailActivity.class, open).setup().get());
        Creation.idle(1000);
        String shown = String.join("|", AppRunner.visibleTexts(detail.getWindow().getDecorView()));
        assertTrue(shown, shown.contains("东京夜色") && shown.contains("灯一盏盏亮起来"));
    }

    @Test
    public void theNoticeOfTheSecondPublishedWeiOpensTheSecond() throws Exception {
        publish(publishScreenWithChannel(Creation.makeWei("京都的早晨")));
        Creation.awaitToast("发布成功,点击通知栏进入详情");
        // Resetting toasts stops the second awaitToast from matching the first wei's toast.
        ShadowToast.reset();
        publish(publishScreenWithChannel(Creation.makeWei("雪国列车站")));
        Creation.awaitToast("发布成功,点击通知栏进入详情");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification now carries the second wei's title.
        Notification done = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("微图解:雪国列车站发布成功", shadowOf(done).getContentTitle().toString());
        Intent open = shadowOf(done.contentIntent).getSavedIntent();
        WeiDetailActivity detail = AppRunner.loaded(Robolectric.buildActivity(WeiDetailActivity.class, open).setup().get());
        Creation.idle(1000);
        String shown = String.join("|", AppRunner.visibleTexts(detail.getWindow().getDecorView()));
        // The notice's intent must open the newer wei, so the older title must not appear.
        assertTrue(shown, shown.contains("雪国列车站") && !shown.contains("京都的早晨"));
    }

    @Test
    public void uploadServiceStartedAgainByTheSystemWithoutAnIntentKeepsRunning() {
        // The system starts a killed sticky service again with no intent.
        WeiUploadTaskService service = Robolectric.buildService(WeiUploadTaskService.class).create().get();
        // Called with a null intent and start id 2, the service must still ask to be kept sticky.
        assertEquals(android.app.Service.START_STICKY, service.onStartCommand(null, 0, 2));
    }

    @Test
    public void publishIsRefusedUntilTheWeiHasTitleContentAndNoEmptyText() throws Exception {
        // Each refusal is checked in turn: no title, then content with a single text, then an
        // empty text.
        WeiMakerActivity maker = Robolectric.buildActivity(WeiMakerActivity.class).setup().get();
        AppRunner.tap(maker.findViewById(R.id.btn_publish));
        assertEquals("请写个诱人的标题", ShadowToast.getTextOfLatestToast());
        Creation.writeTitle(maker, "空白", "还没内容");
        Creation.pickCover(maker);
        AppRunner.tap(maker.findViewById(R.id.iv_txts));
        Creation.typeInDialog("只有一句");
        AppRunner.tap(maker.findViewById(R.id.btn_publish));
        assertEquals("你至少也加点内容吧？文字或者图片都行", ShadowToast.getTextOfLatestToast());
        AppRunner.tap(maker.findViewById(R.id.iv_txts));
        // Opening the text dialog again and leaving it with btn_no makes the maker report an empty
        // text on the next publish.
        AppRunner.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_no));
        AppRunner.tap(maker.findViewById(R.id.btn_publish));
        assertEquals("你有空的文本内容，请删除或者填充", ShadowToast.getTextOfLatestToast());
        // None of the refusals opened the publish screen.
        assertEquals(null, shadowOf(maker).getNextStartedActivity());
    }

    @Test
    public void picturesAreReorderedByDraggingOnTheSortScreen() throws Exception {
        WeiMakerActivity maker = Creation.makeWei("东京夜色");
        ListView rows = (ListView) maker.findViewById(R.id.lv_wei);
        // Adapter position 0 is the header, so positions 1 and 2 are the first two pictures.
        String first = ((ImageItem) rows.getAdapter().getItem(1)).imgurl;
        String second = ((ImageItem) rows.getAdapter().getItem(2)).imgurl;
        WeiSortActivity sort = sortScreen(maker, rows);
        // The user holds the first picture and drags it onto the second.
        GridView grid = (GridView) sort.findViewById(R.id.gd_images);
        View from = grid.getChildAt(0);
        View to = grid.getChildAt(1);
        // The press is held past the long press timeout so the grid starts a drag, then it moves
        // to the second cell and is released there.
        touch(grid, MotionEvent.ACTION_DOWN, from);
        Creation.idle(ViewConfiguration.getLongPressTimeout() + 100);
        touch(grid, MotionEvent.ACTION_MOVE, to);
        touch(grid, MotionEvent.ACTION_UP, to);
        AppRunner.tap(sort.findViewById(R.id.btn_ok));
        Creation.returnResult(maker, sort);

        // The two pictures have swapped places in the maker once the sort result comes back.
        assertEquals(second, ((ImageItem) rows.getAdapter().getItem(1)).imgurl);
        assertEquals(first, ((ImageItem) rows.getAdapter().getItem(2)).imgurl);
    }

    @Test
    public void theSortScreenShowsGalleryPicturesFromTheirWebAddresses() throws Exception {
        WeiMakerActivity maker = Creation.makeWei("东京夜色");
        ListView rows = (ListView) maker.findViewById(R.id.lv_wei);
        String picture = ((ImageItem) rows.getAdapter().getItem(1)).imgurl;
        WeiSortActivity sort = sortScreen(maker, rows);
        GridView grid = (GridView) sort.findViewById(R.id.gd_images);
        // The drawee's controller names the address its picture is asked from.
        String asked = ((SimpleDraweeView) grid.getChildAt(0).findViewById(R.id.item_img)).getController().toString();
        // Requires a web address, and its exact value followed by a comma in the controller text,
        // so a partial match on a longer address fails.
        assertTrue(asked, picture.startsWith("http") && asked.contains("uri=" + picture + ","));
    }

    @Test
    public void tappingTheWordsOfTheLastRowOpensTheMenuOfThatRow() throws Exception {
        WeiMakerActivity maker = Creation.makeWei("东京夜色");
        ListView rows = (ListView) maker.findViewById(R.id.lv_wei);
        Creation.idle(200);
        // Row 3 (after the header) is the words the user wrote last.
        rows.setSelection(3);
        Creation.idle(200);
        // The tap opens a popup menu for the row; its edit entry opens the text dialog with the
        // row's words.
        AppRunner.tapRow(rows, 3);
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("编辑", ((TextView) menu.findViewById(R.id.tv_notation)).getText().toString());
        AppRunner.tap(menu.findViewById(R.id.lly_notation));
        assertEquals("灯一盏盏亮起来", ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog()
                .findViewById(R.id.et_intro)).getText().toString());
    }

    @Test
    public void theLastPartIsPickedByTappingItsRowInTheUsersWeis() throws Exception {
        // User 2 is the seeded author with two earlier weis to pick from.
        Creation.signIn("2");
        WeiMakerActivity maker = Creation.makeWei("东京漫步（续）");
        AppRunner.tap(maker.findViewById(R.id.btn_publish));
        WeiPublishActivity publish = Creation.next(maker, WeiPublishActivity.class);
        AppRunner.tap(publish.findViewById(R.id.lly_last));
        WeiLastActivity last = Creation.next(publish, WeiLastActivity.class);
        ListView rows = (ListView) last.findViewById(R.id.lv_weilast);
        // Waits up to 100 × 50 ms for both weis to load; the extra idle lets any late tap or
        // finish take place.
        for (int i = 0; i < 100 && rows.getAdapter().getCount() < 2; i++) {
            Creation.idle(50);
        }
        Creation.idle(200);
        // The user's two weis, newest first; showing them picks none.
        assertEquals(2, rows.getAdapter().getCount());
        assertFalse(last.isFinishing());
        // Row 1, the older of the two, is the one picked.
        AppRunner.tapRow(rows, 1);
        Creation.returnResult(publish, last);
        assertEquals("东京漫步（上）", ((TextView) publish.findViewById(R.id.tv_last)).getText().toString());
    }

    @Test
    public void aFilmRelatedOnTheRelationScreenIsKeptWhenTheUserLeavesItWithBack() throws Exception {
        WeiPublishActivity publish = publishScreenWithChannel(Creation.makeWei("东京夜色"));
        AppRunner.tap(publish.findViewById(R.id.lly_relation));
        WeiRelationActivity relation = Creation.next(publish, WeiRelationActivity.class);
        ((EditText) relation.findViewById(R.id.et_input)).setText("星际");
        AppRunner.tap(relation.findViewById(R.id.btn_search));
        ListView films = (ListView) AppRunner.loaded(relation).findViewById(R.id.gv_glmovie);
        AppRunner.tapRow(films, 0);
        // Leaving with back must still keep the film tapped just before.
        AppRunner.tap(relation.findViewById(R.id.iv_back));
        Creation.returnResult(publish, relation);
        assertEquals("星际归途", ((TextView) publish.findViewById(R.id.tv_relation)).getText().toString());
        assertEquals("101", WeiBeanCache.getInstance(publish).getWeiBean().linkid);
    }

    /** Opens the sort screen from the menu of the maker's first picture row. */
    private static WeiSortActivity sortScreen(WeiMakerActivity maker, ListView rows) throws InterruptedException {
        Creation.idle(200);
        // Child 1 is the first picture row, since child 0 is the header while the list is at its
        // top.
        AppRunner.tap(rows.getChildAt(1).findViewById(R.id.lly_item));
        AppRunner.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lly_edit));
        WeiSortActivity sort = Creation.next(maker, WeiSortActivity.class);
        Creation.idle(200);
        return sort;
    }

    /**
     * Builds one event at the centre of the target cell, whose edges are relative to the grid and
     * so are in the coordinates the grid's dispatchTouchEvent expects; down and event times are
     * the same moment, with no meta keys.
     */
    private static void touch(View grid, int action, View at) {
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                (at.getLeft() + at.getRight()) / 2f, (at.getTop() + at.getBottom()) / 2f, 0));
    }
}
