package com.obrefen.moviepic.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obrefen.bean.WMovieInfo;
import com.obrefen.moviepic.AppRunner;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.WeiCommentsActivity;
import com.obrefen.moviepic.ui.activity.WeiDetailActivity;
import com.obrefen.moviepic.ui.activity.SorceActivity;
import com.obrefen.stubserver.StubServer;
import com.obrefen.util.AppUtils;
import com.obrefen.util.FileCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Commenting on a movie from its detail screen, replying to a comment in its list, a comment's replies paged and sorted, a wei's and a topic's comments shown, paged and replied to; scoring a movie, and the list of its scores. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = AppRunner.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Types {@code text} in the shown comment dialog and sends it. */
    private static void send(String text) {
        ((EditText) SocialScreens.dialog().findViewById(R.id.dialog_et_content)).setText(text);
        AppRunner.tap(SocialScreens.dialog().findViewById(R.id.dialog_iv_send));
    }

    /** Turns the movie screen to its comments tab. */
    private static void commentsTab(Activity movie) throws InterruptedException {
        ((ViewPager) movie.findViewById(R.id.viewpager)).setCurrentItem(1);
        SocialScreens.settle();
    }

    private static boolean shows(Activity screen, String text) {
        for (String shown : AppRunner.visibleTexts(screen.getWindow().getDecorView())) {
            if (shown.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Scrolls a comment screen's list to its end and drags it further up, which loads the next page; waits for the load to end. */
    private static void pullUpPastTheEnd(Activity comments) throws InterruptedException {
        ListView list = (ListView) comments.findViewById(R.id.commentslist);
        list.setSelection(list.getCount() - 1);
        SocialScreens.settle();
        list.scrollListBy(list.getHeight());
        SocialScreens.settle();
        View pull = comments.findViewById(R.id.pull_refresh_view);
        long now = SystemClock.uptimeMillis();
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 250}, {MotionEvent.ACTION_MOVE, 220}, {MotionEvent.ACTION_MOVE, 10}, {MotionEvent.ACTION_UP, 10}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(now, now, step[0], 200, step[1], 0));
        }
        SocialScreens.waitFor(() -> !AppRunner.visibleTexts(pull).contains("正在加载..."));
    }

    /** Scrolls a comment screen's list down, row by row, until {@code said} shows. */
    private static void scrollTo(Activity comments, String said) throws InterruptedException {
        ListView list = (ListView) comments.findViewById(R.id.commentslist);
        for (int row = 0; row < list.getCount() && !AppRunner.visibleTexts(list).contains(said); row++) {
            list.setSelection(row);
            SocialScreens.settle();
        }
    }

    /** Opens topic 201 and its comments (its first page kept from an earlier visit left out), returns the comment screen. */
    private static Activity topicComments() throws InterruptedException {
        FileCache.deleteCache("m_topic_comment_list0201");
        Activity topic = SocialScreens.open("2", "201");
        AppRunner.tap(topic.findViewById(R.id.lly_comments));
        return SocialScreens.next();
    }

    @Test
    public void commentSentFromMovieShowsInItsList() throws Exception {
        SocialScreens.login("film@mail.example");
        Activity movie = SocialScreens.open("1", "104");
        AppRunner.tap(movie.findViewById(R.id.tv_comment));
        send("结尾的长镜头太美了");
        assertEquals("评论成功,正在审核中", SocialScreens.waitForToast("评论成功,正在审核中"));

        Activity again = SocialScreens.open("1", "104");
        commentsTab(again);
        assertTrue(AppRunner.visibleTexts(again.getWindow().getDecorView()).contains("结尾的长镜头太美了"));
    }

    @Test
    public void replyToACommentShowsUnderIt() throws Exception {
        SocialScreens.login("night@mail.example");
        Activity movie = SocialScreens.open("1", "102");
        commentsTab(movie);
        AppRunner.tap(SocialScreens.inRowOf(movie.getWindow().getDecorView(), "老电影的味道。", R.id.iv_sendcomment));
        send("同感，每一帧都能当壁纸");
        SocialScreens.waitForToast("评论成功,正在审核中");

        Activity again = SocialScreens.open("1", "102");
        commentsTab(again);
        assertTrue(shows(again, "夜行者:回复 @胶片控 同感，每一帧都能当壁纸"));
    }

    @Test
    public void scoreGivenOnTheMovieShowsInItsScoreList() throws Exception {
        SocialScreens.login("film@mail.example");
        Activity movie = SocialScreens.open("1", "104");
        ((RatingBar) movie.findViewById(R.id.rb_2)).setRating(4);
        // The first score shows the notice before the score dialog.
        AppRunner.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        SocialScreens.settle();
        send("雨夜的氛围拍得真好");
        assertEquals("评分成功,谢谢您的参与", SocialScreens.waitForToast("评分成功,谢谢您的参与"));

        AppRunner.tap(movie.findViewById(R.id.tv_gmsorceusers));
        Activity scores = SocialScreens.next();
        assertEquals(SorceActivity.class, scores.getClass());
        SocialScreens.waitFor(() -> AppRunner.visibleTexts(scores.getWindow().getDecorView()).contains("雨夜的氛围拍得真好"));
        assertTrue(AppRunner.visibleTexts(scores.getWindow().getDecorView()).containsAll(Arrays.asList("胶片控", "雨夜的氛围拍得真好", "8.0")));
    }

    @Test
    public void commentOverTheLimitIsNotSent() throws Exception {
        SocialScreens.login("film@mail.example");
        Activity movie = SocialScreens.open("1", "102");
        AppRunner.tap(movie.findViewById(R.id.tv_comment));
        char[] words = new char[301];
        Arrays.fill(words, '好');
        send(new String(words));
        assertEquals("你的评论太多了,超过了300字限制", SocialScreens.waitForToast("你的评论太多了,超过了300字限制"));
        assertTrue(SocialScreens.dialog().isShown());
    }

    @Test
    public void aWeisCommentsShowOnItsCommentScreen() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WMovieInfo wei = new WMovieInfo();
        wei.id = "301";
        wei.title = "东京漫步（上）";
        AppUtils.openWeiComments(host, wei);
        Activity comments = SocialScreens.next();
        assertEquals(WeiCommentsActivity.class, comments.getClass());
        android.widget.ListView list = (android.widget.ListView) comments.findViewById(R.id.commentslist);
        for (String said : Arrays.asList("东京好美！", "想去东京了。")) {
            // The user scrolls down the list until the comment shows.
            for (int row = 0; row < list.getCount() && !AppRunner.visibleTexts(list).contains(said); row++) {
                list.setSelection(row);
                SocialScreens.settle();
            }
            View comment = SocialScreens.inRowOf(comments.getWindow().getDecorView(), said, R.id.tv_comment);
            assertTrue(said, AppRunner.seen(comment));
        }
    }

    @Test
    public void aWeisNextPageOfCommentsShowsItsOldestCommentOnce() throws Exception {
        FileCache.deleteCache("w_comments_get0301"); // the first page kept from an earlier test's visit
        SocialScreens.login("film@mail.example");
        Activity wei = AppRunner.loaded(Robolectric.buildActivity(WeiDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WeiDetailActivity.class).putExtra("weiid", "301")).setup().get());
        ListView rows = (ListView) wei.findViewById(R.id.lv_wei);
        SocialScreens.waitFor(() -> rows.getCount() > 1);
        rows.setSelection(rows.getCount() - 1);
        SocialScreens.settle();
        // With the seed's two, the older one liked (hot), 21 comments: the older one is alone on the second page.
        for (int i = 1; i <= 19; i++) {
            AppRunner.tap(wei.findViewById(R.id.tv_sendcomment));
            send("第" + i + "条");
            SocialScreens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        AppRunner.tap(wei.findViewById(R.id.lly_comment));
        Activity comments = SocialScreens.next();
        ListView list = (ListView) comments.findViewById(R.id.commentslist);
        // The user scrolls to the end and drags the list further up, which loads the next page.
        pullUpPastTheEnd(comments);
        // Scrolled row by row, the oldest comment shows in the last row only: no row is left of the first page's hot list.
        List<Integer> showing = new ArrayList<>();
        for (int row = 0; row < list.getCount(); row++) {
            list.setSelection(row);
            SocialScreens.settle();
            if (AppRunner.visibleTexts(list.getChildAt(0)).contains("东京好美！")) {
                showing.add(row);
            }
        }
        assertEquals(Arrays.asList(list.getCount() - 1), showing);
    }

    @Test
    public void aTopicsNextPageOfCommentsShowsOnAPullUpPastTheEnd() throws Exception {
        SocialScreens.login("film@mail.example");
        Activity first = topicComments();
        // With the seed's two, 21 comments: the oldest one is alone on the second page.
        for (int i = 1; i <= 19; i++) {
            AppRunner.tap(first.findViewById(R.id.lly_input));
            send("第" + i + "条");
            SocialScreens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        Activity comments = topicComments();
        ListView list = (ListView) comments.findViewById(R.id.commentslist);
        pullUpPastTheEnd(comments);
        list.setSelection(list.getCount() - 1);
        SocialScreens.settle();
        assertTrue(AppRunner.visibleTexts(list).contains("太空专题太棒了。"));
    }

    @Test
    public void aTopicsPullUpThatFailsEndsItsLoading() throws Exception {
        Activity comments = topicComments();
        server.stop();
        pullUpPastTheEnd(comments);
        assertTrue(AppRunner.visibleTexts(comments.findViewById(R.id.pull_refresh_view)).contains("上拉加载更多"));
    }

    @Test
    public void replyToAHotTopicCommentAnswersThatComment() throws Exception {
        SocialScreens.login("night@mail.example");
        Activity first = topicComments();
        scrollTo(first, "太空专题太棒了。");
        AppRunner.tap(SocialScreens.inRowOf(first.getWindow().getDecorView(), "太空专题太棒了。", R.id.lly_ding));
        SocialScreens.waitFor(() -> ((TextView) SocialScreens.inRowOf(first.getWindow().getDecorView(), "太空专题太棒了。", R.id.tv_ding)).getText().toString().equals("1"));

        // Liked, the older comment heads the hot section, above the latest comments (the newer one first).
        Activity comments = topicComments();
        AppRunner.tap(SocialScreens.inRowOf(comments.getWindow().getDecorView(), "太空专题太棒了。", R.id.btn_hf));
        send("同感");
        SocialScreens.waitForToast("评论发表成功,等待审核中...");

        Activity again = topicComments();
        scrollTo(again, "同感");
        assertEquals("太空专题太棒了。", ((TextView) SocialScreens.inRowOf(again.getWindow().getDecorView(), "同感", R.id.floor_comment)).getText().toString());
    }

    @Test
    public void repliesSortedAfterTheirSecondPageStartFromTheFirstReply() throws Exception {
        SocialScreens.login("night@mail.example");
        Activity movie = SocialScreens.open("1", "101");
        commentsTab(movie);
        // With the seed's one, 21 replies: the newest one is alone on the second page.
        for (int i = 1; i <= 20; i++) {
            AppRunner.tap(SocialScreens.inRowOf(movie.getWindow().getDecorView(), "太震撼了，图解做得很用心！", R.id.iv_sendcomment));
            send("第" + i + "条");
            SocialScreens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        AppRunner.tap(SocialScreens.inRowOf(movie.getWindow().getDecorView(), "太震撼了，图解做得很用心！", R.id.ll_commentreply));
        Activity replies = SocialScreens.next();
        RecyclerView list = (RecyclerView) replies.findViewById(R.id.rv_commentlist);
        // The user scrolls to the end, where the second page loads, then back up and sorts by time.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        SocialScreens.settle();
        list.scrollToPosition(0);
        SocialScreens.settle();
        AppRunner.tap(replies.findViewById(R.id.ll_time));
        SocialScreens.settle();
        assertTrue(shows(replies, "同意楼上，第三幕最好看。"));
    }

    @Test
    public void commentWithoutLoginShowsTheServersRefusal() throws Exception {
        Activity movie = SocialScreens.open("1", "102");
        AppRunner.tap(movie.findViewById(R.id.tv_comment));
        send("路过");
        assertEquals("请先登录", SocialScreens.waitForToast("请先登录"));
    }
}
