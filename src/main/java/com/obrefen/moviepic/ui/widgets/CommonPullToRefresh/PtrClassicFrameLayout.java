/*
 * Builds a header row of a hidden spinner and grey text, installs it through setHeaderView, and
 * updates both from the pull ratio and refreshing flag that PtrFrame reports.
 */
package com.obrefen.moviepic.ui.widgets.CommonPullToRefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * PtrFrame with the classic header: a text that says whether to keep pulling or to release, and
 * a spinner while refreshing.
 */
public class PtrClassicFrameLayout extends PtrFrame {

    private final TextView headerText;
    private final ProgressBar headerProgress;

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        // The header's height is the pull distance at which a release starts a refresh in
        // PtrFrame.
        header.setMinimumHeight(dp(60));
        int size = dp(20);
        headerProgress = new ProgressBar(context);
        headerProgress.setVisibility(View.GONE);
        header.addView(headerProgress, new LinearLayout.LayoutParams(size, size));
        headerText = new TextView(context);
        headerText.setTextColor(Color.GRAY);
        headerText.setPadding(size / 2, 0, 0, 0);
        header.addView(headerText);
        setHeaderView(header);
        // Sets the resting text at once, because PtrFrame reports nothing until a pull begins.
        onPullChanged(0f, false);
    }

    @Override
    protected void onPullChanged(float ratio, boolean refreshing) {
        headerProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        // A ratio of 1 or more means a release now would refresh. Example: an offset of 90 with a
        // 60px header gives 1.5.
        headerText.setText(refreshing ? "正在刷新..." : ratio >= 1f ? "松开刷新" : "下拉刷新");
    }
}
