/*
 * Sends every message to the Android log under one fixed tag, with the level chosen by the method
 * called; errorToFile also appends a timestamped copy of the message to a log file on external
 * storage.
 */
package com.obrefen.library.tools;

import android.os.Environment;
import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Logger {
    private static final String TAG = "moviepic";

    public static void info() {
        Log.i(TAG, "");
    }

    public static void info(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void debug(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void error(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * Logs the message and appends it, with the time, to MoviePic/error.log on the external storage.
     */
    public static void errorToFile(String msg) {
        error(msg);
        // The time is formatted with Locale.US so its digits stay the same whatever the device
        // locale; the trailing newline keeps each entry on its own line.
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + msg + "\n";
        // The true flag opens the file in append mode, and try-with-resources closes the writer
        // even when write throws.
        try (FileWriter writer = new FileWriter(Environment.getExternalStorageDirectory().getPath() + "/MoviePic/error.log", true)) {
            writer.write(line);
        } catch (IOException e) {
            // A write failure is only logged, so callers of errorToFile never see an exception.
            Log.e(TAG, "errorToFile: " + e.getMessage());
        }
    }
}
