package com.obrefen.moviepic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.karumi.dexter.Dexter;
import com.obrefen.moviepic.ui.activity.SelectLikeActivity;
import com.obrefen.moviepic.ui.activity.SplashActivity;
import com.obrefen.moviepic.ui.activity.Whatnew;
import com.obrefen.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starts the app as a user does: SplashActivity first, then each screen the app starts in turn. */
public final class AppRunner {
    private AppRunner() {
    }

    /** The app's classes whose static URL fields name the server's hosts. */
    private static final String[] URL_HOLDERS = {"com.obrefen.util.AppConstants", "com.obrefen.util.ServerApi",
            "com.obrefen.manager.AppConfig", "com.obrefen.config.ApiConfig", "com.qiniu.conf.Conf"};

    /**
     * Starts the server's replacement on this machine and points the app at it: the scheme and host
     * of each URL field are replaced by the server's, the path is kept.
     */
    public static StubServer startServer() throws Exception {
        StubServer server = StubServer.start();
        for (String holder : URL_HOLDERS) {
            Class<?> type;
            try {
                type = Class.forName(holder);
            } catch (ClassNotFoundException e) {
                continue;
            }
            for (Field field : type.getDeclaredFields()) {
                int mods = field.getModifiers();
                if (field.getType() != String.class || !Modifier.isStatic(mods) || Modifier.isFinal(mods)) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(null);
                if (value instanceof String && ((String) value).matches("https?://.*")) {
                    field.set(null, ((String) value).replaceFirst("^https?://[^/]*", server.baseUrl()));
                }
            }
        }
        // A new process has taken no tap yet: the app's 1.5 s guard against a second movie opened (AppUtils.isDoubleClick).
        Field lastClick = Class.forName("com.obrefen.util.AppUtils").getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        return server;
    }

    /** The screens the last {@link #runFromSplash} saw started, in the order they were started. */
    public static final List<Class<? extends Activity>> startedScreens = new ArrayList<>();

    /**
     * Grants the permissions the splash asks for and follows the started screens until one of
     * {@code target} shows; on a first-run screen that waits for the user, does what a user does.
     * Screens started together are created in their order, the last on top.
     */
    public static Activity runFromSplash(Class<? extends Activity> target) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        startedScreens.clear();
        Field dexter = Dexter.class.getDeclaredField("instance"); // kept from an earlier test's application
        dexter.setAccessible(true);
        dexter.set(null, null);
        Dexter.initialize(app);
        Activity current = Robolectric.buildActivity(SplashActivity.class).setup().get();
        int waited = 0;
        for (int step = 0; step < 300 && !target.isInstance(current); step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            List<Intent> started = new ArrayList<>();
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null) {
                    started.add(0, next); // the shadow hands the last started first
                }
            }
            if (started.isEmpty()) {
                Thread.sleep(50);
                if (++waited == 20) {
                    actAsUser(current);
                }
                continue;
            }
            waited = 0;
            for (Intent next : started) {
                Class<? extends Activity> screen =
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                System.out.println("Screen started: " + screen.getName());
                startedScreens.add(screen);
                current = Robolectric.buildActivity(screen, next).setup().get();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return current;
    }

    /** What a user does on the first-run screens that wait for them: leaves the intro, picks a column. */
    private static void actAsUser(Activity screen) {
        if (screen instanceof Whatnew) {
            ViewPager pages = (ViewPager) screen.findViewById(R.id.whatsnew_viewpager);
            pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
            shadowOf(Looper.getMainLooper()).idle();
            tap(screen.findViewById(R.id.btn_go));
        } else if (screen instanceof SelectLikeActivity) {
            ViewGroup columns = (ViewGroup) screen.findViewById(R.id.gv_menu);
            if (columns.getChildCount() > 0) {
                tap(columns.getChildAt(0).findViewById(R.id.lly_item));
            }
            tap(screen.findViewById(R.id.lly_main));
        }
    }

    /** Taps the shown text view under {@code view} that reads {@code text}; false when there is none. */
    public static boolean tapText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            tap(view);
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (tapText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The texts of the shown text views under {@code view}, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Runs the main looper until {@code screen} shows no loading view in place of its content (the server answered), at most about 5 s. */
    public static <T extends Activity> T loaded(T screen) throws InterruptedException {
        for (int i = 0; i < 100 && screen.findViewById(R.id.loading_msg) != null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return screen;
    }

    /** Taps {@code view} as a user does: it must be shown, with a size, and draw a word, an image or a shape. */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view + " is not seen", seen(view));
        view.performClick();
    }

    /** Taps row {@code position} of {@code list} as a user does: the row must be seen on the list. */
    public static void tapRow(AdapterView<?> list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertTrue("row " + position + " of " + list + " is not seen", row != null && seen(row) && list.isShown());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Pulls {@code pull} down as the drag past its top does: its listener's pull-down, as the library calls it. */
    @SuppressWarnings("unchecked")
    public static void pullDown(PullToRefreshListView pull) throws Exception {
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(pull)).onPullDownToRefresh(pull);
    }

    /** Whether {@code view} is there (a screen may add it only when the server answers), shown with a size, and it, or a shown child, draws a background, a word, an image or a check mark. */
    public static boolean seen(View view) {
        return view != null && view.isShown() && draws(view);
    }

    private static boolean draws(View view) {
        if (view.getVisibility() != View.VISIBLE || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        Drawable background = view.getBackground();
        if (background != null && !(background instanceof ColorDrawable && ((ColorDrawable) background).getAlpha() == 0)
                || view instanceof TextView && (((TextView) view).getText().length() > 0 || ((TextView) view).getHint() != null && ((TextView) view).getHint().length() > 0)
                || view instanceof ImageView && ((ImageView) view).getDrawable() != null
                || view instanceof CompoundButton && ((CompoundButton) view).getButtonDrawable() != null) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (draws(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Draws the activity's window to a PNG file. */
    public static void savePng(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
