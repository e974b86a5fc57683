package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

/** Stand-in for UMeng's Weibo share callback screen (not rebuilt): closes at once. */
public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
