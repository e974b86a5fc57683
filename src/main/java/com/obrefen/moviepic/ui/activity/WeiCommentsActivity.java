/*
 * Hosts the comments screen by putting a WeiCommentsFragment, which gets the launch intent's
 * extras as its arguments, into the layout's fragment_comments container.
 */
package com.obrefen.moviepic.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.fragment.WeiCommentsFragment;

public class WeiCommentsActivity extends BaseActivity
{

    private FragmentTransaction transaction = null;
    private WeiCommentsFragment commentsFragment;

    @Override
    protected View getLoadingTargetView()
    {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras)
    {
    }

    @Override
    protected int getContentViewLayoutID()
    {
        return R.layout.activity_comments;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState)
    {
        Bundle extras = getIntent().getExtras();
        // The fragment is only added when the layout has the container and the intent has extras.
        // Otherwise the screen stays empty. replace swaps out any fragment already in the
        // container.
        if (findViewById(R.id.fragment_comments) != null)
        {
            if (extras != null)
            {
                // 进行Fragment事务管理
                transaction = getSupportFragmentManager().beginTransaction();
                commentsFragment = new WeiCommentsFragment();
                commentsFragment.setArguments(extras);
                transaction.replace(R.id.fragment_comments, commentsFragment);
                transaction.commit();
            }
        }
    }
}
