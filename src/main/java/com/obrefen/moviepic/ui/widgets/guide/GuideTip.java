/*
 * Builds its panel once from the builder; show() then adds the view to the activity's decor view
 * after a delay, and dismiss() removes it. Each layout pass works out the hole again from the
 * target's screen position, moves the panel just below the hole when it fits, and rebuilds the
 * shade path that dispatchDraw paints beneath the children. showIfNeeded puts a once-only check
 * through PreferenceStore in front of show().
 */
package com.obrefen.moviepic.ui.widgets.guide;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Full-screen guide laid over an activity: a shade with a clear hole around the target view,
 * an optional image and a button below it that closes the guide. It swallows touches while shown.
 */
public class GuideTip extends RelativeLayout {

    private final GuideBuilder builder;
    private final Paint shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path shade = new Path();
    private final RectF hole = new RectF();
    private final LinearLayout panel;

    GuideTip(GuideBuilder builder) {
        super(builder.activity);
        this.builder = builder;
        setWillNotDraw(false);
        // The alpha goes into the top byte and the colour bits stay zero, so the default 0xaa
        // gives 0xAA000000, a partly transparent black.
        shadePaint.setColor(builder.alpha << 24);
        // With even-odd filling, the hole rectangle added inside the full-screen one is left
        // unpainted.
        shade.setFillType(Path.FillType.EVEN_ODD);
        panel = new LinearLayout(builder.activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER_HORIZONTAL);
        if (builder.imageRes != 0) {
            ImageView image = new ImageView(builder.activity);
            image.setImageResource(builder.imageRes);
            panel.addView(image);
        }
        TextView button = new TextView(builder.activity);
        button.setText(builder.buttonText);
        button.setTextColor(builder.textColor);
        button.setBackgroundColor(builder.backgroundColor);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        button.setPadding(pad * 2, pad, pad * 2, pad);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(GuideTip.this.builder.activity);
            }
        });
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = pad;
        panel.addView(button, buttonParams);
        LayoutParams panelParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        panelParams.addRule(CENTER_HORIZONTAL);
        addView(panel, panelParams);
    }

    /** Shows the guide unless its key is marked shown, and marks it; true when it was shown. */
    public boolean showIfNeeded() {
        PreferenceStore store = new PreferenceStore(builder.activity);
        if (builder.key != null && store.isShown(builder.key)) {
            return false;
        }
        // Shown with no callback and no delay; the key is marked as soon as the show is scheduled.
        show(builder.activity, null, 0);
        if (builder.key != null) {
            store.markShown(builder.key);
        }
        return true;
    }

    /** Adds the guide over the activity after delay milliseconds; the callback may refill it first. */
    public void show(final Activity activity, final GuideCallback callback, long delay) {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked when the task runs: nothing is added for a finishing activity or a guide
                // that is already showing, so repeated calls do not add it twice.
                if (activity.isFinishing() || isShowing()) {
                    return;
                }
                if (callback != null) {
                    callback.onGuideReady(GuideTip.this);
                }
                setVisibility(VISIBLE);
                decor.addView(GuideTip.this, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // A duration of zero or less shows the guide at once, with no fade.
                if (builder.duration > 0) {
                    setAlpha(0f);
                    animate().alpha(1f).setDuration(builder.duration).start();
                }
            }
        }, delay);
    }

    public boolean isShowing() {
        // True while it is attached to a parent and visible; dismiss() detaches it, so it can be
        // shown again later.
        return getParent() != null && getVisibility() == VISIBLE;
    }

    public void dismiss(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.removeView(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Cleared on every pass, so with no target, or a target not on screen, the shade covers
        // everything and the panel stays at its default place at the top.
        hole.setEmpty();
        if (builder.target != null && builder.target.isShown()) {
            int[] target = new int[2];
            int[] self = new int[2];
            builder.target.getLocationOnScreen(target);
            getLocationOnScreen(self);
            // The target's screen position minus this view's own gives the hole in this view's
            // coordinates.
            hole.set(target[0] - self[0], target[1] - self[1],
                    target[0] - self[0] + builder.target.getWidth(), target[1] - self[1] + builder.target.getHeight());
            // The panel goes under the hole, moved down by the offset.
            int top = (int) hole.bottom + builder.offset;
            // Moves the panel by its distance from where RelativeLayout has just placed it; for
            // example, a hole bottom of 400, an offset of 20 and a panel top of 0 move it down
            // 420. If the panel would run past the bottom of the guide, it stays at the top.
            if (panel.getParent() == this && top + panel.getHeight() <= getHeight()) {
                panel.offsetTopAndBottom(top - panel.getTop());
            }
        }
        shade.reset();
        shade.addRect(0, 0, r - l, b - t, Path.Direction.CW);
        if (!hole.isEmpty()) {
            shade.addRect(hole, Path.Direction.CW);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The shade is drawn first so the image and button are drawn over it.
        canvas.drawPath(shade, shadePaint);
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Takes every touch that reaches the guide, so the screen beneath does not react.
        return true;
    }
}
