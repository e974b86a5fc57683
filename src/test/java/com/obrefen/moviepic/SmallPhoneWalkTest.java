/*
 * Walks the app on a 360 by 740 dp screen against the stub server, which startServer points the
 * app at before each test and stopServer closes after it. The one test reaches the main screen
 * from the splash, touches away its tips, then opens a movie and its play dialog, each tab, the
 * login and mail login screens, logs in and opens the message board with its input dialog, calling
 * fits on every screen and dialog reached. touch sends a real down and up through the window and
 * checks the aimed view received it; follow and touchForDialog build on touch to check that a new
 * screen or dialog appeared.
 */
package com.obrefen.moviepic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obrefen.moviepic.activity.EmailLoginActivity;
import com.obrefen.moviepic.ui.activity.LiuYanActivity;
import com.obrefen.moviepic.ui.activity.LoginActivity;
import com.obrefen.moviepic.ui.activity.MainActivity;
import com.obrefen.moviepic.ui.activity.MovieDetailActivity;
import com.obrefen.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The ways in from the start on a phone of 360 by 740 dp, followed by real touches at the centre of what shows:
 * every control shown on each screen and dialog reached has a size and lies on the screen (or in a view that
 * scrolls), and each touch reaches the control it is aimed at.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class SmallPhoneWalkTest {
    /**
     * Made fresh for each test by startServer and closed by stopServer.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // Runs before the app is started in the test, so the URL fields AppRunner rewrites already
        // point at the stub when the screens load.
        server = AppRunner.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theWaysInFromTheStartFitThePhoneAndTakeTouches() throws Exception {
        Activity main = AppRunner.runFromSplash(MainActivity.class);
        View tip;
        // shownText is searched again after each touch, so tips that appear one after another are
        // all touched; 30 only caps the loop.
        for (int i = 0; i < 30 && (tip = shownText(main.getWindow().getDecorView(), "我知道了")) != null; i++) {
            touch(tip);
        }
        fits(main);

        // The first movie row must start MovieDetailActivity, which is then built from that
        // intent.
        Activity detail = follow(main, main.findViewById(R.id.lly_item1), MovieDetailActivity.class);
        fits(detail);
        // The play button must open a new dialog, whose window is checked and then closed.
        Dialog ways = touchForDialog(detail.findViewById(R.id.iv_playmovie));
        fits(ways.getWindow().getDecorView());
        ways.dismiss();

        // Each bottom tab is touched in turn and main is checked after every switch, as each tab
        // lays out different controls.
        for (int tab : new int[] {R.id.menu_type, R.id.menu_state, R.id.menu_me, R.id.menu_message}) {
            touch(main.findViewById(tab));
            fits(main);
        }
        // shown picks the copy of this id that is on screen; findViewById would return the first
        // in tree order, which may lie on a page out of view.
        Activity login = follow(main, shown(main, R.id.iv_login), LoginActivity.class);
        fits(login);
        Activity mail = follow(login, login.findViewById(R.id.lly_sign_mail), EmailLoginActivity.class);
        fits(mail);
        ((TextView) mail.findViewById(R.id.mail_input)).setText("atu@mail.example");
        ((TextView) mail.findViewById(R.id.pwd_input)).setText("123456");
        touch(mail.findViewById(R.id.mail_login));
        // Each round advances the main looper 50 ms and sleeps 20 ms of real time, at most 100
        // rounds, until the success toast appears.
        for (int i = 0; i < 100 && !ShadowToast.showedToast("登录成功"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(ShadowToast.showedToast("登录成功"));

        // Reached from the same main screen after the login, so it sees the logged-in state.
        Activity board = follow(main, shown(main, R.id.ll_board), LiuYanActivity.class);
        fits(board);
        // The input row must open a dialog, and that dialog's controls must fit too.
        fits(touchForDialog(board.findViewById(R.id.lly_input)).getWindow().getDecorView());
    }

    private static View shown(Activity screen, int id) {
        return shown(screen.getWindow().getDecorView(), id);
    }

    /** The shown view with {@code id} (a pager holds one a page). */
    private static View shown(View view, int id) {
        // getGlobalVisibleRect is false when no part of the view lies in the visible window, so
        // pager pages out of view are skipped with their whole subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View shownText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void fits(Activity screen) throws InterruptedException {
        // Waits for the loading view to go, so the checked layout is the content that replaces it.
        AppRunner.loaded(screen);
        fits(screen.getWindow().getDecorView());
    }

    /** Each control shown in the window has a size and lies on the screen, unless it is in a view that scrolls. */
    private static void fits(View root) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(root + " has no size", root.getWidth() > 0 && root.getHeight() > 0);
        // The bounds are the display's size in pixels from the qualifiers above, not the root
        // view's size.
        check(root, root.getResources().getDisplayMetrics().widthPixels, root.getResources().getDisplayMetrics().heightPixels);
    }

    private static void check(View view, int width, int height) {
        // Skipped with their children: views not VISIBLE, and views with a width wholly out of
        // view inside a scrolling parent, since a scroll can bring them in.
        if (view.getVisibility() != View.VISIBLE || view.getWidth() > 0 && !view.getGlobalVisibleRect(new Rect()) && scrolls(view)) {
            return;
        }
        // Only views with a click listener are asserted on; every other view is just walked
        // through to reach its children.
        if (view.hasOnClickListeners()) {
            String name = view + " " + AppRunner.visibleTexts(view);
            assertTrue(name + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            // Outside a scrolling parent the view must lie wholly on screen, e.g. a 200 px wide
            // view at x 900 on a 1080 px wide display ends at 1100 and fails.
            assertTrue(name + " is off the screen at " + at[0] + "," + at[1],
                    scrolls(view) || at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= width && at[1] + view.getHeight() <= height);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(((ViewGroup) view).getChildAt(i), width, height);
            }
        }
    }

    private static boolean scrolls(View view) {
        // Climbs parents until one is not a View, as with the window's own root holder, so the
        // loop ends at the top of the tree.
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent instanceof ScrollView || parent instanceof HorizontalScrollView || parent instanceof AbsListView
                    || parent instanceof android.support.v7.widget.RecyclerView || parent instanceof android.support.v4.view.ViewPager
                    || parent instanceof android.support.v4.widget.NestedScrollView
                    || parent instanceof android.support.design.widget.CoordinatorLayout) {
                return true;
            }
        }
        return false;
    }

    /** A finger's tap at the centre of {@code view}, dispatched from its window: it must reach {@code view}. */
    private static void touch(View view) {
        assertNotNull("nothing to touch", view);
        assertTrue(view + " is not seen", AppRunner.seen(view));
        View root = view.getRootView();
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationOnScreen(at);
        root.getLocationOnScreen(origin);
        // dispatchTouchEvent on the root takes root-local points, so the screen offset of the root
        // is taken off, e.g. a 200 by 80 view at 100,300 with the root at 0,48 gives x 200, y 292.
        float x = at[0] - origin[0] + view.getWidth() / 2f;
        float y = at[1] - origin[1] + view.getHeight() / 2f;
        boolean[] got = {false};
        // Returns false so the view still handles the event itself and a click can follow; the
        // flag only records that the event reached it.
        view.setOnTouchListener((v, event) -> {
            got[0] = true;
            return false;
        });
        long time = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart and both with the same down time, form one
        // tap, so the view's normal handling runs its click.
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        view.setOnTouchListener(null);
        assertTrue(view + " " + AppRunner.visibleTexts(view) + " is not reached by a touch at its centre", got[0]);
        // Gives the click's work, such as starting a screen or showing a dialog, 300 ms of looper
        // time before callers look for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static Activity follow(Activity from, View view, Class<? extends Activity> expected) throws Exception {
        // Earlier started intents are dropped, so the next one read is the screen this touch
        // started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        touch(view);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(view + " started no screen", next);
        // Only the first intent started after the touch is checked, by class name.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Built from the started intent so the new screen gets its extras.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static Dialog touchForDialog(View view) {
        // Kept to compare with, so a dialog that was already shown before the touch does not count
        // as new.
        Dialog before = ShadowDialog.getLatestDialog();
        touch(view);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(view + " showed no dialog", dialog != null && dialog != before && dialog.isShowing());
        return dialog;
    }
}
