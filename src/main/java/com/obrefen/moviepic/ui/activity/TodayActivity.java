/*
 * Screen that shows a title bar with a back icon and hosts a TodayFragment in its container. The
 * title comes from the launching bundle's "t" entry, and the back icon closes the activity through
 * onClick.
 */
package com.obrefen.moviepic.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.fragment.TodayFragment;

public class TodayActivity extends BaseActivity implements View.OnClickListener {
    private String title;
    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.fragment_contain)
    FrameLayout fl_contain;
    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {
        if(bundle!=null){
            // A missing "t" entry leaves title null, and the isEmpty check in initViewsAndEvents
            // then skips it.
            title = bundle.getString("t");
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_today;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        if(!TextUtils.isEmpty(title)){
            tv_title.setText(title);
        }
        iv_back.setOnClickListener(this);
        // The fragment is only placed when the inflated layout has the container; replace swaps
        // out any fragment already in it.
        if(findViewById(R.id.fragment_contain)!=null){
            FragmentManager fm =  getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            TodayFragment todayFragment = new TodayFragment();
            ft.replace(R.id.fragment_contain, todayFragment);
            ft.commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the back icon has this listener, so other ids fall through with no effect.
            case R.id.iv_back :finish();break;
        }
    }


}
