package com.obrefen.moviepic.reading;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obrefen.moviepic.AppRunner;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.MainActivity;
import com.obrefen.moviepic.ui.activity.MovieDetailActivity;
import com.obrefen.moviepic.ui.fragment.HomeFragment;
import com.obrefen.moviepic.ui.fragment.UpdateFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Small helpers of the reading tests: waiting for the app's requests and finding its screens. */
public final class ReadingScreens {
    private ReadingScreens() {
    }

    /** The main tabs keep their fragments in static fields; a new main screen needs fresh ones. */
    public static void forgetTabFragments() throws Exception {
        String[] holders = {"HomeFragment", "MovieTypeFragment", "MainPageTabAllStateFragment", "MessCenterFragment",
                "meFragment", "UpdateFragment", "NotiFragment", "ChatFragment"};
        for (String holder : holders) {
            Field field = Class.forName("com.obrefen.moviepic.ui.fragment." + holder).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** The app keeps its database in a static field; a new test needs a fresh one. */
    static void forgetDatabase() throws Exception {
        Field field = Class.forName("com.obrefen.db.MovieDatabase").getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** The main screen, started as the splash starts it once the permissions are granted. */
    public static FragmentActivity mainScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return main;
    }

    /** The detail screen of {@code title}, opened from the main screen's updates tab. */
    static Activity movieFromUpdates(String title) throws Exception {
        forgetTabFragments();
        FragmentActivity main = mainScreen();
        ((ViewPager) fragment(main, HomeFragment.class).getView().findViewById(R.id.mViewPager)).setCurrentItem(1);
        final View updates = fragment(main, UpdateFragment.class).getView();
        waitFor(() -> AppRunner.visibleTexts(updates).contains(title));
        tapRowWithText(updates, title);
        return next(MovieDetailActivity.class);
    }

    /** Touches the middle of {@code view} as a finger does and waits until the tap is taken. */
    static void touchMiddle(View view) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Lays out {@code view} again with its parents (a list filled during a layout pass stays empty otherwise). */
    static void layOut(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            v.forceLayout();
        }
        view.getRootView().requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps the first shown list row under {@code view} that shows {@code text}. */
    public static void tapRowWithText(View view, String text) {
        if (!tapRow(view, text) && !(view instanceof RecyclerView && scrollAndTap((RecyclerView) view, text))) {
            throw new AssertionError("no row shows " + text);
        }
    }

    /** Scrolls {@code list} row by row, as a user does, until the row that shows {@code text} is tapped. */
    private static boolean scrollAndTap(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            layOut(list);
            if (tapRow(list, text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean tapRow(View view, String text) {
        if (view.getVisibility() != View.VISIBLE || !(view instanceof ViewGroup)) {
            return false;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (group instanceof RecyclerView && AppRunner.visibleTexts(child).contains(text)) {
                AppRunner.tap(child);
                return true;
            }
            if (tapRow(child, text)) {
                return true;
            }
        }
        return false;
    }

    /** Waits for the app to start {@code screen} and starts it. */
    static Activity next(Class<? extends Activity> screen) throws Exception {
        Intent started = nextStarted();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return AppRunner.loaded(Robolectric.buildActivity(screen, started).setup().get());
    }

    /** Waits for the app to start a screen and returns the intent it sent. */
    static Intent nextStarted() throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Lets the main looper run (and OkHttp's calls come back) until {@code done} holds, at most 10 s. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return fragmentDeep(activity, type);
    }

    /** The first fragment of {@code type} among the activity's fragments and their children. */
    static <T extends Fragment> T fragmentDeep(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T find(java.util.List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T child = f.isAdded() ? find(f.getChildFragmentManager().getFragments(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }
}
