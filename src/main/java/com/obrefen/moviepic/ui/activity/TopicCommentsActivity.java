/*
 * Screen that hosts a TopicCommentsFragment, handing it the MovieInfo received under the "mi"
 * intent extra and an orientation flag read from "isShu". The flag locks the activity's own
 * orientation in getBundleExtras and is then forwarded unchanged, so the fragment sees the same
 * value.
 */
package com.obrefen.moviepic.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.obrefen.bean.MovieInfo;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.fragment.TopicCommentsFragment;

public class TopicCommentsActivity extends BaseActivity {
    int isVertical;
    private MovieInfo movieInfo = null;
    private FragmentTransaction transaction = null;
    private TopicCommentsFragment commentsFragment ;

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // An absent "isShu" defaults to 0, which means landscape; any other value, such as 1,
        // requests portrait.
        isVertical = extras.getInt("isShu", 0);
        if(isVertical==0){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_comments;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        // getParcelableExtra gives null when "mi" is missing, and that null is put into the
        // fragment arguments as is.
        movieInfo = getIntent().getParcelableExtra("mi");
        if(findViewById(R.id.fragment_comments)!=null){
            FragmentManager fm =  getSupportFragmentManager();
            transaction = fm.beginTransaction();
                        Bundle bundle = new Bundle();
            commentsFragment = new TopicCommentsFragment();

            bundle.putParcelable("mi", movieInfo);
            bundle.putInt("isShu",isVertical);
            commentsFragment.setArguments(bundle);
            transaction.replace(R.id.fragment_comments, commentsFragment);
            transaction.commit();
        }
    }
}
