package com.obrefen.moviepic.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.fragment.MainPageTabFragment;

/**
 * The main screen. It holds MainPageTabFragment, whose bottom tabs show home, categories, states,
 * messages and the user's own page.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_main_tabs;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        // The main screen is the bottom of the task, so it is not closed by a swipe.
        setSwipeEnabled(false);
        // After a recreation the fragment manager restores the tab fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_content, MainPageTabFragment.newInstance())
                    .commit();
        }
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }
}
