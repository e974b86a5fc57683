/*
 * WebView from the Tencent X5 SDK that shows a thin horizontal progress bar while a page loads and
 * forwards scroll changes to an optional listener. Only the two-argument constructor, the one used
 * when inflating from XML, creates the bar and installs ProgressChromeClient. The other
 * constructors leave progressBar null, and each use of it checks for that.
 */
package com.obrefen.moviepic.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class ProgressWebView extends WebView {

    private ProgressBar progressBar;
    private OnCustomScrollChangeListener scrollListener;

    public ProgressWebView(Context context) {
        super(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Full width and 3 px high, placed at the top-left through gravity 0.
        progressBar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.FILL_PARENT, 3, 0));
        addView(progressBar);

        setWebChromeClient(new ProgressChromeClient());

        this.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
    }

    /**
     * Offsets the bar's margins by the scroll position so it stays at the visible top-left.
     * Scrolled to t = 400, topMargin becomes 400.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (progressBar != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) progressBar.getLayoutParams();
            lp.leftMargin = l;
            lp.topMargin = t;
            progressBar.setLayoutParams(lp);
        }
        if (scrollListener != null)
            scrollListener.onCustomScrollChanged(l, t, oldl, oldt);

        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Passing null stops forwarding; only one listener is held at a time.
     */
    public void setOnCustomScroolChangeListener(OnCustomScrollChangeListener l) {
        scrollListener = l;
    }

    public interface OnCustomScrollChangeListener {
        public void onCustomScrollChanged(int l, int t, int oldl, int oldt);
    }

    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar hides at 100 and is shown again by any lower value, so a later page load
            // brings it back.
            if (progressBar != null && newProgress == 100) {
                progressBar.setVisibility(GONE);
            }else if (progressBar != null) {
                if (progressBar.getVisibility() == GONE)
                    progressBar.setVisibility(VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

}
