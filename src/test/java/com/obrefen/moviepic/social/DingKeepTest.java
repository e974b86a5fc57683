/*
 * Drives the movie and wei detail screens against a StubServer to check liking and keeping, and
 * the lists of who liked or rewarded. SocialScreens logs in and opens a screen, and AppRunner taps
 * views. Each test then waits for the counter text or toast that the server's reply should bring.
 * Movie 102 starts each test with 1 like and 1 keep.
 */
package com.obrefen.moviepic.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrefen.moviepic.AppRunner;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.LikeUserActivity;
import com.obrefen.moviepic.ui.activity.LoginActivity;
import com.obrefen.moviepic.ui.activity.MovieDetailActivity;
import com.obrefen.moviepic.ui.activity.NewUserCenterActivity;
import com.obrefen.moviepic.ui.activity.WeiDetailActivity;
import com.obrefen.moviepic.ui.activity.WeiLikeUserActivity;
import com.obrefen.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Liking ("ding") and keeping a movie on its detail screen, and undoing both; the counters shown follow; who liked it. */
@RunWith(RobolectricTestRunner.class)
public class DingKeepTest {
    /**
     * Started before each test by AppRunner and stopped after it.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = AppRunner.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Reads a TextView's current text, since the counters are compared as strings.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void dingThenCancelMovesTheLikeCounter() throws Exception {
        SocialScreens.login("film@mail.example");
        Activity movie = SocialScreens.open("1", "102");
        assertEquals(MovieDetailActivity.class, movie.getClass());
        assertEquals("1", text(movie, R.id.tv_likecount));

        AppRunner.tap(movie.findViewById(R.id.rl_likemovie));
        // The count changes only after the server replies, so the test waits for it instead of
        // checking right after the tap.
        SocialScreens.waitFor(() -> "2".equals(text(movie, R.id.tv_likecount)));
        assertEquals("2", text(movie, R.id.tv_likecount));

        AppRunner.tap(movie.findViewById(R.id.rl_likemovie));
        // A second tap undoes the like. The toast is awaited before the counter is read, and by
        // then the counter is back to 1.
        assertEquals("已取消赞", SocialScreens.waitForToast("已取消赞"));
        assertEquals("1", text(movie, R.id.tv_likecount));
    }

    @Test
    public void keepThenRemoveMovesTheMarkCounter() throws Exception {
        SocialScreens.login("film@mail.example");
        Activity movie = SocialScreens.open("1", "102");
        assertEquals("1", text(movie, R.id.tv_markcount));

        AppRunner.tap(movie.findViewById(R.id.rl_markmovie));
        SocialScreens.waitFor(() -> "2".equals(text(movie, R.id.tv_markcount)));
        assertEquals("2", text(movie, R.id.tv_markcount));

        AppRunner.tap(movie.findViewById(R.id.rl_markmovie));
        assertEquals("已取消收藏", SocialScreens.waitForToast("已取消收藏"));
        assertEquals("1", text(movie, R.id.tv_markcount));
    }

    @Test
    public void keepWithoutLoginAsksToLogIn() throws Exception {
        Activity movie = SocialScreens.open("1", "102");
        AppRunner.tap(movie.findViewById(R.id.rl_markmovie));
        // Read at once without waiting, because the login check happens on the screen before any
        // request and the screen starts LoginActivity.
        assertEquals("需要登录才能使用收藏功能", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The counter is unchanged because no keep was made.
        assertEquals("1", text(movie, R.id.tv_markcount));
    }

    @Test
    public void whoLikedAMovieShowsInItsListAndLeadsToTheirPage() throws Exception {
        // The id and type extras select the movie whose likers are listed.
        Intent likers = new Intent(RuntimeEnvironment.getApplication(), LikeUserActivity.class)
                .putExtra("id", "101").putExtra("type", "1");
        Activity screen = Robolectric.buildActivity(LikeUserActivity.class, likers).setup().get();
        SocialScreens.waitFor(() -> AppRunner.visibleTexts(screen.getWindow().getDecorView()).contains("夜行者"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_listview)).getRefreshableView();
        View row = null;
        // Looks through the laid-out rows for the one showing the name. If several match, the last
        // one wins, and row stays null if none does.
        for (int i = 0; i < list.getChildCount(); i++) {
            row = AppRunner.visibleTexts(list.getChildAt(i)).contains("夜行者") ? list.getChildAt(i) : row;
        }
        // getPositionForView gives the list position, which also counts any header rows, as the
        // tap needs.
        AppRunner.tapRow(list, list.getPositionForView(row));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewUserCenterActivity.class.getName(), next.getComponent().getClassName());
        // The liker's page opens with their id in the graphmaker extra.
        assertEquals("5", next.getStringExtra("graphmaker"));

        View back = screen.findViewById(R.id.iv_nav_back);
        // The back button must finish the likers screen.
        AppRunner.tap(back);
        SocialScreens.waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aWeisRewardListShowsWhoRewardedIt() throws Exception {
        Activity wei = AppRunner.loaded(Robolectric.buildActivity(WeiDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WeiDetailActivity.class).putExtra("weiid", "303")).setup().get());
        ListView rows = (ListView) wei.findViewById(R.id.lv_wei);
        SocialScreens.waitFor(() -> rows.getCount() > 1);
        // The 打赏榜 row stands under the wei, in the list's last row.
        rows.setSelection(rows.getCount() - 1);
        SocialScreens.settle();
        // The ranking row is tapped only after the scroll above has brought it into view.
        AppRunner.tap(wei.findViewById(R.id.rl_ranking));
        Activity likers = SocialScreens.next();
        assertEquals(WeiLikeUserActivity.class, likers.getClass());
        SocialScreens.waitFor(() -> AppRunner.visibleTexts(likers.getWindow().getDecorView()).contains("胶片控"));
        // Finds the info text in the row that also shows the rewarder's name.
        View row = SocialScreens.inRowOf(likers.getWindow().getDecorView(), "胶片控", R.id.tv_info);
        assertTrue(AppRunner.seen(row));
        // The row states the reward as a sentence with its amount.
        assertEquals("打赏了 10 金币", ((TextView) row).getText().toString());
    }

    @Test
    public void dingWithoutLoginShowsTheServersRefusal() throws Exception {
        Activity movie = SocialScreens.open("1", "102");
        AppRunner.tap(movie.findViewById(R.id.rl_likemovie));
        // Unlike keeping, liking is sent without a login check on the screen, so the refusal comes
        // from the server's reply and must be awaited; the count stays at 1.
        assertEquals("请先登录", SocialScreens.waitForToast("请先登录"));
        assertEquals("1", text(movie, R.id.tv_likecount));
    }
}
