package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Small replacement for SlidingMenu (not served): the menu view lies under the activity's content,
 * and showing the menu hides the content instead of sliding it aside.
 */
public class SlidingMenu extends RelativeLayout {
    public static final int SLIDING_CONTENT = 1;

    private View menu;
    private View content;

    public SlidingMenu(Context context) {
        super(context);
    }

    /** Takes the activity's content view into this layout, above the menu. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
        content = parent.getChildAt(0);
        if (content != null) {
            parent.removeView(content);
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        if (menu != null) {
            removeView(menu);
        }
        menu = view;
        addView(view, 0);
    }

    public boolean isMenuShowing() {
        return content != null && content.getVisibility() != View.VISIBLE;
    }

    public void showMenu() {
        if (content != null) {
            content.setVisibility(View.GONE);
        }
    }

    /** There is no right-hand menu here; the left one shows. */
    public void showSecondaryMenu() {
        showMenu();
    }

    public void showContent() {
        if (content != null) {
            content.setVisibility(View.VISIBLE);
        }
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }
}
