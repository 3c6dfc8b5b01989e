/*
 * Answers whether any network is connected right now, by asking ConnectivityManager for the active
 * network.
 */
package com.prilavex.whatsbubble.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * Returns whether the device has a connected network. Every caller passes false for the three
     * flags, and none of them adds behaviour here.
     */
    public static boolean checkInternet(Context context, boolean showMessage, boolean showDialog, boolean finishOnFailure) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network and counts as offline. A network
        // that exists but is still connecting also counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
