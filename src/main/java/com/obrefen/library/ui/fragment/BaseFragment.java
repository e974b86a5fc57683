/*
 * Base fragment that inflates the subclass layout, binds it and builds the state-view controller
 * in onViewCreated, then calls initViewsAndEvents. Visibility callbacks depend on two flags:
 * isPrepared becomes true in onActivityCreated, and isFirstVisible makes onFirstUserVisible fire
 * once, from either onActivityCreated or setUserVisibleHint, whichever first finds the fragment
 * both prepared and visible. EventBus registration spans onCreate to onDestroy, so it survives the
 * view being destroyed and recreated.
 */
package com.obrefen.library.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obrefen.library.ui.EventCenter.EventCenter;
import com.obrefen.library.ui.loading.VaryViewHelperController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.ButterKnife;

/**
 * The template of the fragments, like BaseActivity. onFirstUserVisible runs once, when the view is
 * made and the fragment is shown to the user (a page of a ViewPager only when it is selected);
 * onUserVisible and onUserInvisible follow the later changes of the user visible hint.
 */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;
    protected int mScreenWidth;
    protected int mScreenHeight;
    protected boolean isDestory;
    private VaryViewHelperController mVaryViewHelperController;
    /**
     * Until this is true, setUserVisibleHint only records the hint through super and calls no
     * visibility callback.
     */
    private boolean isPrepared;
    /**
     * Cleared the first time onFirstUserVisible fires, so later visibility changes go to
     * onUserVisible and onUserInvisible.
     */
    private boolean isFirstVisible = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Taken from onAttach so it is set before any of the view callbacks run.
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isBindEventBusHere()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getContentViewLayoutID() != 0) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            return inflater.inflate(getContentViewLayoutID(), container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reset here because the view may be created again after onDestroyView set the flag.
        isDestory = false;
        // Binds against the inflated view passed in, since the fragment has no window of its own.
        ButterKnife.bind(this, view);
        View target = getLoadingTargetView();
        if (target != null) {
            mVaryViewHelperController = new VaryViewHelperController(target);
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        // Called after binding and measuring, so subclasses can use bound views and the screen
        // size.
        initViewsAndEvents();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
        // For a page of a ViewPager that is already selected, the hint is true when the view
        // becomes ready and onFirstUserVisible fires here; for a page whose hint became true
        // before it was prepared, setUserVisibleHint returned early and this check fires it
        // instead.
        if (getUserVisibleHint() && isFirstVisible) {
            isFirstVisible = false;
            onFirstUserVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints that arrive before the fragment is prepared are stored by super and read later in
        // onActivityCreated.
        if (!isPrepared) {
            return;
        }
        if (isVisibleToUser) {
            if (isFirstVisible) {
                isFirstVisible = false;
                onFirstUserVisible();
            } else {
                onUserVisible();
            }
        } else if (!isFirstVisible) {
            onUserInvisible();
        }
    }

    @Override
    public void onDestroyView() {
        // Set before super.onDestroyView, so it is already true while the view is torn down.
        isDestory = true;
        super.onDestroyView();
        // Clears the views bound in onViewCreated.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; isBindEventBusHere must answer the same both
        // times.
        if (isBindEventBusHere()) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected abstract int getContentViewLayoutID();

    protected abstract View getLoadingTargetView();

    protected abstract void initViewsAndEvents();

    protected abstract void onFirstUserVisible();

    protected void onUserVisible() {
    }

    protected void onUserInvisible() {
    }

    /** True to receive the EventCenter events in onEventMainThread. */
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
    }

    /**
     * A request of the screen failed (see ViewImpl): the loading state goes; errorCode 0 (no
     * network) is told in a toast.
     */
    public void showError(int errorCode, int what) {
        // The loading state is cleared for every error code; only code 0 shows a toast.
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
            // Restoring puts the original target view back in its slot.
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
}
