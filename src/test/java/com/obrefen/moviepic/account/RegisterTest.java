/*
 * Registers by e-mail against the stub server and checks the wrong-code case. In the first test
 * the registration screen is reached from the login screen through the e-mail login screen. The
 * code sent by btn_sendmail is read from the stub server with lastCode and typed in, and then the
 * registered user must be logged in under the given name and e-mail, able to log in again. In the
 * second test a code the server never sent is rejected: the field is cleared, the screen stays
 * open and nobody is logged in. Clicks go through AccountScreens, whose click gate is opened
 * before each test.
 */
package com.obrefen.moviepic.account;

import static com.obrefen.moviepic.account.AccountScreens.click;
import static com.obrefen.moviepic.account.AccountScreens.follow;
import static com.obrefen.moviepic.account.AccountScreens.logIn;
import static com.obrefen.moviepic.account.AccountScreens.type;
import static com.obrefen.moviepic.account.AccountScreens.waitFor;
import static com.obrefen.moviepic.account.AccountScreens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.obrefen.WzmApplication;
import com.obrefen.moviepic.AppRunner;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.activity.EmailLoginActivity;
import com.obrefen.moviepic.ui.activity.EmailRegeditActivity;
import com.obrefen.moviepic.ui.activity.LoginActivity;
import com.obrefen.stubserver.StubServer;
import com.obrefen.util.ApiUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Registering by e-mail with the code the server mails, and a wrong code. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = AppRunner.startServer();
        // Opens ButterKnife's click gate, which an earlier test could have left shut.
        AccountScreens.openClicks();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void registeredUserIsLoggedInAndCanLogInAgain() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EmailLoginActivity mail = (EmailLoginActivity) follow(login, R.id.lly_sign_mail);
        // Reached through the login screen so that the login screen's finish can be checked at the
        // end.
        EmailRegeditActivity reg = (EmailRegeditActivity) follow(mail, R.id.mail_register);
        type(reg, R.id.et_name, "新影迷");
        type(reg, R.id.et_mail, "fan@mail.example");
        type(reg, R.id.et_password, "abc123");
        click(reg, R.id.btn_sendmail);
        // The toast shows once the server has sent the code, so lastCode has one to return.
        waitForToast("邮件已发送，请查收");
        type(reg, R.id.et_validate, server.lastCode("fan@mail.example"));
        click(reg, R.id.btn_login);
        // Registering waits for the server, so the test polls until the screen finishes.
        waitFor(reg::isFinishing);
        assertEquals("新影迷", WzmApplication.getInstance().getUserInfo().mInfo.name);
        assertEquals("fan@mail.example", WzmApplication.getInstance().getUserInfo().mInfo.email);
        // Registration also closes the login screen it was reached from.
        assertTrue(login.isFinishing());
        // A fresh login with the registered password proves the server stored the account.
        assertTrue(logIn("fan@mail.example", "abc123", "登录成功").isFinishing());
    }

    @Test
    public void wrongCodeShowsTheServersMessageAndClearsTheCode() throws Exception {
        EmailRegeditActivity reg = Robolectric.buildActivity(EmailRegeditActivity.class).setup().get();
        type(reg, R.id.et_name, "新影迷");
        type(reg, R.id.et_mail, "fan@mail.example");
        type(reg, R.id.et_password, "abc123");
        // A code the stub server never mailed for this address; no code is requested first.
        type(reg, R.id.et_validate, "000000");
        click(reg, R.id.btn_login);
        waitForToast("验证码错误");
        // The rejected code is cleared from its field, ready to be typed again.
        assertEquals("", ((TextView) reg.findViewById(R.id.et_validate)).getText().toString());
        assertFalse(reg.isFinishing());
        assertFalse(ApiUtils.hasSnsBinding());
    }
}
