/*
 * Walks the "forgot password" path against the stub server, from the e-mail login screen through
 * the e-mail form and the code screen to the new-password form. Each screen is built by following
 * the click that starts it. The code typed is the one the stub server last mailed to the address.
 * The test ends by logging in with the old password, which must fail, and then with the new one,
 * which must succeed as user "2".
 */
package com.obrefen.moviepic.account;

import static com.obrefen.moviepic.account.AccountScreens.click;
import static com.obrefen.moviepic.account.AccountScreens.follow;
import static com.obrefen.moviepic.account.AccountScreens.logIn;
import static com.obrefen.moviepic.account.AccountScreens.type;
import static com.obrefen.moviepic.account.AccountScreens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.obrefen.WzmApplication;
import com.obrefen.moviepic.AppRunner;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.activity.EmailLoginActivity;
import com.obrefen.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Changing the account's password with the code the server mails (the login screen's "forgot password"). */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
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
    public void newPasswordLogsIn() throws Exception {
        EmailLoginActivity mail = Robolectric.buildActivity(EmailLoginActivity.class).setup().get();
        // forget_link starts the form that takes the account's e-mail.
        Activity forget = follow(mail, R.id.forget_link);
        type(forget, R.id.et_mail, "atu@mail.example");
        // btn_send waits for the server to mail a code and then starts the code screen.
        Activity code = follow(forget, R.id.btn_send);
        assertEquals("atu@mail.example", ((TextView) code.findViewById(R.id.tv_mail)).getText().toString());
        // lastCode returns what the stub server sent to that address, so the test needs no fixed
        // code.
        type(code, R.id.et_validate, server.lastCode("atu@mail.example"));
        Activity reset = follow(code, R.id.btn_next);
        type(reset, R.id.input_new_pwd, "n3w-pass");
        type(reset, R.id.confirm_new_pwd, "n3w-pass");
        click(reset, R.id.submit_new_pwd);
        waitForToast("密码已修改，请重新登录");
        assertTrue(reset.isFinishing());
        // The old password now fails; logIn waits for the error toast rather than a success.
        logIn("atu@mail.example", "123456", "邮箱或密码错误");
        logIn("atu@mail.example", "n3w-pass", "登录成功");
        assertEquals("2", WzmApplication.getInstance().getUserInfo().mInfo.userid);
    }
}
