package com.obrefen.moviepic.ui.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

/**
 * BottomNavigationView that can follow a ViewPager (item n shows page n and back), switch off the
 * shifting mode and the item animation, and hand out an item's view, for badges.
 */
public class BottomNavigationViewEx extends BottomNavigationView {

    /** Label visibility modes of BottomNavigationView: automatic, and always labelled. */
    private static final int LABEL_VISIBILITY_AUTO = -1;
    private static final int LABEL_VISIBILITY_LABELED = 1;

    private OnNavigationItemSelectedListener userListener;
    private ViewPager viewPager;

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** With shifting mode off every item shows its label and keeps its width. */
    public void enableShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable ? LABEL_VISIBILITY_AUTO : LABEL_VISIBILITY_LABELED);
    }

    /** Without the animation, the selected item does not slide sideways. */
    public void enableAnimation(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
    }

    /** The view of the item at index, for example to bind a badge to. */
    public View getBottomNavigationItemView(int index) {
        return ((ViewGroup) getChildAt(0)).getChildAt(index);
    }

    @Override
    public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        userListener = listener;
        super.setOnNavigationItemSelectedListener(new OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                if (userListener != null && !userListener.onNavigationItemSelected(item)) {
                    return false;
                }
                if (viewPager != null) {
                    Menu menu = getMenu();
                    for (int i = 0; i < menu.size(); i++) {
                        if (menu.getItem(i) == item) {
                            viewPager.setCurrentItem(i, false);
                            break;
                        }
                    }
                }
                return true;
            }
        });
    }

    public void setupWithViewPager(ViewPager pager) {
        viewPager = pager;
        if (userListener == null) {
            setOnNavigationItemSelectedListener(null);
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Menu menu = getMenu();
                if (position < menu.size() && getSelectedItemId() != menu.getItem(position).getItemId()) {
                    setSelectedItemId(menu.getItem(position).getItemId());
                }
            }
        });
    }
}
