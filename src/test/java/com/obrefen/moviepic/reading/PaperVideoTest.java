/*
 * Opens papers, weis and videos against a stub server restarted for each test, with
 * ReadingScreens.forgetTabFragments called first. columns(tab) moves the home pager to page 2,
 * waits until ColumnFragment's inner pager has an adapter, then selects the tab. list() finds the
 * tab's fragment through fragmentDeep and returns its RecyclerView, or null while the fragment or
 * its view is missing, so waitFor conditions can poll it. Activities opened by taps are taken with
 * ReadingScreens.next, or built from nextStarted when the test needs their controller.
 */
package com.obrefen.moviepic.reading;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.obrefen.moviepic.AppRunner;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.PaperDetailActivity;
import com.obrefen.moviepic.ui.activity.VideoDetailActivity;
import com.obrefen.moviepic.ui.activity.VideoListActivity;
import com.obrefen.moviepic.ui.fragment.ColumnFragment;
import com.obrefen.moviepic.ui.fragment.HomeFragment;
import com.obrefen.moviepic.ui.fragment.OfficialFragment;
import com.obrefen.moviepic.ui.fragment.VideoFragment;
import com.obrefen.moviepic.ui.fragment.WeiMovieFragment;
import com.obrefen.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Papers, weis and videos: the home screen's column tab lists them, and a tap opens the paper or the video; the home menu's video page. */
@RunWith(RobolectricTestRunner.class)
public class PaperVideoTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = AppRunner.startServer();
        // The tab fragments are forgotten after the server starts, so each test builds them again.
        ReadingScreens.forgetTabFragments();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aPaperFromTheColumnOpensItsPage() throws Exception {
        final FragmentActivity main = columns(0);
        // The null check comes first because the tab's fragment only exists once the inner pager
        // has created it.
        ReadingScreens.waitFor(() -> list(main, OfficialFragment.class, R.id.rv_officialpaper) != null
                && AppRunner.visibleTexts(list(main, OfficialFragment.class, R.id.rv_officialpaper)).contains("星际归途幕后故事"));
        RecyclerView papers = list(main, OfficialFragment.class, R.id.rv_officialpaper);
        // The column's header rows come first; the papers follow.
        papers.scrollToPosition(papers.getAdapter().getItemCount() - 1);
        ReadingScreens.layOut(papers);
        ReadingScreens.tapRowWithText(papers, "动画电影的色彩");
        // Takes the started activity as a PaperDetailActivity, failing if a different screen was
        // opened.
        Activity paper = ReadingScreens.next(PaperDetailActivity.class);
        String url = shadowOf((WebView) paper.findViewById(R.id.wv_paper)).getLastLoadedUrl();
        // The loaded URL must point at the stub server and contain "403". The URL is also the
        // assertion message, so a failure prints it.
        assertTrue(url, url.startsWith(server.baseUrl()) && url.contains("403"));
    }

    @Test
    public void aVideoFromTheColumnOpensItsDetail() throws Exception {
        tapTheVideo();
        final Activity video = ReadingScreens.next(VideoDetailActivity.class);
        // Waits for one text to show that the detail has loaded, then checks for the title.
        ReadingScreens.waitFor(() -> AppRunner.visibleTexts(video.getWindow().getDecorView()).contains("延时摄影"));
        assertTrue(AppRunner.visibleTexts(video.getWindow().getDecorView()).contains("龙猫手绘过程"));
    }

    @Test
    public void aVideosIntroStillShowsItAfterTheScreenIsRecreated() throws Exception {
        tapTheVideo();
        // Built from nextStarted rather than with next, so the test keeps the controller that
        // recreate needs.
        ActivityController<VideoDetailActivity> video =
                Robolectric.buildActivity(VideoDetailActivity.class, ReadingScreens.nextStarted()).setup();
        ReadingScreens.waitFor(() -> AppRunner.visibleTexts(video.get().getWindow().getDecorView()).contains("延时摄影"));
        // Clears earlier toasts, so the check below only sees toasts shown while the screen is
        // recreated.
        ShadowToast.reset();
        // A turn of the phone: the intro tab comes back from its saved state.
        video.recreate();
        ReadingScreens.waitFor(() -> AppRunner.visibleTexts(video.get().getWindow().getDecorView()).contains("龙猫手绘过程"));
        assertTrue(AppRunner.visibleTexts(video.get().getWindow().getDecorView()).contains("龙猫手绘过程"));
        // No toast with the parameter error text may show after recreation.
        assertFalse(ShadowToast.showedToast("参数传递错误!"));
    }

    @Test
    public void theWeiColumnListsThePublishedWeis() throws Exception {
        // Tab 1 of the column pager holds the wei list.
        final FragmentActivity main = columns(1);
        ReadingScreens.waitFor(() -> list(main, WeiMovieFragment.class, R.id.rv_poplist) != null
                && AppRunner.visibleTexts(list(main, WeiMovieFragment.class, R.id.rv_poplist)).contains("东京漫步（下）"));
        assertTrue(AppRunner.visibleTexts(list(main, WeiMovieFragment.class, R.id.rv_poplist)).contains("东京漫步（下）"));
    }

    @Test
    public void theHomeMenusVideoPageListsTheVideos() throws Exception {
        final FragmentActivity main = ReadingScreens.mainScreen();
        // lly_video is null until the home layout is inflated, so it is checked before its texts
        // are read.
        ReadingScreens.waitFor(() -> main.findViewById(R.id.lly_video) != null
                && AppRunner.visibleTexts(main.findViewById(R.id.lly_video)).contains("视频"));
        AppRunner.tap(main.findViewById(R.id.lly_video));
        final Activity videos = ReadingScreens.next(VideoListActivity.class);
        ReadingScreens.waitFor(() -> AppRunner.visibleTexts(videos.findViewById(R.id.recyclerview)).contains("星际归途预告"));
        assertTrue(AppRunner.visibleTexts(videos.findViewById(R.id.recyclerview)).contains("星际归途预告"));
    }

    /** The main screen with the home page's column tab open at {@code tab}. */
    /** Taps the video 龙猫手绘过程 once the column's video tab lists it. */
    private static void tapTheVideo() throws Exception {
        // Tab 2 of the column pager holds the video list.
        final FragmentActivity main = columns(2);
        ReadingScreens.waitFor(() -> list(main, VideoFragment.class, R.id.rv_videolist) != null
                && AppRunner.visibleTexts(list(main, VideoFragment.class, R.id.rv_videolist)).contains("龙猫手绘过程"));
        ReadingScreens.tapRowWithText(list(main, VideoFragment.class, R.id.rv_videolist), "龙猫手绘过程");
    }

    private static FragmentActivity columns(int tab) throws Exception {
        final FragmentActivity main = ReadingScreens.mainScreen();
        ((ViewPager) ReadingScreens.fragment(main, HomeFragment.class).getView().findViewById(R.id.mViewPager)).setCurrentItem(2);
        // The inner pager gets its adapter after the column fragment's view exists, so a tab can
        // only be selected once the adapter is set.
        ReadingScreens.waitFor(() -> ReadingScreens.fragment(main, ColumnFragment.class) != null
                && ((ViewPager) ReadingScreens.fragment(main, ColumnFragment.class).getView().findViewById(R.id.viewpager)).getAdapter() != null);
        ((ViewPager) ReadingScreens.fragment(main, ColumnFragment.class).getView().findViewById(R.id.viewpager)).setCurrentItem(tab);
        return main;
    }

    private static RecyclerView list(FragmentActivity main, Class<? extends android.support.v4.app.Fragment> type, int id) {
        // Searches nested fragments as well, since the tab fragments live inside the column
        // fragment's pager.
        android.support.v4.app.Fragment f = ReadingScreens.fragmentDeep(main, type);
        return f == null || f.getView() == null ? null : (RecyclerView) f.getView().findViewById(id);
    }


}
