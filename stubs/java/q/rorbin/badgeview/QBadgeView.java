package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Small replacement for BadgeView's QBadgeView: wraps the target in a frame and draws a red dot
 * (number -1) or number (above 0) at its top-right corner; 0 hides it. It cannot be dragged away.
 */
public class QBadgeView extends View implements Badge {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View target;
    private int number;
    private float offsetX;
    private float offsetY;

    public QBadgeView(Context context) {
        super(context);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public Badge setBadgeNumber(int number) {
        this.number = number;
        invalidate();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        this.offsetX = isDpValue ? dp(offsetX) : offsetX;
        this.offsetY = isDpValue ? dp(offsetY) : offsetY;
        invalidate();
        return this;
    }

    @Override
    public Badge bindTarget(View view) {
        target = view;
        if (view.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view.getParent();
            int index = parent.indexOfChild(view);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            parent.removeView(view);
            FrameLayout frame = new FrameLayout(getContext());
            frame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(frame, index, params);
        }
        return this;
    }

    /**
     * The listener is dropped and never called. In the library it is told each drag state while
     * the user pulls the badge away.
     */
    @Override
    public Badge setOnDragStateChangedListener(OnDragStateChangedListener listener) {
        return this;
    }

    /**
     * animate is ignored: the badge is set to 0 and simply stops drawing. The library's hide(true)
     * plays a dismiss animation before hiding.
     */
    @Override
    public void hide(boolean animate) {
        setBadgeNumber(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (number == 0 || target == null) {
            return;
        }
        String text = number > 0 ? (number > 99 ? "99+" : String.valueOf(number)) : "";
        paint.setTextSize(dp(11));
        float radius = number < 0 ? dp(4) : Math.max(dp(8), paint.measureText(text) / 2 + dp(4));
        float cx = target.getRight() - offsetX;
        float cy = target.getTop() + offsetY;
        paint.setColor(Color.RED);
        canvas.drawCircle(cx, cy, radius, paint);
        if (number > 0) {
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
