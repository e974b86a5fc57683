/*
 * Extends NestedScrollView with a bottom loading footer set up from the PullToRefresh XML
 * attributes. The constructor chain ends in init, which reads the ptrMode and ptrAnimationStyle
 * attributes and builds the footer hidden. onScrollChanged puts the footer into its refreshing
 * state when the content's bottom edge is reached. onInterceptTouchEvent shares three flags with
 * onScrollChanged, so that once the bottom has been reached, upward drag moves are not intercepted
 * until a downward drag clears those flags. The label and drawable setters reach the footer
 * through a proxy that is built afresh on each call.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.obrefen.library.R;

public class DiyNestedScrollView extends NestedScrollView {
    private PullToRefreshBase.AnimationStyle mLoadingAnimationStyle = PullToRefreshBase.AnimationStyle.getDefault();
    private PullToRefreshBase.Mode mMode = PullToRefreshBase.Mode.getDefault();
    /**
     * Y positions of the press and of the latest move. The move is compared with the press point
     * of the same gesture, not with the previous move.
     */
    private int ydown,ymove;
    /**
     * Set at the bottom edge in onScrollChanged and cleared by a downward drag. Together they
     * decide whether a move event is passed on to child views.
     */
    private boolean islan=false,issecondlan=false,isthreelan=false;
    private LoadingLayout mFooterLayout;

    public LoadingLayout getmFooterLayout() {
        return mFooterLayout;
    }

    public DiyNestedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public DiyNestedScrollView(Context context) {
        this(context, null);
    }

    public DiyNestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Called from the three-argument constructor after super. Mode and animation style keep their
     * defaults when the attribute is absent. The style must be resolved before createLoadingLayout
     * builds the footer from it, and the TypedArray is recycled only after the footer has read its
     * own attributes.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);

        if (a.hasValue(R.styleable.PullToRefresh_ptrMode)) {
            mMode = PullToRefreshBase.Mode.mapIntToValue(a.getInteger(R.styleable.PullToRefresh_ptrMode, 0));
        }

        if (a.hasValue(R.styleable.PullToRefresh_ptrAnimationStyle)) {
            mLoadingAnimationStyle = PullToRefreshBase.AnimationStyle.mapIntToValue(a.getInteger(R.styleable.PullToRefresh_ptrAnimationStyle, 0));
        }

        mFooterLayout = createLoadingLayout(context, PullToRefreshBase.Mode.PULL_FROM_END, a);
        a.recycle();
    }

    protected LoadingLayout createLoadingLayout(Context context, PullToRefreshBase.Mode mode, TypedArray attrs) {
        LoadingLayout layout = mLoadingAnimationStyle.createLoadingLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
        layout.setVisibility(View.INVISIBLE);
        return layout;
    }

    public PullToRefreshBase.Orientation getPullToRefreshScrollDirection() {
        return PullToRefreshBase.Orientation.VERTICAL;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Exact equality test: with scrollY 500, height 800 and no padding, the bottom is reached
        // when the child's bottom is 1300. With 10 of top and 10 of bottom padding, the child's
        // bottom must be 1280.
        if (getScrollY() + getHeight() - getPaddingTop() - getPaddingBottom() == getChildAt(0).getBottom()) {
            Log.e("scrollview", "nestedscrollview 滑到底部");
            islan=true;
            isthreelan=true;
            mFooterLayout.refreshing();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean flag=false;
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ydown = y;
                break;
            case MotionEvent.ACTION_MOVE:
                ymove = y;
                // The finger has moved down from its press point, pulling content back toward the
                // top. Clearing the flags restores normal interception for this and later moves.
                if (ymove - ydown > 0) {
                    islan = false;
                    isthreelan = false;
                    return super.onInterceptTouchEvent(ev);
                }else if(ymove - ydown<0 && isthreelan){
                    // Upward drag after the bottom was reached. Resetting issecondlan makes the
                    // test below hold again for this move.
                    islan=true;
                    issecondlan=false;
                }
                break;
            default:
                break;
        }
        // This branch returns false, so the move event is left to child views instead of being
        // captured by this scroll view.
        if (ev.getAction()==MotionEvent.ACTION_MOVE&&islan&&isthreelan&&!issecondlan) {
            issecondlan=true;
            islan=false;
            Log.e("scrollview", "传递到scrollview");
        } else if(issecondlan){
            Log.e("scrollview", "回给nestedscrollview");
            flag= super.onInterceptTouchEvent(ev);
        }else{
            Log.e("scrollview", "回给nestedscrollview");
            flag= super.onInterceptTouchEvent(ev);
        }
        return flag ;

    }

    /**
     * includeStart is not read. The footer joins the proxy only when the end side is requested and
     * the mode shows a footer layout.
     */
    protected LoadingLayoutProxy createLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        LoadingLayoutProxy proxy = new LoadingLayoutProxy();

        if (includeEnd) {
            if (mMode.showFooterLoadingLayout()) {
                proxy.addLayout(mFooterLayout);
            }
        }

        return proxy;
    }

    /**
     * Each call builds a new proxy, so with a mode that hides the footer, this setter and
     * setPullLabel reach no layout.
     */
    public void setLoadingDrawable(Drawable drawable) {
        getLoadingLayoutProxy().setLoadingDrawable(drawable);
    }

    public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        return createLoadingLayoutProxy(includeStart, includeEnd);
    }

    /**
     * Gets a LoadingLayoutProxy that represents the Loading Views.
     *
     * @return LoadingLayoutProxy - Proxy for manipulating the Loading Views
     */
    public final ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    public void setPullLabel(CharSequence pullLabel) {
        getLoadingLayoutProxy().setPullLabel(pullLabel);
    }
}
