package com.obrefen.moviepic.social;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.obrefen.moviepic.AppRunner;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.activity.EmailLoginActivity;
import com.obrefen.util.AppUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The social tests' steps: logging in on the e-mail login screen, opening screens as the app's links do, waiting for answers. */
final class SocialScreens {
    private SocialScreens() {
    }

    /** Runs the main looper until {@code done} holds (the server's answers come from OkHttp's threads), at most 5 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Lets the screen take the server's answers for a second. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Waits until a toast saying {@code text} shows; returns the latest toast's text. */
    static String waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in on the e-mail login screen with a seed user's e-mail (password 123456). */
    static void login(String email) throws InterruptedException {
        Activity screen = Robolectric.buildActivity(EmailLoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.mail_input)).setText(email);
        ((EditText) screen.findViewById(R.id.pwd_input)).setText("123456");
        AppRunner.tap(screen.findViewById(R.id.mail_login));
        waitForToast("登录成功");
    }

    /** The latest dialog's window, where its views are looked up. */
    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Clicks the shown text view saying {@code text} under {@code root} (action sheets, menus). */
    static void clickText(View root, String text) {
        AppRunner.tap(shown(root, text));
    }

    /** The view {@code id} in the list row that shows {@code text} (the row is the list's child holding it). */
    static View inRowOf(View root, String text, int id) {
        View row = shown(root, text);
        while (!(row.getParent() instanceof RecyclerView || row.getParent() instanceof AbsListView)) {
            row = (View) row.getParent();
        }
        return row.findViewById(id);
    }

    private static View shown(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows " + text);
        }
        return view;
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens a thing as the app's links do (AppUtils.fetchBaseInfoAndOpen: 1 movie, 3 wei, 5 user...), returns the screen shown. */
    static Activity open(String type, String id) throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtils.fetchBaseInfoAndOpen(host, type, id, false);
        return next();
    }

    /** Builds the next screen the app started (waiting for it), or null. */
    static Activity next() throws InterruptedException {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        if (started[0] == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = AppRunner.loaded(Robolectric.buildActivity(type, started[0]).setup().get());
            settle();
            return screen;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
