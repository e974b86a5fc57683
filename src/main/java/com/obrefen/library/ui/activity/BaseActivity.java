/*
 * Base activity whose onCreate runs in a fixed order: read the intent extras, register with
 * EventBus if asked, measure the screen, build the swipe detector, set the layout, then hand over
 * to the subclass. setContentView is overridden so that view binding and the state-view controller
 * are set up whenever a layout id is set, and every toggle method goes through that controller.
 * Every touch reaches the swipe detector in dispatchTouchEvent before normal dispatch. onDestroy
 * undoes the binding and the EventBus registration made at creation.
 */
package com.obrefen.library.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.obrefen.library.ui.EventCenter.EventCenter;
import com.obrefen.library.ui.loading.VaryViewHelperController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.ButterKnife;

/**
 * The template of the screens: the layout of getContentViewLayoutID is set and bound by
 * ButterKnife, then initViewsAndEvents runs. The view of getLoadingTargetView gives place to the
 * loading, empty and error states (toggleShow*). A fling to the right from the left edge closes
 * the screen unless setSwipeEnabled(false).
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Set to the activity itself in onCreate, so subclasses have a Context ready for toasts and
     * inflating.
     */
    protected Context mContext;
    protected int mScreenWidth;
    protected int mScreenHeight;
    /**
     * Set before super.onDestroy, so it is already true while teardown runs.
     */
    protected boolean isDestory;
    /**
     * Stays null when getLoadingTargetView returns null; every toggle method then returns without
     * doing anything.
     */
    private VaryViewHelperController mVaryViewHelperController;
    private boolean mSwipeEnabled = true;
    private GestureDetector mSwipeDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Extras are read before the layout is set, so subclasses already have them in
        // initViewsAndEvents.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtras(extras);
        }
        // isBindEventBusHere must give the same answer here and in onDestroy, because registering
        // and unregistering both depend on it.
        if (isBindEventBusHere()) {
            EventBus.getDefault().register(this);
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        mSwipeDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The first event can be null when the detector never saw the down event; such
                // flings are ignored.
                if (e1 == null || e2 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                // Integer division sets the thresholds; on a 1080 px wide screen the fling must
                // start left of x 108, travel more than 270 px to the right, and move more than
                // twice as far across as down. A start at 50 and an end at 400 with 100 px of
                // vertical drift gives 350 > 270 and 350 > 200, so the screen closes.
                if (e1.getX() < mScreenWidth / 10 && dx > mScreenWidth / 4
                        && Math.abs(dx) > 2 * Math.abs(e2.getY() - e1.getY())) {
                    finish();
                    return true;
                }
                return false;
            }
        });
        // A layout id of 0 means the subclass sets its own view, and then no binding or controller
        // is created here.
        if (getContentViewLayoutID() != 0) {
            setContentView(getContentViewLayoutID());
        }
        // Runs after the layout is bound, so fields bound by ButterKnife are ready.
        initViewsAndEvents(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding must follow super.setContentView, because the views it looks up only exist once
        // the layout is inflated.
        ButterKnife.bind(this);
        // Asked after binding, so the target may be a field that ButterKnife has just bound.
        View target = getLoadingTargetView();
        if (target != null) {
            mVaryViewHelperController = new VaryViewHelperController(target);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mSwipeEnabled && mSwipeDetector != null) {
            // The detector only watches the touches; its result is ignored and every event still
            // goes to super, so child views get the same touches.
            mSwipeDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        isDestory = true;
        super.onDestroy();
        // Clears the views bound in setContentView.
        ButterKnife.unbind(this);
        if (isBindEventBusHere()) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void setSwipeEnabled(boolean enabled) {
        mSwipeEnabled = enabled;
    }

    /** The extras of the intent that started the screen, when it has any. */
    protected void getBundleExtras(Bundle extras) {
    }

    protected abstract int getContentViewLayoutID();

    protected abstract View getLoadingTargetView();

    protected abstract void initViewsAndEvents(Bundle savedInstanceState);

    /** True to receive the EventCenter events in onEventMainThread. */
    protected boolean isBindEventBusHere() {
        return false;
    }

    /**
     * The MAIN thread mode delivers posted events on the UI thread; subclasses that bind EventBus
     * override this to react to event codes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
    }

    /**
     * A request of the screen failed (see ViewImpl): the loading state goes; errorCode 0 (no
     * network) is told in a toast.
     */
    public void showError(int errorCode, int what) {
        // The loading state is cleared for every error code; codes other than 0 show nothing more
        // here.
        hideLoading();
        if (errorCode == 0) {
            Toast.makeText(mContext, "网络不可用,请检查", Toast.LENGTH_SHORT).show();
        }
    }

    public void showLoading(String message) {
        toggleShowLoading(true, message);
    }

    public void hideLoading() {
        toggleShowLoading(false, null);
    }

    protected void toggleShowLoading(boolean toggle, String msg) {
        if (mVaryViewHelperController == null) {
            return;
        }
        if (toggle) {
            mVaryViewHelperController.showLoading(msg);
        } else {
            // Restoring puts the original target view back, so hiding the loading, empty or error
            // state is the same call.
            mVaryViewHelperController.restore();
        }
    }

    protected void toggleShowEmpty(boolean toggle, String msg, int iconRes, View.OnClickListener onClickListener) {
        if (mVaryViewHelperController == null) {
            return;
        }
        if (toggle) {
            mVaryViewHelperController.showEmpty(iconRes, msg, onClickListener);
        } else {
            mVaryViewHelperController.restore();
        }
    }

    protected void toggleShowError(boolean toggle, String msg, int iconRes, View.OnClickListener onClickListener) {
        if (mVaryViewHelperController == null) {
            return;
        }
        if (toggle) {
            mVaryViewHelperController.showError(iconRes, msg, onClickListener);
        } else {
            mVaryViewHelperController.restore();
        }
    }

    protected void toggleShowNetworkError(boolean toggle, View.OnClickListener onClickListener) {
        // Shows the error state with the fixed no-network text and the given retry listener.
        toggleShowError(toggle, "网络不可用,请检查", 0, onClickListener);
    }
}
