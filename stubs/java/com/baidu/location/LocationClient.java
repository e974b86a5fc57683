package com.baidu.location;

import android.content.Context;

/** Stand-in for Baidu location (not rebuilt): there is no location service, so no fix ever comes. */
public class LocationClient {
    /** Baidu's answer "client not started". */
    private static final int NOT_STARTED = 1;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
    }

    public void start() {
    }

    public void stop() {
    }

    public int requestLocation() {
        return NOT_STARTED;
    }
}
