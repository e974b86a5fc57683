/*
 * Drives the main screen's tabs and the today list against a stub server restarted for each test,
 * calling ReadingScreens.forgetTabFragments before the screens are built. Each test waits with
 * ReadingScreens.waitFor until a text appears, then checks it with AppRunner.visibleTexts.
 * movies() and picks() turn the category grid and the today list into an ordered list of names or
 * a row count for the assertions.
 */
package com.obrefen.moviepic.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrefen.moviepic.AppRunner;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.TodayActivity;
import com.obrefen.moviepic.ui.fragment.UpdateFragment;
import com.obrefen.moviepic.ui.fragment.HomeFragment;
import com.obrefen.moviepic.ui.fragment.MovieTypeFragment;
import com.obrefen.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main screen's lists: home recommendations, the updates tab, the category tab and its filters, the error state. */
@RunWith(RobolectricTestRunner.class)
public class HomeListTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = AppRunner.startServer();
        // Called right after the server starts, so each test builds its tab fragments again from
        // the main screen.
        ReadingScreens.forgetTabFragments();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void homeShowsTheServersMostPlayedMovies() throws Exception {
        final FragmentActivity main = ReadingScreens.mainScreen();
        final View home = main.getWindow().getDecorView();
        ReadingScreens.waitFor(() -> AppRunner.visibleTexts(home).contains("千与千寻的夏天"));
        // The hot card lists the most played movie first.
        List<String> texts = AppRunner.visibleTexts(home);
        // indexOf returns -1 for a missing text, so the check needs the heading to be present and
        // to come before the title.
        assertTrue(texts.indexOf("热门图解") >= 0 && texts.indexOf("热门图解") < texts.indexOf("千与千寻的夏天"));
    }

    @Test
    public void updatesTabListsTheNewMovies() throws Exception {
        final FragmentActivity main = ReadingScreens.mainScreen();
        HomeFragment homeTabs = ReadingScreens.fragment(main, HomeFragment.class);
        ((ViewPager) homeTabs.getView().findViewById(R.id.mViewPager)).setCurrentItem(1);
        final View updates = ReadingScreens.fragment(main, UpdateFragment.class).getView();
        ReadingScreens.waitFor(() -> AppRunner.visibleTexts(updates).contains("星际归途"));
        // The newest day is selected: its movie shows.
        assertTrue(AppRunner.visibleTexts(updates).contains("星际归途"));
    }

    @Test
    public void homeShowsTheErrorStateWhenTheServerIsUnreachable() throws Exception {
        // Stopped before the main screen exists, so its very first requests fail.
        server.stop();
        final FragmentActivity main = ReadingScreens.mainScreen();
        ReadingScreens.waitFor(() -> AppRunner.visibleTexts(main.getWindow().getDecorView()).contains("获取数据失败"));
        assertTrue(AppRunner.visibleTexts(main.getWindow().getDecorView()).contains("获取数据失败"));
    }

    @Test
    public void categoryTabFiltersTheMoviesByTagAndDecade() throws Exception {
        final FragmentActivity main = ReadingScreens.mainScreen();
        AppRunner.tap(main.findViewById(R.id.menu_type));
        final View types = ReadingScreens.fragment(main, MovieTypeFragment.class).getView();
        ReadingScreens.waitFor(() -> movies(types).contains("星际归途"));
        assertTrue(AppRunner.tapText(types, "科幻"));
        // Waits for exactly three movies after tapping the tag; the next line then checks their
        // order.
        ReadingScreens.waitFor(() -> movies(types).size() == 3);
        assertEquals(Arrays.asList("星际归途", "机器人总动员", "银河护卫（即将上线）"), movies(types));
        // The filter bar keeps the choice.
        assertEquals(2, ((RadioGroup) types.findViewById(R.id.radioGroup2)).getCheckedRadioButtonId());
        // Once the list moves, the filters fold into their one-line header, which the user taps to open them again.
        if (types.findViewById(R.id.lly_header).isShown()) {
            AppRunner.tap(types.findViewById(R.id.lly_header));
        }
        // The decade filter narrows the tag's three movies down to one.
        assertTrue(AppRunner.tapText(types, "2010"));
        ReadingScreens.waitFor(() -> movies(types).size() == 1);
        assertEquals(Arrays.asList("星际归途"), movies(types));
    }

    @Test
    public void pullingTheTodayListDownShowsEachPickOnce() throws Exception {
        FragmentActivity today = AppRunner.loaded(Robolectric.buildActivity(TodayActivity.class).setup().get());
        final PullToRefreshListView pull = (PullToRefreshListView) today.findViewById(R.id.pull_refresh_list);
        final ListView list = pull.getRefreshableView();
        ReadingScreens.waitFor(() -> picks(list) == 3);
        // The pull-down gesture: the list shows that it refreshes, and its listener asks for the first page again.
        pull.setRefreshing(false);
        AppRunner.pullDown(pull);
        // Waits until the refresh ends; the count is only checked after that.
        ReadingScreens.waitFor(() -> !pull.isRefreshing());
        // The three picks once each, not the first page added again below them.
        assertEquals(3, picks(list));
    }

    private static int picks(ListView list) {
        // Header and footer views are not picks: three picks with one header and one footer give 5
        // - 1 - 1 = 3. A null adapter counts as 0, so waitFor can poll before the list loads.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The movies the category grid shows, in order: rows below the fold are scrolled to, as a user does. */
    private static List<String> movies(View types) {
        GridView grid = ((PullToRefreshGridView) types.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
        ReadingScreens.layOut(grid);
        List<String> names = new ArrayList<>();
        // A grid with no adapter yet gives an empty list.
        int rows = grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
        for (int i = 0; i < rows; i++) {
            // A child's index is its position minus the first visible position. getChildAt returns
            // null for rows outside the window, and such a row is then scrolled to and laid out
            // again.
            View row = grid.getChildAt(i - grid.getFirstVisiblePosition());
            if (row == null) {
                grid.setSelection(i);
                ReadingScreens.layOut(grid);
                row = grid.getChildAt(i - grid.getFirstVisiblePosition());
            }
            if (row != null) {
                // The first visible text of a row is taken as the movie's name.
                names.add(AppRunner.visibleTexts(row).get(0));
            }
        }
        // Scrolls back to the top so that later taps on filter texts and later calls start from
        // the first row.
        if (grid.getFirstVisiblePosition() > 0) {
            grid.setSelection(0);
            ReadingScreens.layOut(grid);
        }
        return names;
    }
}
