/*
 * Checks how AvatarBgListRequest turns a server reply into calls on its screen. A loopback
 * HttpServer takes the place of the interface URL and answers every call with the status and body
 * the running test last set. The screen's callbacks write each call into events as one string.
 * Each test sets the reply, starts a request through load, and then compares the recorded strings
 * and the latest toast.
 */
package com.obrefen.moviepic.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.request.AvatarBgListRequest;
import com.obrefen.util.AppConstants;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** How a BaseRequest reports the server's answer, a bad answer and a missing network to its screen. */
@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest {
    private HttpServer server;
    private String savedUrl;
    /**
     * Volatile because the server's handler thread reads the status and body that the test thread
     * sets before each request.
     */
    private volatile int httpStatus = 200;
    private volatile String body = "";
    /**
     * Every view callback appends here, so a test reads results by index: get(0) is the first
     * thing the screen heard.
     */
    private final List<String> events = new ArrayList<>();
    private final Context context = RuntimeEnvironment.getApplication();
    private final ViewImpl view = new ViewImpl() {
        public void CommonDataComing(int what, Object data) {
            events.add("data " + what + " " + data);
        }

        public void showError(int errorCode, int what) {
            events.add("error " + errorCode + " " + what);
        }

        public void showLoading(String message) {
        }

        public void hideLoading() {
        }
    };

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and the real port is read back when the
        // interface URL is rewritten.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(httpStatus, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // The interface URL is a static that every request reads, so the old value is saved here
        // and put back in stopServer; otherwise it would keep pointing at this stopped server.
        savedUrl = AppConstants.URL_INTERFACE;
        AppConstants.URL_INTERFACE = "http://127.0.0.1:" + server.getAddress().getPort() + "/gmapi/client/interface";
    }

    @After
    public void stopServer() {
        AppConstants.URL_INTERFACE = savedUrl;
        server.stop(0);
    }

    /** Starts a request (what = 7) and waits until the screen has heard {@code count} events in all. */
    private AvatarBgListRequest load(AvatarBgListRequest request, int count) throws Exception {
        request.start(7);
        // Each pass runs 50 ms of main-looper time and then sleeps 20 ms of real time. After 100
        // passes, about 2 s of real time, it gives up and leaves the caller's asserts to fail on
        // the short list.
        for (int i = 0; i < 100 && events.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Returned so a test can start the same request a second time.
        return request;
    }

    /**
     * Builds the reply envelope the request parses: status, message and content, with content as a
     * string.
     */
    private static String answer(int status, String message, String content) throws Exception {
        return new JSONObject().put("status", status).put("message", message).put("content", content).toString();
    }

    @Test
    public void successDecodesTheContentForTheScreen() throws Exception {
        // The content travels URL-encoded, and the screen must receive it decoded with the CJK
        // character intact.
        body = answer(1, "", URLEncoder.encode("{\"list\":[\"甲\"]}", "utf-8"));
        load(new AvatarBgListRequest(context, view, false), 1);
        assertEquals("data 7 {\"list\":[\"甲\"]}", events.get(0));
    }

    @Test
    public void refusalShowsTheServersMessageAndReports603() throws Exception {
        body = answer(0, "参数错误", "");
        load(new AvatarBgListRequest(context, view, false), 1);
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        assertEquals("error 603 7", events.get(0));
    }

    @Test
    public void contentThatIsNotJsonReports601() throws Exception {
        body = answer(1, "", "not json");
        load(new AvatarBgListRequest(context, view, false), 1);
        assertEquals("error 601 7", events.get(0));
    }

    @Test
    public void failedTransportReportsError0() throws Exception {
        // Only the HTTP status changes here, the body stays empty, and the request reports code 0.
        httpStatus = 500;
        load(new AvatarBgListRequest(context, view, false), 1);
        assertEquals("error 0 7", events.get(0));
    }

    @Test
    public void noNetworkShowsTheErrorStateFirstAndAToastLater() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets no active network, but the loopback server can still be reached, so data still
        // comes through later.
        shadowOf(cm).setActiveNetworkInfo(null);
        body = answer(1, "", URLEncoder.encode("{}", "utf-8"));
        // Waits for two events, of which only the first is checked here.
        AvatarBgListRequest request = load(new AvatarBgListRequest(context, view, false), 2);
        assertEquals("error 0 286", events.get(0));
        ShadowToast.reset();
        // Starts the same request again; by the end of the wait the toast has shown and the third
        // event is the data for what 7.
        load(request, 3);
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
        assertTrue(events.size() == 3 && events.get(2).startsWith("data 7"));
    }
}
