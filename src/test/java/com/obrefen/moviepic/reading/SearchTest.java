package com.obrefen.moviepic.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.obrefen.moviepic.AppRunner;
import com.obrefen.moviepic.R;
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

/** Search: a title typed on the search screen finds the movie; a word nothing has shows the empty state. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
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
        ReadingScreens.waitFor(() -> AppRunner.visibleTexts(results).contains("星际归途"));
        assertTrue(AppRunner.visibleTexts(results).contains("星际归途"));
        assertFalse(AppRunner.visibleTexts(results).contains("小城之春"));
    }

    @Test
    public void wordWithNoMovieShowsTheEmptyState() throws Exception {
        final View results = search("没有这部片");
        ReadingScreens.waitFor(() -> results.findViewById(R.id.lly_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, results.findViewById(R.id.lly_empty).getVisibility());
        assertEquals(View.VISIBLE, results.findViewById(R.id.btn_qiupian).getVisibility());
    }

    /** Types the word on the search screen, taps search and returns the movie tab of the results screen. */
    private static View search(String word) throws Exception {
        FragmentActivity start = Robolectric.buildActivity(NewSearchActivity.class).setup().get();
        ((EditText) start.findViewById(R.id.et_searchinput)).setText(word);
        start.findViewById(R.id.iv_search).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        FragmentActivity screen = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        ReadingScreens.waitFor(() -> ReadingScreens.fragment(screen, SearchResultFragment.class) != null);
        return ReadingScreens.fragment(screen, SearchResultFragment.class).getView();
    }
}
