package com.obrefen;

import java.io.File;

/**
 * Robolectric runs this in place of WzmApplication (its "Test" name): Robolectric leaves
 * nativeLibraryDir unset, and Fresco's SoLoader needs a folder there before WzmApplication.onCreate
 * initialises Fresco.
 */
public class TestWzmApplication extends WzmApplication {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = new File(System.getProperty("java.io.tmpdir")).getAbsolutePath();
        super.onCreate();
    }
}
