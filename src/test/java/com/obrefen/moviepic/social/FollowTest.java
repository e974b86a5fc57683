/*
 * Drives the app's user pages against a stub server under Robolectric, with a fresh server started
 * before each test and stopped after it. Each test goes through SocialScreens: it logs in as a
 * seed user, opens a user page with type "5" and a user id, and taps a control. It then waits for
 * the toast or for the next started activity. The checks read the fans count text, the fans list's
 * order, the states list's year band, which screen a tap starts, and the server's refusal to let a
 * blacklisted user follow.
 */
package com.obrefen.moviepic.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obrefen.moviepic.AppRunner;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.FansAndFollowActivity;
import com.obrefen.moviepic.ui.activity.LoginActivity;
import com.obrefen.moviepic.ui.activity.UserMailActivity;
import com.obrefen.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** Following a user from their page and unfollowing from its menu; their fans list; blacklisting, which the server then holds against a follow. */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {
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
     * Reads the fans count as the page's text, so it is compared as a string such as "0" or "1".
     */
    private static String fans(Activity userPage) {
        return ((TextView) userPage.findViewById(R.id.tv_fanscount)).getText().toString();
    }

    @Test
    public void followThenUnfollowMovesTheFansCount() throws Exception {
        SocialScreens.login("film@mail.example");
        Activity page = SocialScreens.open("5", "5");
        // The seed data gives user 5 no fans before the follow.
        assertEquals("0", fans(page));
        // On a user who is not yet followed, more_opera sends the follow request, and a "followed"
        // toast confirms it.
        AppRunner.tap(page.findViewById(R.id.more_opera));
        assertEquals("关注成功", SocialScreens.waitForToast("关注成功"));

        // Reopened so that the count comes from a fresh load after the follow.
        page = SocialScreens.open("5", "5");
        assertEquals("1", fans(page));
        // Unfollowing goes through the iv_more menu, a dialog in which the unfollow item is
        // clicked by its text.
        AppRunner.tap(page.findViewById(R.id.iv_more));
        SocialScreens.clickText(SocialScreens.dialog(), "取消关注");
        assertEquals("取消关注成功", SocialScreens.waitForToast("取消关注成功"));
        assertEquals("0", fans(SocialScreens.open("5", "5")));
    }

    @Test
    public void eachUserPageKeepsItsOwnFollowState() throws Exception {
        // 胶片控 follows 阿图 (2), not 夜行者 (5); 夜行者's page opens over 阿图's.
        SocialScreens.login("film@mail.example");
        Activity followed = SocialScreens.open("5", "2");
        SocialScreens.open("5", "5");
        // The button on the first page must still act for user 2 after another page opened over
        // it. For a followed user it opens mail (UserMailActivity) instead of following.
        AppRunner.tap(followed.findViewById(R.id.more_opera));
        // open() already took the intent each page was started with, so this pops the one the tap
        // started, or gives null if none was started.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A missing intent becomes a null class name, so the assert fails with a message and not a
        // NullPointerException.
        assertEquals(UserMailActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
    }

    @Test
    public void fansListShowsWhenEachFanFollowed() throws Exception {
        Activity page = SocialScreens.open("5", "2");
        // ll_fans opens the fans list, and SocialScreens.next builds the screen the app started.
        AppRunner.tap(page.findViewById(R.id.ll_fans));
        Activity fans = SocialScreens.next();
        assertEquals(FansAndFollowActivity.class, fans.getClass());
        // Waits for one fan's name, since the list fills only after the server answers.
        SocialScreens.waitFor(() -> AppRunner.visibleTexts(fans.getWindow().getDecorView()).contains("夜行者"));
        List<String> shown = AppRunner.visibleTexts(fans.getWindow().getDecorView());
        // The newest fan first, each with the day they followed.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("图解君", "2024-05-05", "夜行者", "2024-05-03", "胶片控", "2024-05-01")));
        // The order is checked only over the first two fans: the newest fan comes before their
        // day, which comes before the next fan.
        assertTrue(shown.indexOf("图解君") < shown.indexOf("2024-05-05") && shown.indexOf("2024-05-05") < shown.indexOf("夜行者"));
    }

    @Test
    public void lastStateOfANewYearGetsItsYearBand() throws Exception {
        // 胶片控's oldest state is a 2008 movie, the one before it a 2001 movie.
        RecyclerView states = (RecyclerView) SocialScreens.open("5", "4").findViewById(R.id.recyclerview);
        // Scrolls to the last state so that its row is laid out, since the RecyclerView has
        // children only for rows on screen.
        states.scrollToPosition(states.getAdapter().getItemCount() - 1);
        SocialScreens.settle();
        // After the scroll, the last child is the bottom row on screen, which is the oldest state.
        View last = states.getChildAt(states.getChildCount() - 1);
        assertTrue(AppRunner.visibleTexts(last).contains("机器人总动员"));
        // A top decoration taller than zero is the band drawn above this row.
        assertTrue(states.getLayoutManager().getTopDecorationHeight(last) > 0);
    }

    @Test
    public void followWithoutLoginAsksToLogIn() throws Exception {
        Activity page = SocialScreens.open("5", "5");
        AppRunner.tap(page.findViewById(R.id.more_opera));
        assertEquals("需要登录才能关注TA", SocialScreens.waitForToast("需要登录才能关注TA"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void blacklistedUserCannotFollow() throws Exception {
        SocialScreens.login("atu@mail.example");
        AppRunner.tap(SocialScreens.open("5", "5").findViewById(R.id.iv_more));
        SocialScreens.clickText(SocialScreens.dialog(), "加入黑名单");
        assertEquals("已加入黑名单", SocialScreens.waitForToast("已加入黑名单"));

        // A second account then tries to follow user 2. The refusal toast shows that the server
        // holds the blacklist made above against that follow.
        SocialScreens.login("night@mail.example");
        AppRunner.tap(SocialScreens.open("5", "2").findViewById(R.id.more_opera));
        assertEquals("对方已将你拉黑", SocialScreens.waitForToast("对方已将你拉黑"));
    }
}
