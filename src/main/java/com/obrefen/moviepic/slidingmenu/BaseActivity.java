package com.obrefen.moviepic.slidingmenu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.obrefen.moviepic.R;
import com.obrefen.moviepic.fragment.LeftFragment;
import com.slidingmenu.lib.SlidingMenu;

/**
 * Base of the sliding-menu main screen: the content slides aside to show the menu behind it, the
 * left_frame page, which starts with LeftFragment.
 */
public class BaseActivity extends FragmentActivity implements SlidingActivityBase {
    protected SlidingMenu slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
        setBehindContentView(R.layout.layout_slidemenu_left);
    }

    /** The subclass has set its content by now, so the menu can take it over. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.left_frame, new LeftFragment()).commit();
        }
    }

    @Override
    public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
        view.setLayoutParams(layoutParams);
        slidingMenu.setMenu(view);
    }

    @Override
    public void setBehindContentView(int id) {
        setBehindContentView(getLayoutInflater().inflate(id, null));
    }

    @Override
    public void setBehindContentView(View view) {
        setBehindContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    @Override
    public void toggle() {
        slidingMenu.toggle();
    }

    @Override
    public void showContent() {
        slidingMenu.showContent();
    }

    @Override
    public void showMenu() {
        slidingMenu.showMenu();
    }

    @Override
    public void showSecondaryMenu() {
        slidingMenu.showSecondaryMenu();
    }

    /** The menu slides the content only; the action bar stays. */
    @Override
    public void setSlidingActionBarEnabled(boolean enabled) {
    }
}
