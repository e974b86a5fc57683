/*
 * Runs the search screens against a stub server that is started before each test and stopped after
 * it. Each test builds a screen with Robolectric, types into its input and fires the search by a
 * tap or the keyboard's search action. It then polls with ReadingScreens.waitFor, letting the main
 * looper and the server's replies run until the expected rows or toast appear, before it asserts.
 * The search helper links the start screen to the results screen by reading the intent the tap
 * sent and starting SearchActivity with it. The line plan test logs in through the email screen
 * and waits for the success toast before it opens the plan.
 */
package com.obrefen.moviepic.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.obrefen.moviepic.AppRunner;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.activity.EmailLoginActivity;
import com.obrefen.moviepic.activity.V4SearchActivity;
import com.obrefen.moviepic.ui.activity.PlanActivity;
import com.obrefen.moviepic.ui.activity.NewSearchActivity;
import com.obrefen.moviepic.ui.activity.SearchActivity;
import com.obrefen.moviepic.ui.fragment.SearchResultFragment;
import com.obrefen.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Search: a title typed on the search screen finds the movie; a word nothing has shows the empty state; the screen's line plan. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Set in startServer before every test and stopped in stopServer, so no test sees a server
     * left from another.
     */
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
    public void typedTitleFindsTheMovie() throws Exception {
        final View results = search("星际");
        // waitFor gives up silently after about 100 rounds of idling, so the assertTrue below is
        // what fails the test when the title never arrives.
        ReadingScreens.waitFor(() -> AppRunner.visibleTexts(results).contains("星际归途"));
        assertTrue(AppRunner.visibleTexts(results).contains("星际归途"));
        // The other title must be missing, so the list holds only matches for the typed word and
        // not every movie.
        assertFalse(AppRunner.visibleTexts(results).contains("小城之春"));
    }

    @Test
    public void wordWithNoMovieShowsTheEmptyState() throws Exception {
        final View results = search("没有这部片");
        // The empty layout only appears once the search reply has come back, so the test polls for
        // it before asserting.
        ReadingScreens.waitFor(() -> results.findViewById(R.id.lly_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, results.findViewById(R.id.lly_empty).getVisibility());
        assertEquals(View.VISIBLE, results.findViewById(R.id.btn_qiupian).getVisibility());
    }

    @Test
    public void aSecondWordShowsOnlyItsOwnMovies() throws Exception {
        // V4SearchActivity shows its results on the same screen, so a second search must replace
        // the list rather than open a new screen.
        V4SearchActivity screen = Robolectric.buildActivity(V4SearchActivity.class).setup().get();
        final View results = screen.findViewById(R.id.op_search_list);
        EditText input = (EditText) screen.findViewById(R.id.search_keyboard_input);
        input.setText("星际");
        // Sending IME_ACTION_SEARCH to the field stands in for the keyboard's search key.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The list is laid out again on every poll so rows bound since the last pass are measured
        // before their texts are read.
        ReadingScreens.waitFor(() -> { ReadingScreens.layOut(results); return AppRunner.visibleTexts(results).contains("星际归途"); });
        input.setText("小城");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ReadingScreens.waitFor(() -> { ReadingScreens.layOut(results); return AppRunner.visibleTexts(results).contains("小城之春"); });
        assertTrue(AppRunner.visibleTexts(results).contains("小城之春"));
        // The first word's title is gone, which shows the second reply replaced the earlier rows
        // instead of being appended to them.
        assertFalse(AppRunner.visibleTexts(results).contains("星际归途"));
    }

    @Test
    public void linePlanListsTheComingMoviesAndTakesAReminder() throws Exception {
        // The reminder is only tried after a login succeeds, so the test logs in first and waits
        // for the success toast.
        EmailLoginActivity login = Robolectric.buildActivity(EmailLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.mail_input)).setText("film@mail.example");
        ((EditText) login.findViewById(R.id.pwd_input)).setText("123456");
        AppRunner.tap(login.findViewById(R.id.mail_login));
        ReadingScreens.waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));

        FragmentActivity search = AppRunner.loaded(Robolectric.buildActivity(NewSearchActivity.class).setup().get());
        AppRunner.tap(search.findViewById(R.id.tv_lineplan));
        // next waits for the started intent, asserts it names PlanActivity and starts that screen
        // from it.
        final Activity plan = ReadingScreens.next(PlanActivity.class);
        // The list lookup is checked for null first because the plan screen may not have inflated
        // it yet; four adapter entries are what the stub's plan yields.
        ReadingScreens.waitFor(() -> plan.findViewById(R.id.plan_list) != null
                && ((ListView) plan.findViewById(R.id.plan_list)).getAdapter().getCount() == 4);
        ListView plans = (ListView) plan.findViewById(R.id.plan_list);
        // ListView creates its child rows only during layout, so getChildAt would return null
        // without this pass.
        ReadingScreens.layOut(plans);
        // A day, then its movie, not online yet: the reminder can be set.
        assertEquals(Arrays.asList("06-01", "周六"), AppRunner.visibleTexts(plans.getChildAt(0)));
        View coming = plans.getChildAt(1);
        assertTrue(AppRunner.visibleTexts(coming).contains("银河护卫（即将上线）"));
        assertEquals(View.VISIBLE, coming.findViewById(R.id.btn_ding).getVisibility());
        // Tapping the reminder button should answer with the confirmation toast, which waitFor
        // polls for.
        AppRunner.tap(coming.findViewById(R.id.btn_ding));
        ReadingScreens.waitFor(() -> "上线时将提醒您".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("上线时将提醒您", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historySuggestionsFollowTheTypedText() throws Exception {
        // History is stored as one comma-joined string with a trailing comma, and commit writes it
        // before the screen reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("search_history", Activity.MODE_PRIVATE)
                .edit().putString("search_history", "星际归途,小城之春,").commit();
        FragmentActivity start = Robolectric.buildActivity(NewSearchActivity.class).setup().get();
        ((EditText) start.findViewById(R.id.et_searchinput)).setText("小");
        RecyclerView history = (RecyclerView) start.findViewById(R.id.rv_searchhistory);
        // Of the two stored titles only the one containing the typed character stays, and the
        // count is checked right after setText with no waiting, so the filtering is expected to be
        // synchronous.
        assertEquals(1, history.getAdapter().getItemCount());
    }

    /** Types the word on the search screen, taps search and returns the movie tab of the results screen. */
    private static View search(String word) throws Exception {
        FragmentActivity start = Robolectric.buildActivity(NewSearchActivity.class).setup().get();
        ((EditText) start.findViewById(R.id.et_searchinput)).setText(word);
        AppRunner.tap(start.findViewById(R.id.iv_search));
        // Robolectric only records a started activity, so the intent is taken here and the results
        // screen is built from it by hand.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        FragmentActivity screen = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        // The result fragment can be added after setup, so the helper polls until it is found.
        ReadingScreens.waitFor(() -> ReadingScreens.fragment(screen, SearchResultFragment.class) != null);
        return ReadingScreens.fragment(screen, SearchResultFragment.class).getView();
    }
}
