/*
 * Scrolls a list of V3PopTxt strings across the layout as coloured floating text. showTexts starts
 * a background thread that walks the list and posts one handler message per index every two
 * seconds. On the UI thread the handler calls showText, which adds a TextView with a horizontal
 * move animation. At each step the view's own tag is compared with activeTag, and a mismatch
 * clears all children. When the last item's animation ends and no children remain, the cycle
 * starts again from the first item.
 */
package com.obrefen.moviepic.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrefen.bean.V3PopTxt;
import com.obrefen.moviepic.ui.widgets.util.AnimUtils;
import com.obrefen.moviepic.ui.widgets.util.DensityUtils;
import com.obrefen.util.AppUtils;

import java.util.ArrayList;

/**
 * 内容容器
 */
public class PopTxtContain extends RelativeLayout implements Runnable {
    public PopTxtContain(Context context) {
        super(context);
    }

    public PopTxtContain(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopTxtContain(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A null or empty list makes run post message 1 at once, which clears the views.
     */
    private ArrayList<V3PopTxt> texts = null;
    /**
     * minTextSize and range feed getRandomTopMargin, which sizes one slot as minTextSize * (1 +
     * range) sp, e.g. 14 * 1.5 = 21 sp.
     */
    private int minTextSize = 14;
    private float range = 0.5f;
    /**
     * 当前活跃ID
     */
    private int activeTag = -1;
    /**
     * 当前显示线程
     */
    private volatile Thread displayThread;

    /**
     * Runs on the display thread and never touches views directly; all view work goes through
     * handler messages. getTag() must be non-null and its string form must parse as an integer.
     */
    @Override
    public void run() {
        if (texts != null && texts.size() > 0) {
            for (int i = 0; i < texts.size(); i++) {
                // displayThread is volatile, so a thread replaced by a later startDisplay sees the
                // change here and returns without posting anything more.
                if (Thread.currentThread() != displayThread) {
                    return;
                }
                if (Integer.valueOf(getTag().toString()) != activeTag) {
                    handler.sendEmptyMessage(1);
                    break;
                }
                // arg1 carries the list index; the 2 s sleep spaces items, so a list of five posts
                // over about 10 s.
                handler.obtainMessage(0, i, 0).sendToTarget();
                SystemClock.sleep(2000);
            }
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * The new thread is stored in displayThread before it starts, so the thread that was running
     * before it exits at its next check.
     */
    public void startDisplay(int tag) {
        Thread thread = new Thread(this);
        displayThread = thread;
        thread.start();
    }

    /**
     * Removes index 0 until none remain, stopping each animation first. It also resets the cached
     * height and slot count so getRandomTopMargin recomputes them for the current size.
     */
    public void clearViews() {
        while (getChildCount() > 0) {
            View view = getChildAt(0);
            view.clearAnimation();
            removeView(view);
        }
        availableHeight = 0;
        slotCount = 0;
    }

    /**
     * Clears the old views before swapping the list. The old thread ends at its next check once
     * a newer thread has started.
     */
    public void showTexts(ArrayList<V3PopTxt> list, int tag) {
        clearViews();
        // Drops show requests still queued from the previous thread, so old indices are not
        // applied to the new list.
        handler.removeMessages(0);
        this.texts = list;
        activeTag = tag;
        startDisplay(activeTag);
    }

    public int getMinTextSize() {
        return minTextSize;
    }

    public void setMinTextSize(int minTextSize) {
        this.minTextSize = minTextSize;
    }

    public float getRange() {
        return range;
    }

    public void setRange(float range) {
        this.range = range;
    }

    /**
     * The lookup compares the Integer tag with equals, so a duplicate index already on screen is
     * skipped.
     */
    public void showText(int position) {
        if (findViewWithTag(position) != null) return;

        // An index outside the current list, e.g. after the list was swapped while a message was
        // queued, is silently ignored by the catch below.
        try {
            V3PopTxt v3PopTxt = texts.get(position);
            if (v3PopTxt != null) {
                final TextView textView = new TextView(getContext());
                String content = v3PopTxt.content;
                // Font size is AppUtils.randomOneTo(6) plus 10 sp; content longer than 18
                // characters always gets 12 sp instead.
                float fontSize = AppUtils.randomOneTo(6) + 10;
                textView.setTextSize(content.length() > 18 ? 12 : fontSize);
                textView.setText(content);
                textView.setSingleLine();
                textView.setTextColor(Color.parseColor(AppUtils.randomColorHex()));
                // Start x of the move. For a width of 1080 with no left padding, the text starts
                // at x = 1080 and slides to minus the screen width.
                int tx = getRight() - getLeft() - getPaddingLeft();

                // Pixels. For example, position 7 gives 7 % 5 * 25 = 50, and position 5 returns to
                // the top row at 0.
                int ty = position % 5 * 25;// 按序号循环分5行显示

                textView.setTag(position);
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(ALIGN_PARENT_TOP);
                layoutParams.topMargin = ty;
                textView.setLayoutParams(layoutParams);
                Animation anim = AnimUtils.moveHorizontally(getContext(), tx, -DensityUtils.getScreenWidth(getContext()));
                final int index = position;
                anim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        textView.clearAnimation();
                        // The view removes itself when its animation ends, so the child count
                        // falls back to zero after the last item leaves.
                        removeView(textView);

                        if (Integer.valueOf(getTag().toString()) == activeTag) {
                            if (texts != null && index == texts.size() - 1) {
                                // The restart only happens when the final item's animation ends
                                // after every earlier view is gone.
                                if (getChildCount() == 0) {
                                    clearViews();
                                    startDisplay(activeTag);
                                }
                            }
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    }
                });
                textView.startAnimation(anim);
                addView(textView);
            }
        } catch (IndexOutOfBoundsException e) {
        }
    }

    /**
     * what 0 shows the item at arg1 while the tag still matches activeTag, otherwise it clears;
     * what 1 always clears.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    int position = msg.arg1;
                    if (Integer.valueOf(getTag().toString()) == activeTag) {
                        if (findViewWithTag(position) == null) {
                            showText(position);
                        }
                    } else {
                        clearViews();
                    }
                    break;
                case 1:
                    clearViews();
                    break;

                default:
                    break;
            }
        }
    };

    private int availableHeight = 0;
    private int slotCount = 0;

    /**
     * 获取随机top位置
     */
    private int getRandomTopMargin() {
        // Height and slot count are computed once and cached until clearViews resets them to zero.
        if (availableHeight == 0) {
            availableHeight = getBottom() - getTop() - getPaddingTop() - getPaddingBottom();
        }
        if (slotCount == 0) {
            // If spToPx gives 42 px for a slot and the height is 600, this yields 14 slots. Fewer
            // than one slot throws below.
            slotCount = availableHeight / DensityUtils.spToPx(getContext(), getMinTextSize() * (1.0f + getRange()));
            if (slotCount == 0) {
                throw new RuntimeException("Not enough space to show text.");
            }
        }
        // A random slot index times the slot height, e.g. index 9 * (600 / 14 = 42) = 378.
        int slot = (int) (Math.random() * slotCount) * (availableHeight / slotCount);

        // Caps the result at half the height, so 378 becomes 300 for a height of 600.
        if (slot > (availableHeight / 2)) {
            slot = availableHeight / 2;
        }
        return slot;
    }
}
