/*
 * Checks that a download answered with an error leaves an earlier file at the target path
 * untouched and reaches the callback only through onError. The test first writes a.png and then
 * asks the download delegate to fetch a path from a StubServer into the same folder and name. It
 * then idles the main looper until a callback has fired.
 */
package com.obrefen.moviepic.rules;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obrefen.library.http.OkHttpClientManager;
import com.obrefen.stubserver.StubServer;
import com.squareup.okhttp.Request;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The HTTP client's download of a file into a folder. */
@RunWith(RobolectricTestRunner.class)
public class OkHttpClientManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aDownloadAnsweredWithAnErrorKeepsTheFileAlreadySavedAndReportsTheError() throws Exception {
        byte[] saved = "a picture saved earlier".getBytes(StandardCharsets.UTF_8);
        File file = new File(folder.getRoot(), "a.png");
        Files.write(file.toPath(), saved);
        final List<String> events = new ArrayList<>();
        StubServer server = StubServer.start();
        try {
            // The target folder and name match the file written above, so any write by the
            // download would replace its bytes.
            OkHttpClientManager.getDownloadDelegate().downloadAsyn(server.baseUrl() + "/up/none.png",
                    folder.getRoot().getPath(), "a.png", new OkHttpClientManager.ResultCallback<String>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            events.add("error");
                        }

                        @Override
                        public void onResponse(String path) {
                            events.add("saved " + path);
                        }
                    });
            // Idles the main looper so that posted callbacks can run, for up to 100 passes of 50
            // ms of looper time plus 20 ms of real sleep.
            for (int i = 0; i < 100 && events.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
        } finally {
            // Stopped in finally so that a failed wait does not leave the server running.
            server.stop();
        }
        // Expects exactly one event: onError, with no onResponse.
        assertEquals("[error]", events.toString());
        assertArrayEquals(saved, Files.readAllBytes(file.toPath()));
    }
}
