/*
 * Reports whether the device has an active network that is connected, returning false when the
 * connectivity service or active network is unavailable.
 */
package com.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Online check used before every network call.
 */
public class ConnectionProvider {

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Connected means a link is up, not that a server is reachable.
        return info != null && info.isConnected();
    }
}
