package com.baidu.location;

/** Stand-in for Baidu location (not rebuilt): a located point; none is ever delivered. */
public class BDLocation {
    public static final int TypeServerError = 167;

    public int getLocType() {
        return TypeServerError;
    }

    public double getLatitude() {
        return 0;
    }

    public double getLongitude() {
        return 0;
    }
}
