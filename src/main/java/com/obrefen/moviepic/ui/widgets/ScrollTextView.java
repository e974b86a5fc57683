package com.obrefen.moviepic.ui.widgets;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obrefen.util.AppConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * One-line text that scrolls sideways (marquee). It also splits its text into the lines that
 * would fit its width; after each new split it sends the {@link AppConstants#ACTION_ON_MEASURE}
 * broadcast so that a screen can page through the lines.
 */
public class ScrollTextView extends TextView {

    private String scrollText = "";
    private final List<String> lines = new ArrayList<String>();
    private int splitWidth = -1;
    private String splitText;

    public ScrollTextView(Context context) {
        this(context, null);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    public void setScrollText(String text) {
        scrollText = text == null ? "" : text;
        setText(scrollText);
        requestLayout();
    }

    public String getScrollText() {
        return scrollText;
    }

    /** Number of lines the text takes at the current width. */
    public int getSize() {
        return lines.size();
    }

    /** Line index of the split text; an index out of range is brought to the nearest line. */
    public String getLine(int index) {
        if (lines.isEmpty()) {
            return "";
        }
        return lines.get(Math.max(0, Math.min(index, lines.size() - 1)));
    }

    @Override
    public boolean isFocused() {
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0 || (width == splitWidth && scrollText.equals(splitText))) {
            return;
        }
        splitWidth = width;
        splitText = scrollText;
        lines.clear();
        int start = 0;
        while (start < scrollText.length()) {
            int count = getPaint().breakText(scrollText, start, scrollText.length(), true, width, null);
            count = Math.max(count, 1);
            lines.add(scrollText.substring(start, start + count));
            start += count;
        }
        getContext().sendBroadcast(new Intent(AppConstants.ACTION_ON_MEASURE));
    }
}
