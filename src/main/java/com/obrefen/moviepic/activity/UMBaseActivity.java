package com.obrefen.moviepic.activity;

import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.obrefen.moviepic.weight.SwipeActivity;

/**
 * Base of the older screens that report their sessions to the analytics agent.
 */
public class UMBaseActivity extends SwipeActivity {

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void logd(String msg) {
        Log.d(getClass().getSimpleName(), msg);
    }
}
