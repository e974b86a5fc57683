/*
 * Asks ConnectivityManager for the active network and reduces it to a small state code;
 * isNetworkAvailable turns that code into a yes or no.
 */
package com.obrefen.library.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkTools {

    public static boolean isNetworkAvailable(Context context) {
        return getNetworkState(context) != 0;
    }

    /**
     * 0 no connection, 1 wifi, 2 mobile or any other network.
     */
    public static int getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated like having no active network, and both give
        // state 0.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not yet connected also counts as 0.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
