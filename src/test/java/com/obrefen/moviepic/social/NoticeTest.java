/*
 * Checks the message centre under Robolectric on a 360×640 dp screen, with a stub server started
 * and stopped around each test. One test waits until the latest system notice, private mail and
 * comment texts are all shown. The other opens a likes list that starts empty, makes a like from
 * another account, and pulls the list down. It then checks that the liker's name replaces the
 * empty-list word.
 */
package com.obrefen.moviepic.social;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrefen.moviepic.AppRunner;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.MsgCenterActivity;
import com.obrefen.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The message centre: the latest system notice, private mail and comment on one's work, each in its row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class NoticeTest {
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
    public void messageCentreShowsTheLatestOfEachKind() throws Exception {
        SocialScreens.login("film@mail.example");
        // Built directly rather than through the app's navigation. setup runs the activity up to
        // being shown.
        Activity centre = Robolectric.buildActivity(MsgCenterActivity.class).setup().get();
        List<String> latest = java.util.Arrays.asList("系统通知", "新功能：微图解连载上线",
                "私信", "龙猫画好啦，去看看吧", "评论", "同意楼上，第三幕最好看。");
        // Waits until every text shows, then asserts with the full list of texts so that a failure
        // shows what was there.
        SocialScreens.waitFor(() -> AppRunner.visibleTexts(centre.getWindow().getDecorView()).containsAll(latest));
        List<String> texts = AppRunner.visibleTexts(centre.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(latest));
    }

    @Test
    public void aLikeThatArrivesShowsOnPullInPlaceOfTheNoMessageWord() throws Exception {
        SocialScreens.login("tujie@mail.example");
        Activity centre = AppRunner.loaded(Robolectric.buildActivity(MsgCenterActivity.class).setup().get());
        // Row index 5 of the centre's list leads to the screen that is checked for likes below.
        AppRunner.tapRow(((PullToRefreshListView) centre.findViewById(R.id.pull_refresh_view)).getRefreshableView(), 5);
        Activity likes = SocialScreens.next();
        assertTrue(AppRunner.visibleTexts(likes.getWindow().getDecorView()).contains("暂无消息"));

        // Another user likes 图解君's movie, then 图解君 pulls the list down.
        SocialScreens.login("film@mail.example");
        // Type "1" opens movie 104 from the film account, and rl_likemovie likes it.
        AppRunner.tap(SocialScreens.open("1", "104").findViewById(R.id.rl_likemovie));
        SocialScreens.waitForToast("已赞");
        // Logs back in as 图解君 before the pull, so the fetch is made as them.
        SocialScreens.login("tujie@mail.example");
        PullToRefreshListView pull = (PullToRefreshListView) likes.findViewById(R.id.pull_refresh_view);
        AppRunner.pullDown(pull);
        SocialScreens.waitFor(() -> AppRunner.visibleTexts(likes.getWindow().getDecorView()).contains("胶片控"));
        List<String> texts = AppRunner.visibleTexts(likes.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("胶片控"));
        // The empty-list word must be gone once a like is shown.
        assertFalse(texts.toString(), texts.contains("暂无消息"));
    }
}
