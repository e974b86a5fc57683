package com.obrefen.moviepic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.obrefen.moviepic.ui.activity.MainActivity;
import com.obrefen.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/**
 * The start command (README): starts the server's replacement, runs the app from SplashActivity to its main screen, prints the
 * screen's visible texts and saves it as target/start.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        StubServer server = AppRunner.startServer();
        System.out.println("Server replacement at " + server.baseUrl());
        Activity screen = AppRunner.runFromSplash(MainActivity.class);
        System.out.println("Screen reached: " + screen.getClass().getName());
        // a first-run tip covers the screen: the user taps its button away
        for (int i = 0; i < 30 && !AppRunner.tapText(screen.getWindow().getDecorView(), "我知道了"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        for (String text : AppRunner.visibleTexts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        File png = new File("target/start.png");
        AppRunner.savePng(screen, png);
        System.out.println("Saved " + png.getAbsolutePath());
        server.stop();
    }
}
