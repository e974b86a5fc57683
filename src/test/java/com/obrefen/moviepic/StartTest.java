package com.obrefen.moviepic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.obrefen.moviepic.ui.activity.MainActivity;
import com.obrefen.moviepic.ui.fragment.MainPageTabFragment;
import com.obrefen.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the app runs from its splash to the main screen, which shows its tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = AppRunner.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void splashLeadsToMainScreenWithItsTabs() throws Exception {
        Activity screen = AppRunner.runFromSplash(MainActivity.class);
        assertEquals(MainActivity.class, screen.getClass());
        boolean tabsShown = false;
        for (Fragment fragment : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            tabsShown |= fragment instanceof MainPageTabFragment && fragment.isVisible();
        }
        assertTrue(tabsShown);
        BottomNavigationView tabBar = (BottomNavigationView) screen.findViewById(R.id.menu_tab);
        assertEquals(5, tabBar.getMenu().size());
        assertTrue(tabBar.getHeight() > 0);
    }
}
