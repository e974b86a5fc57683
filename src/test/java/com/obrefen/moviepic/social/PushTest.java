/*
 * Hands MyPushMessageReceiver a pass-through message by calling its onMessage directly, then
 * checks the notification it posts. The message's img points at the stub server, so the picture is
 * loaded off the main thread. The test therefore idles the main looper until notification id 888
 * appears, then reads the title from the notification's content view.
 */
package com.obrefen.moviepic.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obrefen.moviepic.AppRunner;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.push.MyPushMessageReceiver;
import com.obrefen.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** A pushed message: the push receiver loads its picture and posts it as a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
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
    public void pushedMessageIsPostedAsANotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The JSON a pass-through message carries: title, description, an img URL on the stub
        // server, and custom_content.
        String message = "{\"title\":\"星际归途\",\"description\":\"新图解上线\",\"img\":\"" + server.baseUrl()
                + "/img/push.png?w=120&h=120\",\"custom_content\":{\"gm_opt\":2,\"gm_id\":\"101\"}}";
        // What the push service hands the receiver for a pass-through message.
        new MyPushMessageReceiver().onMessage(app, message, "");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Runs up to 100 rounds of 50 ms of looper time plus a 20 ms sleep, about 7 s in all, so
        // the download on another thread can finish. It stops as soon as id 888 is posted.
        for (int i = 0; i < 100 && shadowOf(nm).getNotification(888) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        Notification posted = shadowOf(nm).getNotification(888);
        assertNotNull(posted);
        // contentView is a RemoteViews, and applying it inflates a real view tree in which the
        // moviename TextView can be read.
        TextView title = (TextView) posted.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.moviename);
        assertEquals("星际归途", title.getText().toString());
    }
}
