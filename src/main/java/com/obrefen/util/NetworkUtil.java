/*
 * Passes checks on to NetworkTools. The two boolean names both call isNetworkAvailable, and the
 * three int names all call getNetworkState, so each group returns the same value.
 */
package com.obrefen.util;

import android.content.Context;

import com.obrefen.library.tools.NetworkTools;

/**
 * The older names of NetworkTools' checks. The state: 0 no connection, 1 wifi, 2 another network.
 */
public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkTools.isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return NetworkTools.isNetworkAvailable(context);
    }

    /**
     * Returns the state code described above unchanged.
     */
    public static int getNetworkState(Context context) {
        return NetworkTools.getNetworkState(context);
    }

    public static int getNetworkType(Context context) {
        return NetworkTools.getNetworkState(context);
    }

    public static int getNetType(Context context) {
        return NetworkTools.getNetworkState(context);
    }
}
