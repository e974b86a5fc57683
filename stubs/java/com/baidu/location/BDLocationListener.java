package com.baidu.location;

/** Stand-in for Baidu location (not rebuilt). */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
