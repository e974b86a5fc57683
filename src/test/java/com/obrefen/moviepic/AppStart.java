package com.obrefen.moviepic;

import android.app.Activity;

import com.obrefen.moviepic.ui.activity.MainActivity;
import com.obrefen.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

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
        for (String text : AppRunner.visibleTexts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        File png = new File("target/start.png");
        AppRunner.savePng(screen, png);
        System.out.println("Saved " + png.getAbsolutePath());
        server.stop();
    }
}
