/*
 * Checks the app's first start under Robolectric against a stub server that is started before each
 * test and stopped after it. The first test runs from the splash to the main screen and checks
 * three things: the first-run screens, a visible tab fragment, and a laid-out five-item bottom
 * bar. The other two tests point the app's version check at a local socket that answers only after
 * a second. One socket hangs up silently and the other sends an unreadable page, and both tests
 * check that the first-run screens still start in order, each once. The shared assertion waits for
 * late answers before it checks that no further screen was started.
 */
package com.obrefen.moviepic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.obrefen.moviepic.ui.activity.MainActivity;
import com.obrefen.moviepic.ui.activity.SelectLikeActivity;
import com.obrefen.moviepic.ui.activity.Whatnew;
import com.obrefen.moviepic.ui.fragment.MainPageTabFragment;
import com.obrefen.stubserver.StubServer;
import com.obrefen.util.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start: on a fresh install the app runs from its splash through the first-run guide and the column
 * choice to the main screen, started once on top, which shows its tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Set before and cleared after every test, so no test reuses another's stub server.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = AppRunner.startServer();
    }

    @After
    public void stopServer() {
        // Runs after each test, whether it passed or failed, so the next test's startServer begins
        // with nothing left running.
        server.stop();
    }

    @Test
    public void splashLeadsToMainScreenWithItsTabs() throws Exception {
        // Runs from the splash until MainActivity is reached and returns that screen; the cast
        // below relies on it being a FragmentActivity.
        Activity screen = AppRunner.runFromSplash(MainActivity.class);
        assertFirstRunScreensStartedOnce();
        boolean tabsShown = false;
        for (Fragment fragment : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            // The flag is OR-accumulated, so one visible MainPageTabFragment among all fragments
            // is enough, and fragments of other types can't clear it.
            tabsShown |= fragment instanceof MainPageTabFragment && fragment.isVisible();
        }
        assertTrue(tabsShown);
        BottomNavigationView tabBar = (BottomNavigationView) screen.findViewById(R.id.menu_tab);
        assertEquals(5, tabBar.getMenu().size());
        // A positive height shows the bar was laid out, not only inflated with its menu.
        assertTrue(tabBar.getHeight() > 0);
    }

    @Test
    public void versionCheckFailingAfterTheFadeStartsTheGuideOnce() throws Exception {
        // With null the accepting thread closes the connection after its one-second wait without
        // writing anything.
        startWithVersionAnswer(null); // hangs up without an answer
    }

    @Test
    public void versionAnswerThatCannotBeReadStartsTheGuideOnce() throws Exception {
        // A well-formed response whose declared length of 6 matches the six-character body, so the
        // app receives the whole page and then has to read it.
        startWithVersionAnswer("HTTP/1.1 200 OK\r\nContent-Length: 6\r\nConnection: close\r\n\r\n<html>");
    }

    /** Starts the app against a version check that answers {@code answer} a second after the call (null: none). */
    private static void startWithVersionAnswer(String answer) throws Exception {
        // Port 0 lets the system choose a free port, and the socket listens on loopback only;
        // try-with-resources closes it after the assertions, which also ends a pending accept.
        try (ServerSocket late = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // accept blocks, so it runs on its own thread while the test thread drives the app.
            new Thread(() -> {
                try (Socket call = late.accept()) {
                    // Holds the answer back a second so it arrives after the app has made its call
                    // and moved on.
                    Thread.sleep(1000);
                    if (answer != null) {
                        call.getOutputStream().write(answer.getBytes("UTF-8"));
                    }
                } catch (Exception ignored) {
                }
            }).start();
            AppConstants.URL_VERSION_UPGRADE = "http://127.0.0.1:" + late.getLocalPort() + "/gmapi/app/version_upgrade";
            AppRunner.runFromSplash(MainActivity.class);
            assertFirstRunScreensStartedOnce();
        }
    }

    /** The app's screens were started in their order, each once, and nothing is started over the main screen. */
    private static void assertFirstRunScreensStartedOnce() throws InterruptedException {
        // startedScreens may hold classes from outside the app; only classes whose names start
        // with the app's package prefix are compared.
        List<Class<?>> appScreens = new ArrayList<>();
        for (Class<?> started : AppRunner.startedScreens) {
            if (started.getName().startsWith("com.obrefen.")) {
                appScreens.add(started);
            }
        }
        // List equality checks order and count together: a second Whatnew or a missing
        // SelectLikeActivity makes the lists differ.
        assertEquals(Arrays.asList(Whatnew.class, SelectLikeActivity.class, MainActivity.class), appScreens);
        // Real time passes first so that the one-second late answer can reach the app, and then
        // the main looper runs two seconds of posted work.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // No screen start is pending after the wait, so neither a late answer nor a failed version
        // check started another screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
