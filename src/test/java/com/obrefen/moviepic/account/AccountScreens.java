package com.obrefen.moviepic.account;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.obrefen.moviepic.AppRunner;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.activity.EmailLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The account tests' steps: typing, clicking, following started screens and waiting for the server's answers. */
final class AccountScreens {
    private AccountScreens() {
    }

    /** ButterKnife takes a click only after the looper ran since the last one; a test that ended before that leaves it shut. */
    static void openClicks() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Clicks as a user does: the looper runs after each click. */
    static void click(Activity screen, int id) {
        AppRunner.tap(screen.findViewById(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks {@code id} on {@code screen} and builds the screen it starts (once the server has answered). */
    static Activity follow(Activity screen, int id) throws Exception {
        click(screen, id);
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull(next[0].getComponent());
        Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        return AppRunner.loaded(Robolectric.buildActivity(type, next[0]).setup().get());
    }

    /** Lets the main looper run (and the app's background requests answer) until {@code done} holds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean held = done.getAsBoolean();
        for (int i = 0; i < 100 && !held; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(30);
            held = done.getAsBoolean();
        }
        assertTrue(held);
    }

    static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /** Logs in on the e-mail login screen and waits for its answer. */
    static EmailLoginActivity logIn(String email, String password, String toast) throws Exception {
        EmailLoginActivity mail = Robolectric.buildActivity(EmailLoginActivity.class).setup().get();
        type(mail, R.id.mail_input, email);
        type(mail, R.id.pwd_input, password);
        click(mail, R.id.mail_login);
        waitForToast(toast);
        return mail;
    }
}
