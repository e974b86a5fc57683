/*
 * Builds centred, full-size placeholder views for lists: a spinner with a label while loading, or
 * a label alone after a failure.
 */
package com.obrefen.moviepic.weight;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Empty views for lists: one while loading, one after a failed load that asks for a tap to retry.
 */
public class EmptyViewUtils {

    public static LinearLayout createLoadingView(Activity activity) {
        LinearLayout view = newEmptyView(activity, "正在加载...");
        // Index 0 puts the spinner above the label in the vertical layout.
        view.addView(new ProgressBar(activity), 0);
        return view;
    }

    public static LinearLayout createFailView(Activity activity) {
        return newEmptyView(activity, "加载失败，点击重试");
    }

    private static LinearLayout newEmptyView(Activity activity, String text) {
        LinearLayout view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        // The placeholder fills its parent so the content is centred over the whole list area.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView label = new TextView(activity);
        label.setText(text);
        label.setTextColor(Color.GRAY);
        view.addView(label);
        return view;
    }
}
