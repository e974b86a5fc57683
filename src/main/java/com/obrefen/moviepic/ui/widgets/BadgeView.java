/*
 * Shows a small rounded text badge, red by default, over a target view. If the target has a
 * ViewGroup parent, the constructor puts a new FrameLayout into the target's slot, at the same
 * index and with the same layout params, and adds the target and then the badge to it. Position
 * and margins are read only in show(), which builds FrameLayout params for the chosen corner, so
 * changing them afterwards takes effect only at the next show().
 */
package com.obrefen.moviepic.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Small count badge laid over a corner of a target view. The target is wrapped in a FrameLayout
 * that takes its place and layout params; the badge starts hidden until {@link #show()}.
 */
public class BadgeView extends TextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    /**
     * One of the POSITION constants; show() treats any other value as top right.
     */
    private int badgePosition = POSITION_TOP_RIGHT;
    private int marginH;
    private int marginV;

    public BadgeView(Context context, View target) {
        super(context);
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setGravity(Gravity.CENTER);
        int padding = dip(5);
        setPadding(padding, 0, padding, 0);
        // By default the badge sits 5 dip in from both edges that meet at its corner.
        marginH = marginV = dip(5);
        setBadgeBackgroundColor(Color.RED);
        // Stays hidden until show() is called.
        setVisibility(View.GONE);
        // A target with no ViewGroup parent, or a null target, leaves the badge outside any
        // layout.
        if (target != null && target.getParent() instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) target.getParent();
            int index = group.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            FrameLayout container = new FrameLayout(context);
            // The index and params are read before removal, and the target must be removed before
            // it is added to the container, because a view with a parent cannot be added again.
            group.removeView(target);
            group.addView(container, index, lp);
            container.addView(target);
            // Added after the target, so the badge is drawn above it.
            container.addView(this);
        }
    }

    public void setBadgePosition(int position) {
        badgePosition = position;
    }

    /** Horizontal and vertical distance from the chosen corner, in dip. */
    public void setBadgeMargin(int horizontal, int vertical) {
        // Arguments are in dip and converted to pixels here; for example, 5 dip at density 2 gives
        // 10 px.
        marginH = dip(horizontal);
        marginV = dip(vertical);
    }

    public void setBadgeBackgroundColor(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        // A new drawable is made on each call, with corners rounded by 8 dip.
        shape.setCornerRadius(dip(8));
        setBackgroundDrawable(shape);
    }

    public void show() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are set only on the two edges that meet at the chosen corner; the centre
        // position uses none.
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                lp.setMargins(marginH, marginV, 0, 0);
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                lp.setMargins(marginH, 0, 0, marginV);
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                lp.setMargins(0, 0, marginH, marginV);
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                break;
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                lp.setMargins(0, marginV, marginH, 0);
                break;
        }
        setLayoutParams(lp);
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * The result is truncated to an int; for example, 5 dip at density 1.5 gives 7.5, which
     * becomes 7 px.
     */
    private int dip(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
