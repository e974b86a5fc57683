/*
 * Shows the wei comments screen by placing a WeiCommentsFragment into the comments_container view,
 * with the launching intent's extras as the fragment's arguments. The back key finishes the screen
 * with the in and out animations.
 */
package com.obrefen.moviepic.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.fragment.WeiCommentsFragment;
import com.obrefen.moviepic.weight.SwipeActivity;

/**
 * 
 * 说明：微评评论界面
 * 
 */
public class WeiCommentsActivity extends SwipeActivity {
    /** 评论容器界面 */
    private WeiCommentsFragment commentsFragment;

    private FragmentTransaction fragmentTransaction = null;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comments);
        Bundle bundle = getIntent().getExtras();
        // The fragment is added only when the layout has the container and the intent carried
        // extras; otherwise the screen stays empty.
        if (findViewById(R.id.comments_container) != null && null != bundle) {
            fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            commentsFragment = new WeiCommentsFragment();
            commentsFragment.setArguments(bundle);
            // replace swaps out any fragment already in the container, so running onCreate again
            // does not stack two comment lists.
            fragmentTransaction.replace(R.id.comments_container, commentsFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                // Back finishes with activity_in as the enter animation and activity_out as the
                // exit; the key still reaches the superclass afterwards.
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

}
