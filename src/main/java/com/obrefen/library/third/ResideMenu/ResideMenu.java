package com.obrefen.library.third.ResideMenu;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The side menu's frame. A touch that starts on an ignored view (a pager that scrolls sideways,
 * for example) is left to that view instead of moving the menu.
 */
public class ResideMenu extends FrameLayout {
    private final List<View> ignoredViews = new ArrayList<View>();

    public ResideMenu(Context context) {
        super(context);
    }

    public void addIgnoredView(View view) {
        ignoredViews.add(view);
    }

    public void removeIgnoredView(View view) {
        ignoredViews.remove(view);
    }

    public void clearIgnoredViewList() {
        ignoredViews.clear();
    }

    private boolean isInIgnoredView(MotionEvent ev) {
        Rect rect = new Rect();
        for (View view : ignoredViews) {
            view.getGlobalVisibleRect(rect);
            if (rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !isInIgnoredView(ev) && super.onInterceptTouchEvent(ev);
    }
}
