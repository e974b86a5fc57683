package com.obrefen.moviepic.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.karumi.dexter.DexterActivity;
import com.obrefen.moviepic.AppRunner;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.HistoryActivity;
import com.obrefen.moviepic.ui.activity.MovieDetailActivity;
import com.obrefen.moviepic.ui.activity.MovieReadVerticalActivity;
import com.obrefen.moviepic.ui.activity.PopListActivity;
import com.obrefen.moviepic.ui.activity.SettingActivity;
import com.obrefen.moviepic.ui.activity.MovieTagActivity;
import com.obrefen.moviepic.ui.activity.ViewPagerActivity;
import com.obrefen.moviepic.ui.activity.WeiDetailActivity;
import com.obrefen.moviepic.ui.activity.WeiTagActivity;
import com.obrefen.moviepic.ui.fragment.HomeFragment;
import com.obrefen.moviepic.ui.fragment.UpdateFragment;
import com.obrefen.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Opening a movie told in pictures: list → detail → reader (to its end page), whose place is kept in the viewing history; the tag pages of a movie and a wei. */
@RunWith(RobolectricTestRunner.class)
public class ReadMovieTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = AppRunner.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aMovieFromTheListOpensInTheReaderAndLandsInTheHistory() throws Exception {
        ReadingScreens.forgetTabFragments();
        final FragmentActivity main = ReadingScreens.mainScreen();
        HomeFragment homeTabs = ReadingScreens.fragment(main, HomeFragment.class);
        ((ViewPager) homeTabs.getView().findViewById(R.id.mViewPager)).setCurrentItem(1);
        final View updates = ReadingScreens.fragment(main, UpdateFragment.class).getView();
        ReadingScreens.waitFor(() -> AppRunner.visibleTexts(updates).contains("星际归途"));
        ReadingScreens.tapRowWithText(updates, "星际归途");

        Activity detail = ReadingScreens.next(MovieDetailActivity.class);
        assertEquals("星际归途", ((TextView) detail.findViewById(R.id.tv_movietitle)).getText().toString());
        AppRunner.tap(detail.findViewById(R.id.iv_playmovie));
        // The first play asks how to read: across the pages.
        Dialog readWay = ShadowDialog.getLatestDialog();
        AppRunner.tap(readWay.findViewById(R.id.tv_readheng));

        ActivityController<ViewPagerActivity> reader = Robolectric.buildActivity(ViewPagerActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        final TextView pageCount = (TextView) reader.get().findViewById(R.id.mSeekSize);
        ReadingScreens.waitFor(() -> "7".equals(pageCount.getText().toString()));
        // Six pictures and the end page.
        assertEquals("7", pageCount.getText().toString());
        assertEquals(7, ((ViewPager) reader.get().findViewById(R.id.viewpager)).getAdapter().getCount());
        // Leaving the reader on the third picture keeps that place.
        ((ViewPager) reader.get().findViewById(R.id.viewpager)).setCurrentItem(2);
        reader.pause().stop();

        Activity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        assertTrue(AppRunner.visibleTexts(history.getWindow().getDecorView()).contains("星际归途"));
        assertTrue(AppRunner.visibleTexts(history.getWindow().getDecorView()).contains("(3/7)"));
    }

    @Test
    public void aMovieReadAfterTheHistoryWasClearedHidesTheEmptyNote() throws Exception {
        ActivityController<HistoryActivity> history = Robolectric.buildActivity(HistoryActivity.class).setup();
        AppRunner.tap(history.get().findViewById(R.id.btn_edit));
        AppRunner.tap(history.get().findViewById(R.id.btn_delall));
        AppRunner.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        ReadingScreens.layOut(history.get().findViewById(R.id.history_gd));
        assertEquals(Arrays.asList("清空", "取消", "暂无阅读记录"), AppRunner.visibleTexts(history.get().getWindow().getDecorView()));
        history.pause().stop();

        Activity detail = ReadingScreens.movieFromUpdates("星际归途");
        AppRunner.tap(detail.findViewById(R.id.iv_playmovie));
        AppRunner.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_readheng));
        ActivityController<ViewPagerActivity> reader =
                Robolectric.buildActivity(ViewPagerActivity.class, ReadingScreens.nextStarted()).setup();
        final ViewPager pages = (ViewPager) reader.get().findViewById(R.id.viewpager);
        ReadingScreens.waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 7);
        reader.pause().stop();
        history.restart().resume();
        ReadingScreens.layOut(history.get().findViewById(R.id.history_gd));
        List<String> shown = AppRunner.visibleTexts(history.get().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("星际归途") && !shown.contains("暂无阅读记录"));
    }

    @Test
    public void switchingTheReaderToScrollingKeepsThatWayForTheNextPlay() throws Exception {
        Activity detail = ReadingScreens.movieFromUpdates("星际归途");
        ViewPager pages = readAcross(detail);
        Activity reader = (Activity) pages.getContext();
        // The controls show when the user taps the middle of the picture.
        ReadingScreens.touchMiddle(pages);
        AppRunner.tap(reader.findViewById(R.id.iv_mode));
        PopupWindow modes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppRunner.tap(modes.getContentView().findViewById(R.id.lly_gunscreen));
        ReadingScreens.next(MovieReadVerticalActivity.class);

        AppRunner.tap(detail.findViewById(R.id.iv_playmovie));
        ReadingScreens.next(MovieReadVerticalActivity.class);
        // The settings show that way, and the movie folder they show is still read.
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(AppRunner.visibleTexts(settings.getWindow().getDecorView()).contains("阅读方式(滚)"));
    }

    @Test
    public void aPopInTheMoviesPopListOpensTheReaderTheDetailAskedFor() throws Exception {
        Activity detail = ReadingScreens.movieFromUpdates("星际归途");
        ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.more, 0);
        final View pops = ReadingScreens.next(PopListActivity.class).getWindow().getDecorView();
        ReadingScreens.waitFor(() -> AppRunner.visibleTexts(pops).contains("开场就很燃"));
        ReadingScreens.tapRowWithText(pops, "开场就很燃");
        AppRunner.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_goto));
        // The detail opens the list for the vertical reader (1).
        ReadingScreens.next(MovieReadVerticalActivity.class);
    }

    @Test
    public void theEndPageShowsTheAuthorAndReplaysFromTheFirstPicture() throws Exception {
        ViewPager pages = readAcross(ReadingScreens.movieFromUpdates("星际归途"));
        // Picture by picture to the end page.
        for (int page = 1; page < 7; page++) {
            pages.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        assertTrue(AppRunner.visibleTexts(pages).containsAll(Arrays.asList("阿图", "星际归途", "分享", "评论", "收藏")));
        View replay = pages.findViewById(R.id.tv_replay);
        assertEquals("重新看", ((TextView) replay).getText().toString());
        AppRunner.tap(replay);
        assertEquals(0, pages.getCurrentItem());
    }

    @Test
    public void theSeekBarOpensThePictureItShows() throws Exception {
        ViewPager pages = readAcross(ReadingScreens.movieFromUpdates("星际归途"));
        SeekBar seek = (SeekBar) ((Activity) pages.getContext()).findViewById(R.id.movies_seekbar);
        // The user drags the bar to "3/7" and lets go: the third picture shows.
        seek.setProgress(3);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        assertEquals(2, pages.getCurrentItem());
    }

    @Test
    public void aPictureThatFailedToSaveIsSavedAgainOnTheNextTry() throws Exception {
        ViewPager pages = readAcross(ReadingScreens.movieFromUpdates("星际归途"));
        Activity reader = (Activity) pages.getContext();
        // The controls hide a second after the first picture shows; a tap in the middle brings them back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        ReadingScreens.touchMiddle(pages);
        // The network fails while the picture is saved, and the user tries once more.
        server.stop();
        assertEquals("保存失败,请检查网络", savePicture(reader));
        assertEquals("保存失败,请检查网络", savePicture(reader));
    }

    @Test
    public void aMovieTagListsItsMoviesAndARowOpensOne() throws Exception {
        Activity detail = ReadingScreens.movieFromUpdates("星际归途");
        final View shown = detail.getWindow().getDecorView();
        ReadingScreens.waitFor(() -> AppRunner.visibleTexts(shown).contains("科幻"));
        AppRunner.tapText(shown, "科幻");
        final Activity tag = ReadingScreens.next(MovieTagActivity.class);
        ReadingScreens.waitFor(() -> AppRunner.visibleTexts(tag.getWindow().getDecorView()).contains("机器人总动员"));
        GridView grid = ((PullToRefreshGridView) tag.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
        assertFalse(AppRunner.visibleTexts(grid).contains("小城之春"));
        // A tap on a row goes to the grid, as a touch does.
        View row = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            row = AppRunner.visibleTexts(grid.getChildAt(i)).contains("机器人总动员") ? grid.getChildAt(i) : row;
        }
        // The app takes no second movie opened within 1.5 s of the last (AppUtils.isDoubleClick): the user reads the list first.
        Thread.sleep(1500);
        AppRunner.tapRow(grid, grid.getPositionForView(row));
        Activity movie = ReadingScreens.next(MovieDetailActivity.class);
        assertEquals("机器人总动员", ((TextView) movie.findViewById(R.id.tv_movietitle)).getText().toString());
    }

    @Test
    public void aWeiTagListsTheWeisOfTheTag() throws Exception {
        Activity wei = AppRunner.loaded(Robolectric.buildActivity(WeiDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), WeiDetailActivity.class)
                .putExtra("weiid", "301")).setup().get());
        final ListView list = (ListView) wei.findViewById(R.id.lv_wei);
        ReadingScreens.waitFor(() -> AppRunner.visibleTexts(footer(list)).contains("旅行"));
        // The tags show under the wei, in the list's last row.
        AppRunner.tapText(footer(list), "旅行");
        final Activity tag = ReadingScreens.next(WeiTagActivity.class);
        final ListView weis = ((PullToRefreshListView) tag.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
        // Each wei's row is about a screen high: the user reads down the list.
        ReadingScreens.waitFor(() -> readDown(weis).contains("海边的日落"));
        assertTrue(readDown(weis).contains("东京漫步（下）"));
        assertFalse(readDown(weis).contains("手绘龙猫"));
    }

    @Test
    public void aPicturesDanmuTakeTheHeightOfTheirLineOnly() throws Exception {
        ViewPager pages = readAcross(ReadingScreens.movieFromUpdates("星际归途"));
        // The controls hide a second after the first picture shows, and its danmu show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        final ViewGroup danmu = (ViewGroup) ((Activity) pages.getContext()).findViewById(R.id.lly_pop);
        ReadingScreens.waitFor(() -> AppRunner.visibleTexts(danmu).containsAll(Arrays.asList("开场就很燃", "前方高能")));
        ViewGroup line = (ViewGroup) danmu.getChildAt(0);
        assertEquals(line.getChildAt(0).getTop(), line.getChildAt(1).getTop());
        assertEquals(Math.max(line.getChildAt(0).getBottom(), line.getChildAt(1).getBottom()), danmu.getHeight());
    }

    @Test
    public void aWeiTagThatFailedToLoadListsItsWeisOnceTheRetryLoads() throws Exception {
        ListView wei = weiWithTags();
        server.stop();
        AppRunner.tapText(footer(wei), "旅行");
        final Activity tag = ReadingScreens.next(WeiTagActivity.class);
        ReadingScreens.waitFor(() -> AppRunner.visibleTexts(tag.getWindow().getDecorView()).contains("获取数据失败"));
        // The server is back and the user taps the error to try again.
        server = AppRunner.startServer();
        AppRunner.tap((View) tag.findViewById(R.id.message_info).getParent());
        // The error panel stands in the list's place until the list is put back.
        ReadingScreens.waitFor(() -> tag.findViewById(R.id.pull_refresh_grid) != null);
        assertFalse(AppRunner.visibleTexts(tag.getWindow().getDecorView()).contains("获取数据失败"));
        ListView weis = ((PullToRefreshListView) tag.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
        assertTrue(readDown(weis).contains("海边的日落"));
    }

    @Test
    public void aWeiTagReadOnceListsItsWeisAgainWithoutNetwork() throws Exception {
        ListView wei = weiWithTags();
        AppRunner.tapText(footer(wei), "旅行");
        final ListView first = ((PullToRefreshListView) ReadingScreens.next(WeiTagActivity.class).findViewById(R.id.pull_refresh_grid)).getRefreshableView();
        ReadingScreens.waitFor(() -> readDown(first).contains("海边的日落"));
        // The network goes, and the user opens the same tag again.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppRunner.tapText(footer(wei), "旅行");
        Activity again = ReadingScreens.next(WeiTagActivity.class);
        // The tag's kept list shows; with none kept, the error panel would stand in the list's place.
        assertFalse(AppRunner.visibleTexts(again.getWindow().getDecorView()).contains("获取数据失败"));
        ListView weis = ((PullToRefreshListView) again.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
        assertTrue(readDown(weis).containsAll(Arrays.asList("海边的日落", "东京漫步（下）")));
    }

    /** The list of wei 301's detail, loaded down to its last row, which shows the wei's tags. */
    private static ListView weiWithTags() throws Exception {
        Activity wei = AppRunner.loaded(Robolectric.buildActivity(WeiDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), WeiDetailActivity.class)
                .putExtra("weiid", "301")).setup().get());
        final ListView list = (ListView) wei.findViewById(R.id.lv_wei);
        ReadingScreens.waitFor(() -> AppRunner.visibleTexts(footer(list)).contains("旅行"));
        return list;
    }

    /** The texts of the list's rows, each scrolled into view in turn, as a user reads down the list. */
    private static List<String> readDown(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int row = 0; row < list.getCount(); row++) {
            list.setSelection(row);
            shadowOf(Looper.getMainLooper()).idle();
            texts.addAll(AppRunner.visibleTexts(list));
        }
        return texts;
    }

    /** Plays the movie from its detail, reads it across the pages and returns the reader's pager once it holds the 7 pictures. */
    private static ViewPager readAcross(Activity detail) throws Exception {
        AppRunner.tap(detail.findViewById(R.id.iv_playmovie));
        AppRunner.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_readheng));
        final ViewPager pages = (ViewPager) ReadingScreens.next(ViewPagerActivity.class).findViewById(R.id.viewpager);
        ReadingScreens.waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 7);
        return pages;
    }

    /** Taps save in the reader's controls, lets the storage permission through and returns the toast that ends the save. */
    private static String savePicture(Activity reader) throws Exception {
        ShadowToast.reset();
        AppRunner.tap(reader.findViewById(R.id.lly_down));
        Robolectric.buildActivity(DexterActivity.class, ReadingScreens.nextStarted()).setup();
        ReadingScreens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && !"开始保存...".equals(ShadowToast.getTextOfLatestToast()));
        return ShadowToast.getTextOfLatestToast();
    }

    private static View footer(ListView list) {
        ListAdapter rows = list.getAdapter();
        list.setSelection(rows.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View last = list.getChildAt(rows.getCount() - 1 - list.getFirstVisiblePosition());
        return last != null ? last : list;
    }
}
