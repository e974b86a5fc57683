/*
 * Shows a user's feeling text, first from the fragment arguments and later from the application's
 * current user info whenever an IsReLoad event with load type 1 arrives.
 */
package com.obrefen.moviepic.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.obrefen.WzmApplication;
import com.obrefen.bean.IsReLoad;
import com.obrefen.library.ui.fragment.BaseFragment;
import com.obrefen.moviepic.R;

import org.greenrobot.eventbus.Subscribe;

public class UserCenterFeelFragment extends BaseFragment {

    private String feeling;

    @Bind(R.id.tv_user_feeling)
    TextView mUserFeeling;

    public static UserCenterFeelFragment newInstance(String feeling) {
        Bundle bundle = new Bundle();
        // The key must match the one setArguments reads back below.
        bundle.putString("userfeeling", feeling);
        UserCenterFeelFragment fragment = new UserCenterFeelFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Caching the value here sets feeling as soon as arguments are attached, before the view
        // exists for showFeeling.
        feeling = args.getString("userfeeling");
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        showFeeling();
    }

    private void showFeeling() {
        mUserFeeling.setText(feeling);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_userfeel;
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Subscribe
    public void onEvent(IsReLoad reLoad) {
        // Other load types are ignored.
        if (reLoad.getLoadtype() == 1) {
            refreshFeeling();
        }

    }

    private void refreshFeeling() {
        // Reads the latest value from WzmApplication's user info rather than the argument, so
        // after a reload the text can differ from what newInstance received.
        mUserFeeling.setText(WzmApplication.getInstance().getUserInfo().mInfo.feeling);
    }
}
