package com.qq.e.ads.nativ;

import android.view.View;

/** Stand-in for QQ native ads (not rebuilt): one ad; the stand-in never serves any. */
public interface NativeADDataRef {
    String getTitle();

    String getDesc();

    String getImgUrl();

    boolean isAPP();

    void onExposured(View view);

    void onClicked(View view);
}
