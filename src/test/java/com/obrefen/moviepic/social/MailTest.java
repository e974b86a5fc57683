/*
 * Tests private mail under Robolectric against a stub server that is started and stopped around
 * each test. mailTo logs in and reaches UserMailActivity by tapping more_opera on a followed
 * user's page. write types into the input dialog and sends. conversation reads MailBean contents
 * from the list's adapter, so the checks see every mail held, not only the rows on screen. The
 * tests cover the shown conversation, sending, paging older mail without copies, the chat tab, one
 * mail per row, the 150-character limit and shielding.
 */
package com.obrefen.moviepic.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrefen.bean.MailBean;
import com.obrefen.moviepic.AppRunner;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.reading.ReadingScreens;
import com.obrefen.moviepic.ui.activity.UserMailActivity;
import com.obrefen.moviepic.ui.fragment.ChatFragment;
import com.obrefen.moviepic.ui.fragment.MessCenterFragment;
import com.obrefen.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Private mail: the chat tab's conversations, the conversation with a followed user, writing to them (each mail in its row), shielding them. */
@RunWith(RobolectricTestRunner.class)
public class MailTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = AppRunner.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Logs in and opens the mail screen with a followed user from their page (the button that follows others writes to them). */
    private static Activity mailTo(String email, String userId) throws Exception {
        SocialScreens.login(email);
        AppRunner.tap(SocialScreens.open("5", userId).findViewById(R.id.more_opera));
        Activity mail = SocialScreens.next();
        // Fails here if the user is not followed, because their button would then follow them and
        // not open mail.
        assertEquals(UserMailActivity.class, mail.getClass());
        return mail;
    }

    private static void write(Activity mail, String text) {
        // Tapping lly_input opens a dialog. The text goes into its dialog_et_content and is sent
        // with dialog_iv_send, both looked up in the latest dialog's window.
        AppRunner.tap(mail.findViewById(R.id.lly_input));
        ((EditText) SocialScreens.dialog().findViewById(R.id.dialog_et_content)).setText(text);
        AppRunner.tap(SocialScreens.dialog().findViewById(R.id.dialog_iv_send));
    }

    /** The mails the conversation list holds, oldest first. */
    private static List<String> conversation(Activity mail) {
        // getRefreshableView gives the ListView inside the pull-to-refresh wrapper. Adapter items
        // that are not MailBean are skipped.
        ListView list = ((PullToRefreshListView) mail.findViewById(R.id.pull_refresh_view)).getRefreshableView();
        List<String> texts = new ArrayList<>();
        // Walks the adapter's count rather than the list's children, so mails scrolled off screen
        // are included.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof MailBean) {
                texts.add(((MailBean) item).content);
            }
        }
        return texts;
    }

    @Test
    public void conversationShowsAndSentMailJoinsIt() throws Exception {
        Activity mail = mailTo("film@mail.example", "2");
        // The seed conversation with user 2, oldest first.
        assertEquals(Arrays.asList("谢谢你一直支持！", "期待新作品～"), conversation(mail));

        write(mail, "下一部什么时候上？");
        assertEquals("私信发送成功...", SocialScreens.waitForToast("私信发送成功..."));
        // The sent mail is appended at the end, after the two older ones.
        assertEquals(Arrays.asList("谢谢你一直支持！", "期待新作品～", "下一部什么时候上？"), conversation(mail));
    }

    @Test
    public void pullingForOlderMailAfterSendingAddsNoCopies() throws Exception {
        Activity mail = mailTo("film@mail.example", "2");
        write(mail, "下一部什么时候上？");
        SocialScreens.waitForToast("私信发送成功...");
        // The pull-down gesture, which asks for the mails older than the ones shown.
        PullToRefreshListView pull = (PullToRefreshListView) mail.findViewById(R.id.pull_refresh_view);
        // pullDown asks for mail older than the shown mails. The server has none, and the list
        // must still hold exactly three mails, with no copy of the sent one or of the two older
        // ones.
        AppRunner.pullDown(pull);
        SocialScreens.waitForToast("没有消息了哦");
        assertEquals(Arrays.asList("谢谢你一直支持！", "期待新作品～", "下一部什么时候上？"), conversation(mail));
    }

    private static View chatList() {
        // Looked up afresh on each call, since the fragment's view comes only after the mail tab
        // is tapped.
        return ChatFragment.getInstance().getView().findViewById(R.id.recyclerview);
    }

    @Test
    public void chatTabListsEveryConversation() throws Exception {
        SocialScreens.login("atu@mail.example");
        ReadingScreens.forgetTabFragments();
        FragmentActivity main = ReadingScreens.mainScreen();
        View messages = main.findViewById(R.id.menu_message);
        AppRunner.tap(messages);
        // The message centre's second tab holds the private mail.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) MessCenterFragment.getInstance().getView().findViewById(R.id.tablayout)).getChildAt(0);
        View mailTab = tabs.getChildAt(1);
        AppRunner.tap(mailTab);
        // Waits until both conversations' names are shown, since the list fills after the server
        // answers.
        SocialScreens.waitFor(() -> chatList() != null && AppRunner.visibleTexts(chatList()).containsAll(Arrays.asList("胶片控", "夜行者")));
        View chats = chatList();
        for (String name : Arrays.asList("胶片控", "夜行者")) {
            // inRowOf climbs from the view showing the name up to the list's row, then takes that
            // row's title view.
            View row = SocialScreens.inRowOf(chats, name, R.id.title);
            assertTrue(name, AppRunner.seen(row));
        }
        ReadingScreens.tapRowWithText(chats, "夜行者");
        Activity mail = SocialScreens.next();
        assertEquals(UserMailActivity.class, mail.getClass());
        // The conversation with 夜行者 holds just their one mail.
        assertEquals(Arrays.asList("能教教我怎么做图解吗？"), conversation(mail));
    }

    @Test
    public void twoSentMailsShowEachInItsOwnRow() throws Exception {
        Activity mail = mailTo("film@mail.example", "2");
        write(mail, "第一封");
        // Waits for the first send's toast before writing the second, so the two sends don't
        // overlap.
        SocialScreens.waitForToast("私信发送成功...");
        write(mail, "第二封");
        // The second send's toast has the same text as the first one, so the wait is on the list
        // size instead: two seed mails plus two sent ones.
        SocialScreens.waitFor(() -> conversation(mail).size() == 4);
        assertEquals(Arrays.asList("谢谢你一直支持！", "期待新作品～", "第一封", "第二封"), conversation(mail));
        ListView list = ((PullToRefreshListView) mail.findViewById(R.id.pull_refresh_view)).getRefreshableView();
        eachRowShowsOneMail(list, conversation(mail));
        // The user scrolls to the newest mail.
        list.setSelection(list.getCount() - list.getFooterViewsCount() - 1);
        SocialScreens.settle();
        assertTrue(AppRunner.visibleTexts(list).containsAll(Arrays.asList("第一封", "第二封")));
        // Checked again after the scroll, because the ListView reuses rows as they leave the
        // screen.
        eachRowShowsOneMail(list, conversation(mail));
    }

    /**
     * For each row on screen, keeps only the texts that are mail contents, so more than one means
     * a row shows two mails. Rows that show no mail pass.
     */
    private static void eachRowShowsOneMail(ListView list, List<String> mails) {
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> row = new ArrayList<>(AppRunner.visibleTexts(list.getChildAt(i)));
            row.retainAll(mails);
            assertTrue(row.toString(), row.size() <= 1);
        }
    }

    @Test
    public void mailOverTheLimitIsNotSent() throws Exception {
        Activity mail = mailTo("film@mail.example", "2");
        // 151 NUL characters, each replaced by one character, which is one over the 150 limit that
        // the toast names.
        write(mail, new String(new char[151]).replace('\0', '好'));
        assertEquals("你的私信字数太多了,超过150字限制", SocialScreens.waitForToast("你的私信字数太多了,超过150字限制"));
    }

    @Test
    public void shieldedUserIsRefusedAndCannotBeWritten() throws Exception {
        Activity mail = mailTo("film@mail.example", "2");
        // iv_action opens a popup, and its appexit item shields user 2 here.
        AppRunner.tap(mail.findViewById(R.id.iv_action));
        AppRunner.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.appexit));
        assertEquals("屏蔽成功", SocialScreens.waitForToast("屏蔽成功"));
        // While the user is shielded, opening the input is refused with a toast.
        AppRunner.tap(mail.findViewById(R.id.lly_input));
        assertEquals("请先取消屏蔽", SocialScreens.waitForToast("请先取消屏蔽"));

        // Then the other side: the second account writes to user 4 and is refused, with a toast
        // saying the other side rejects its mail.
        Activity back = mailTo("atu@mail.example", "4");
        write(back, "还在吗？");
        assertEquals("对方拒收你的私信", SocialScreens.waitForToast("对方拒收你的私信"));
    }
}
