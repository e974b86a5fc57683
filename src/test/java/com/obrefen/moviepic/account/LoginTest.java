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

import com.obrefen.WzmApplication;
import com.obrefen.bean.UserInfo;
import com.obrefen.moviepic.AppRunner;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.activity.EmailLoginActivity;
import com.obrefen.moviepic.ui.activity.LoginActivity;
import com.obrefen.stubserver.StubServer;
import com.obrefen.util.ApiUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Logging in from the login screen, the user the app keeps afterwards, and the ways a login fails. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = AppRunner.startServer();
        AccountScreens.openClicks();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void emailLoginKeepsTheUserAcrossRestart() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EmailLoginActivity mail = (EmailLoginActivity) follow(login, R.id.lly_sign_mail);
        type(mail, R.id.mail_input, "film@mail.example");
        type(mail, R.id.pwd_input, "123456");
        click(mail, R.id.mail_login);
        waitForToast("登录成功");
        assertTrue(mail.isFinishing());
        UserInfo user = WzmApplication.getInstance().getUserInfo();
        assertEquals("4", user.mInfo.userid);
        assertEquals("胶片控", user.mInfo.name);
        assertTrue(ApiUtils.hasSnsBinding());
        shadowOf(login).receiveResult(new Intent(login, EmailLoginActivity.class), Activity.RESULT_CANCELED, null);
        assertTrue(login.isFinishing());
        WzmApplication.getInstance().loadUserInfo();
        assertEquals("4", WzmApplication.getInstance().getUserInfo().mInfo.userid);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysLoggedOut() throws Exception {
        EmailLoginActivity mail = logIn("film@mail.example", "654321", "邮箱或密码错误");
        assertFalse(mail.isFinishing());
        assertFalse(ApiUtils.hasSnsBinding());
    }

    @Test
    public void cancelledSocialSignInKeepsTheLoginScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.lly_sign_weibo);
        assertTrue(ShadowToast.showedToast("请求被取消"));
        assertFalse(login.isFinishing());
        assertFalse(ApiUtils.hasSnsBinding());
    }
}
