package com.qq.e.ads.nativ;

import android.content.Context;

import java.util.List;

/** Stand-in for QQ native ads (not rebuilt): no ads; every load answers "no ad". */
public class NativeAD {
    /** The ad SDK's code for "no ad to serve". */
    private static final int NO_AD = 501;

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> list);

        void onNoAD(int errorCode);

        void onADStatusChanged(NativeADDataRef ref);

        void onADError(NativeADDataRef ref, int errorCode);
    }

    private final NativeAdListener listener;

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAD(int count) {
        listener.onNoAD(NO_AD);
    }
}
