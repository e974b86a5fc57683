/*
 * Opens RankingListActivity against a stub server restarted for each test and scrolls the movie
 * ranking's RecyclerView to its footer, checking the "no more data" toast and footer text. list()
 * returns null until RankingMovieFragment and its view exist, so waitFor can poll it.
 */
package com.obrefen.moviepic.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.obrefen.moviepic.AppRunner;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.RankingListActivity;
import com.obrefen.moviepic.ui.fragment.RankingMovieFragment;
import com.obrefen.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The ranking list: the movie ranking pages by 10 and says when no page is left. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {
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
    public void movieRankingLoadsTheNextPageAtTheEndAndSaysWhenNoneIsLeft() throws Exception {
        final FragmentActivity screen = Robolectric.buildActivity(RankingListActivity.class).setup().get();
        // Waits for bound children, not just a non-null list, before reading any texts.
        ReadingScreens.waitFor(() -> list(screen) != null && list(screen).getChildCount() > 0);
        final RecyclerView list = list(screen);
        // The most played movie leads; the ten movies fill the first page, the footer asks for more.
        assertTrue(AppRunner.visibleTexts(list).contains("千与千寻的夏天"));
        // Eleven items: ten movies on the first page plus one footer row.
        assertEquals(11, list.getAdapter().getItemCount());

        // Position 10 is the footer; scrolling to it makes the list ask for the next page.
        list.scrollToPosition(10);
        ReadingScreens.layOut(list);
        ReadingScreens.waitFor(() -> "没有数据啦!".equals(ShadowToast.getTextOfLatestToast()));
        // Laid out again, so the footer is rebound after the empty page before its text is read.
        ReadingScreens.layOut(list);
        assertEquals("没有数据啦!", ShadowToast.getTextOfLatestToast());
        // The count is still 11: the empty page added no rows.
        assertEquals(11, list.getAdapter().getItemCount());
        assertTrue(AppRunner.visibleTexts(list).contains("没有更多了"));
    }

    private static RecyclerView list(FragmentActivity screen) {
        RankingMovieFragment ranking = ReadingScreens.fragment(screen, RankingMovieFragment.class);
        // Returns null while the fragment or its view is missing, so the caller's wait can retry.
        return ranking == null || ranking.getView() == null ? null : (RecyclerView) ranking.getView().findViewById(R.id.rv_list);
    }
}
