/*
 * Drives login through the login and e-mail screens against a stub server and checks what the app
 * keeps afterwards: the stored user, the SNS binding flag and which screens finish. Before each
 * test the stub server starts and AccountScreens.openClicks re-opens ButterKnife's click gate, so
 * the first click of a test is not dropped. Screens are built with Robolectric and driven through
 * the shared steps. follow clicks, waits for a started screen and builds it, and logIn and
 * waitForToast poll until the server's answer shows as a toast. The ids and names asserted here
 * are the ones the stub server's account data returns for each e-mail.
 */
package com.obrefen.moviepic.account;

import static com.obrefen.moviepic.account.AccountScreens.follow;
import static com.obrefen.moviepic.account.AccountScreens.logIn;
import static com.obrefen.moviepic.account.AccountScreens.type;
import static com.obrefen.moviepic.account.AccountScreens.click;
import static com.obrefen.moviepic.account.AccountScreens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.obrefen.WzmApplication;
import com.obrefen.bean.UserInfo;
import com.obrefen.moviepic.AppRunner;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.activity.EmailLoginActivity;
import com.obrefen.moviepic.ui.activity.EnableGetMoneyActivity;
import com.obrefen.moviepic.ui.activity.GetMoneyActivity;
import com.obrefen.moviepic.ui.activity.MainActivity;
import com.obrefen.moviepic.ui.activity.LoginActivity;
import com.obrefen.stubserver.StubServer;
import com.obrefen.util.ApiUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Logging in from the login screen, the user the app keeps afterwards (and the e-mail the withdrawal asks a password for), and the ways a login fails. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = AppRunner.startServer();
        // Needed before any click: a test that ended between a click and the next looper run would
        // leave ButterKnife's gate shut.
        AccountScreens.openClicks();
    }

    @After
    public void stopServer() {
        // Stopped after every test so the next test's startServer gets a fresh stub.
        server.stop();
    }

    @Test
    public void emailLoginKeepsTheUserAcrossRestart() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // follow waits until a screen is started, then builds it with setup; the cast holds only
        // if the e-mail row starts EmailLoginActivity.
        EmailLoginActivity mail = (EmailLoginActivity) follow(login, R.id.lly_sign_mail);
        type(mail, R.id.mail_input, "film@mail.example");
        type(mail, R.id.pwd_input, "123456");
        click(mail, R.id.mail_login);
        // waitForToast polls up to 100 rounds, each running 50 ms of looper time and sleeping 30
        // ms, and fails if the toast never shows.
        waitForToast("登录成功");
        assertTrue(mail.isFinishing());
        UserInfo user = WzmApplication.getInstance().getUserInfo();
        assertEquals("4", user.mInfo.userid);
        assertEquals("胶片控", user.mInfo.name);
        assertTrue(ApiUtils.hasSnsBinding());
        // Hands the login screen the e-mail screen's result as the system would; even with
        // RESULT_CANCELED it finishes, because a user is now logged in (compare the back-out
        // test).
        shadowOf(login).receiveResult(new Intent(login, EmailLoginActivity.class), Activity.RESULT_CANCELED, null);
        assertTrue(login.isFinishing());
        // Reloads the user as a restart would, so the id must come back from what the login
        // stored.
        WzmApplication.getInstance().loadUserInfo();
        assertEquals("4", WzmApplication.getInstance().getUserInfo().mInfo.userid);
    }

    @Test
    public void backingOutOfEmailLoginKeepsTheLoginScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        follow(login, R.id.lly_sign_mail);
        // The same cancelled result without a login leaves the login screen open.
        shadowOf(login).receiveResult(new Intent(login, EmailLoginActivity.class), Activity.RESULT_CANCELED, null);
        assertFalse(login.isFinishing());
    }

    @Test
    public void emailLoginGivesTheWithdrawalItsAccount() throws Exception {
        // The start keeps the device's guest user; the login then replaces it.
        AppRunner.runFromSplash(MainActivity.class);
        // logIn builds its own e-mail screen, so the login needs no path through the login screen.
        logIn("atu@mail.example", "123456", "登录成功");
        // Opened as the wallet opens it for a user with a phone and a wallet password.
        Activity withdraw = Robolectric.buildActivity(EnableGetMoneyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EnableGetMoneyActivity.class).putExtra("mobile", "13800000002")
                        .putExtra("issetpsw", "1").putExtra("type", "money").putExtra("moneyincome", "12.50")).setup().get();
        // The text is passed as the assertion message, so a failure shows what the screen actually
        // said.
        String told = ((TextView) withdraw.findViewById(R.id.tv_operationtype)).getText().toString();
        assertTrue(told, told.contains("atu@mail.example"));
        type(withdraw, R.id.et_phonenum, "123456");
        // Comparing classes fails if tv_righttitle starts any other screen; follow itself fails if
        // none starts.
        assertEquals(GetMoneyActivity.class, follow(withdraw, R.id.tv_righttitle).getClass());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysLoggedOut() throws Exception {
        // logIn waits for the server's error text as the toast, so the answer has arrived before
        // the checks below.
        EmailLoginActivity mail = logIn("film@mail.example", "654321", "邮箱或密码错误");
        assertFalse(mail.isFinishing());
        assertFalse(ApiUtils.hasSnsBinding());
    }

    @Test
    public void cancelledSocialSignInKeepsTheLoginScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Only the click's looper run happens before the toast check; this test awaits no server
        // answer.
        click(login, R.id.lly_sign_weibo);
        assertTrue(ShadowToast.showedToast("请求被取消"));
        assertFalse(login.isFinishing());
        assertFalse(ApiUtils.hasSnsBinding());
    }
}
