package com.obrefen.moviepic.ui.fragment;

import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.obrefen.bean.IsShowMessRedCircle;
import com.obrefen.util.AppUtils;
import com.obrefen.library.ui.fragment.BaseFragment;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.adapter.FragmentTabAdapter;

import org.greenrobot.eventbus.Subscribe;

/**
 * Message center with two tabs, notifications and private messages. A red dot on the second tab
 * marks unread messages.
 */
public class MessCenterFragment extends BaseFragment {

    private String[] tabTitles = {"通知", "私信"};
    private Fragment[] tabFragments = new Fragment[2];
    private static MessCenterFragment instance = null;

    @Bind(R.id.tablayout)
    TabLayout mTabLayout;
    @Bind(R.id.viewpager)
    ViewPager mViewPager;

    private ImageView redCircleView;

    /**
     * One shared instance; every call returns the same object until it is destroyed.
     */
    public static MessCenterFragment getInstance() {
        if (instance == null) {
            instance = new MessCenterFragment();
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        tabFragments[0] = NotiFragment.getInstance();
        tabFragments[1] = ChatFragment.getInstance();
        FragmentTabAdapter mTabAdapter = new FragmentTabAdapter(getChildFragmentManager(), tabFragments, tabTitles);
        mViewPager.setAdapter(mTabAdapter);
        // A limit of 2 keeps both pages alive, so switching tabs never rebuilds them.
        mViewPager.setOffscreenPageLimit(tabFragments.length);
        mTabLayout.setupWithViewPager(mViewPager);
        // Must come after setupWithViewPager, which recreates the tabs from the adapter and would
        // drop a custom view set earlier.
        mTabLayout.getTabAt(1).setCustomView(R.layout.messfragment_redcircle);
        final TextView tvState = (TextView) mTabLayout.getTabAt(1).getCustomView().findViewById(R.id.tv_state);
        redCircleView = (ImageView) mTabLayout.getTabAt(1).getCustomView().findViewById(R.id.iv_state);
        // Defaults to "0" when unset. "0" hides the dot and any other stored value shows it.
        String isReadMess = AppUtils.loadStringWithDefault(mContext, "MessRed", "0");
        if (isReadMess.equals("0")) {
            redCircleView.setVisibility(View.GONE);
        } else {
            redCircleView.setVisibility(View.VISIBLE);
        }

        // This listener replaces the one setupWithViewPager installed, so it has to move the pager
        // itself.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tabe) {
                if (tabe.getPosition() == 1) {
                    tvState.setTextColor(Color.parseColor("#40caff"));
                } else {
                    tvState.setTextColor(Color.parseColor("#ffffff"));
                }
                mViewPager.setCurrentItem(tabe.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tabe) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tabe) {
            }
        });
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_messcenter;
    }

    @Override
    protected void onFirstUserVisible() {
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Subscribe
    public void onEvent(IsShowMessRedCircle isShowMessRedCircle) {
        // Hiding is skipped while redCircleView has not been created yet.
        if (!isShowMessRedCircle.isShow()) {
            if (redCircleView != null) {
                redCircleView.setVisibility(View.GONE);
            }
        }else{
            redCircleView.setVisibility(View.VISIBLE);
        }
    }
}
